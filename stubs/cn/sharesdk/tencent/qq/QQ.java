/*
 * Plain stand-in for ShareSDK's QQ platform. It is not installed or authorized here; see
 * cn.sharesdk.framework.Platform. Its ShareParams is the inherited Platform.ShareParams.
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(NAME);
	}
}
