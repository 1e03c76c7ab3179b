/*
 * Plain stand-in for ShareSDK's Sina Weibo platform. It is not installed or authorized here; see
 * cn.sharesdk.framework.Platform. Its ShareParams is the inherited Platform.ShareParams.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(NAME);
	}
}
