/*
 * Shows short toast messages from either literal text or a string resource ID; the two overloads
 * differ only in how the text is given.
 */
package util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * 显示短时提示
	 * @param context
	 * @param message 提示文字
	 */
	public static void ShowToast(Context context, String message){
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示短时提示
	 * @param context
	 * @param resID 提示文字的资源ID
	 */
	public static void ShowToast(Context context, int resID){
		Toast.makeText(context, resID, Toast.LENGTH_SHORT).show();
	}
}
