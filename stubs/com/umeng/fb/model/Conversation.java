/*
 * Plain stand-in for the Umeng feedback SDK's conversation model. There is no feedback
 * service here, so a reply is sent nowhere.
 */
package com.umeng.fb.model;

public class Conversation {

	public void addUserReply(String text) {
	}
}
