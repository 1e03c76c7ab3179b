/*
 * Maps plan status ids 1 to 5 onto the first five entries of the plan_status string array; any
 * other id returns null, and an array with fewer than five entries throws.
 */
package common;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.HashMap;

import msm.immdo.com.R;

@SuppressLint("UseSparseArrays")
public class ResourceHelper {
	
	
	public static String GetPlanStatusName(Context context ,int statusID) {
		String[] names = context.getResources().getStringArray(R.array.plan_status);
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, names[0]);
		map.put(2, names[1]);
		map.put(3, names[2]);
		map.put(4, names[3]);
		map.put(5, names[4]);
		
		return map.get(statusID);
		
	}

}
