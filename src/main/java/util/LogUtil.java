/*
 * Writes debug messages under one fixed log tag, so they can be filtered together.
 */
package util;

import android.util.Log;

public class LogUtil {
	
	/** 日志标签 */
	private static final String TAG = "msm";
	
	/**
	 * 输出调试日志
	 * @param message
	 */
	public static void ShowLog(String message){
		Log.d(TAG, message);
	}
}
