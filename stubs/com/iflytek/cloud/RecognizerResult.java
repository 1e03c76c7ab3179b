/*
 * Plain stand-in for the iFlytek speech SDK's RecognizerResult. No recognition runs here, so
 * none is ever produced.
 */
package com.iflytek.cloud;

public class RecognizerResult {

	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
