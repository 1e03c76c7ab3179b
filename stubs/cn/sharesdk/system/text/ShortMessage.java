/*
 * Plain stand-in for ShareSDK's short message (SMS) platform. It is not installed or authorized here; see
 * cn.sharesdk.framework.Platform. Its ShareParams is the inherited Platform.ShareParams.
 */
package cn.sharesdk.system.text;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {

	public static final String NAME = "ShortMessage";

	public ShortMessage(Context context) {
		super(NAME);
	}
}
