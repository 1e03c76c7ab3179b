/*
 * Plain stand-in for ShareSDK's QQ Zone platform. It is not installed or authorized here; see
 * cn.sharesdk.framework.Platform. Its ShareParams is the inherited Platform.ShareParams.
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(NAME);
	}
}
