/*
 * Plain stand-in for the ShareSDK framework's PlatformDb. Nothing is ever authorized here,
 * so no user id is stored.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	/**
	 * ShareSDK returns the id saved at authorization; here it is always null.
	 */
	public String getUserId() {
		return null;
	}
}
