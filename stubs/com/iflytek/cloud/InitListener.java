/*
 * Plain stand-in for the iFlytek speech SDK's InitListener. Code 0 means success.
 */
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
