/*
 * Plain stand-in for the iFlytek speech SDK's SpeechError.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a message; the SDK's SpeechError also carries an error code.
	 */
	public SpeechError(String description) {
		super(description);
	}
}
