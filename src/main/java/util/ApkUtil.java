/*
 * Reads facts about the running app package from the PackageManager: its version name, its version
 * code and the channel named in the application's meta-data. Each method returns a fixed fallback
 * ("", 0 or "default") when the package lookup fails, so callers never get null.
 */
package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

public class ApkUtil {
	
	/** 没有配置渠道时使用的渠道名 */
	private static final String DEFAULT_CHANNEL = "default";
	
	/**
	 * 获取版本名称
	 * @param context
	 * @return String，取不到时为空串
	 */
	public static String GetVersionName(Context context){
		String versionName = "";
		try {
			// Flag 0 asks for no extra package details, because only the version fields are read.
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// versionName is null when the manifest sets none.
		return versionName == null ? "" : versionName;
	}
	
	/**
	 * 获取版本号
	 * @param context
	 * @return int，取不到时为0
	 */
	@SuppressWarnings("deprecation")
	public static int GetVersionCode(Context context){
		int versionCode = 0;
		try {
			// versionCode is the deprecated int form, which is why the method suppresses the
			// deprecation warning.
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * 获取发布渠道
	 * @description
	 * 取application的meta-data "UMENG_CHANNEL"，没有配置时返回"default"。
	 */
	public static String getAppChannel(Context context){
		String channel = null;
		try {
			// Without GET_META_DATA, appInfo.metaData is not filled in and would be null.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			if (metaData != null) {
				// A purely numeric value is read back as a number, so it is turned into text.
				Object value = metaData.get("UMENG_CHANNEL");
				if (value != null) {
					channel = value.toString();
				}
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// A missing key and an empty value both fall back to DEFAULT_CHANNEL.
		return StringUtil.isNullOrEmpty(channel) ? DEFAULT_CHANNEL : channel;
	}
}
