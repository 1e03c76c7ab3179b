/*
 * Plain stand-in for the WiYun ad SDK's AdView: a plain View that loads and shows nothing.
 */
package com.wiyun.ad;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setResId(String resId) {
	}

	public void requestAd() {
	}

	public void setRefreshInterval(int seconds) {
	}
}
