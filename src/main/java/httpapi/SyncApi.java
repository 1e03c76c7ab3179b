/*
 * Packs a user's calorie list for one date, with device and OS id, into a JSON string and passes
 * it to bindParams under POST_DAILY_CALORIE.
 */
package httpapi;

import httpbase.BindParam;
import httpbase.RequestParameter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncApi extends BindParam {
	public static final String POST_DAILY_CALORIE = "postDailyCalorie";

	public static ArrayList<RequestParameter> shareDailyCalorie(
			int uid, int mDate, String device, JSONArray mCalorieList, int osID) throws JSONException  {
		JSONObject obj = new JSONObject();

		obj.put("uid", uid);
		obj.put("date", mDate);
		obj.put("device", device);
		// Added without the emptiness check used in QuestionApi, so an empty array is sent as is.
		obj.put("calories", mCalorieList);
		obj.put("osid", osID);

		return bindParams(POST_DAILY_CALORIE, obj.toString());
	}

}
