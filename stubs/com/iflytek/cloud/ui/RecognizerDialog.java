/*
 * Plain stand-in for the iFlytek speech SDK's RecognizerDialog. No recognition service is
 * available here: initialisation reports a non-zero (failure) code, and show opens nothing and
 * reports a SpeechError to the listener.
 */
package com.iflytek.cloud.ui;

import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog {

	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, InitListener initListener) {
		if (initListener != null) {
			// 21001: the speech component is not installed.
			initListener.onInit(21001);
		}
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * No dialog opens; onError comes at once, inside show, where the SDK would report later.
	 */
	public void show() {
		if (listener != null) {
			listener.onError(new SpeechError("Speech recognition is not available here"));
		}
	}
}
