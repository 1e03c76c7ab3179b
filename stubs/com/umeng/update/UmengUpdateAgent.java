/*
 * Plain stand-in for the Umeng update SDK (UmengUpdateAgent). The update check finds no
 * update: nothing is fetched and no update dialog is shown.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}

	public static void setUpdateCheckConfig(boolean check) {
	}
}
