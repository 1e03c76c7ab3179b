/*
 * Plain stand-in for the Umeng feedback SDK (FeedbackAgent). There is no feedback service
 * here: sync fetches nothing and reports nothing new, and no feedback screen exists to open.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

	private final Conversation conversation = new Conversation();

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public Conversation getDefaultConversation() {
		return conversation;
	}

	public void startFeedbackActivity() {
	}
}
