/*
 * Plain stand-in for the iFlytek speech SDK's SpeechUtility. No speech service is installed
 * here.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;

	public static SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility();
		return utility;
	}

	/**
	 * Null until createUtility has run.
	 */
	public static SpeechUtility getUtility() {
		return utility;
	}

	/**
	 * The SDK checks the device for its speech service; here it is always false.
	 */
	public boolean checkServiceInstalled() {
		return false;
	}
}
