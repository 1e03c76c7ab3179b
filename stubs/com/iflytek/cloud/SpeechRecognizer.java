/*
 * Plain stand-in for the iFlytek speech SDK's SpeechRecognizer. No recognition service is
 * available here, so initialisation reports a non-zero (failure) code to the InitListener.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			// 21001: the speech component is not installed.
			listener.onInit(21001);
		}
		return recognizer;
	}

	public void setParameter(String key, String value) {
	}

	public void cancel() {
	}

	public void destroy() {
	}
}
