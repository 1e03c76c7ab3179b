/*
 * Plain stand-in for ShareSDK's WeChat friends platform. It is not installed or authorized here; see
 * cn.sharesdk.framework.Platform. Its ShareParams is the inherited Platform.ShareParams.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(NAME);
	}
}
