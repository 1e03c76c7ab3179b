/*
 * Plain stand-in for the Umeng analytics SDK (MobclickAgent). No analytics service is
 * reachable here, so every call records and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String eventValue) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> values) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
