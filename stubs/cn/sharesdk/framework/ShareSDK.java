/*
 * Plain stand-in for the ShareSDK framework's ShareSDK entry point. No sharing platform is
 * available here; see Platform.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK() {
	}

	public static void stopSDK(Context context) {
	}

	/**
	 * Always a new plain Platform, never the platform subclass that ShareSDK returns.
	 */
	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
