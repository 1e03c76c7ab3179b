package util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * 
 * Name: Sharepreference 工具类
 */
@SuppressLint("NewApi")
public class SPUtil {
	/** Shareperfence文件名 */
	private static final String SP_FILE = "msm_dorid";
	/** 第一启动 */
	public static final String TAG_FIRST_START = "first_start";
	/** 当前访问的城市名 */
	public static final String TAG_CITY_NAME = "city_name";

	/** 用户ID */
	public static final String UID = "uid";
	/** 标识是否问过问题Boolean类型 */
	public static final String DATA_ASKED = "asked";
	/** 标识是否回过问题Boolean类型 */
	public static final String DATA_REPLY = "reply";
	/** 手机号码 */
	public static final String PHONE = "phone";
	/** 邮箱账号 */
	public static final String EMAIL = "email";
	
	/**用户登录密码*/
	public static final String PASSWD = "passwd";
	/** 区号 */
	public static final String AREA_CODE = "areacode";
	/** 用户令牌 */
	public static final String TOKEN = "token";
	/** 用户昵称 */
	public static final String NICKNAME = "nickname";

	/** 之发问 用于在不确定登录成功或者失败时候的附加信息保存用 */
	public static final String QUESTION_POST_DRAFT = "askdraft";

	/** 等级 */
	public static final String LEVEL = "level";
	/** 性别 (0: 表示男, 1 表示女) */
	public static final String GENDER = "gender";
	/** 设备名称 */
	public static final String DEVICE = "device";
		/****************** 与提醒相关的属性*/
	/** 卡路里提醒小时 */
	public static final String TAG_CALORIE_REMIND_HOUR = "cal_hour"; 
	
	/** 卡路里提醒分钟 */
	public static final String TAG_CALORIE_REMIND_MINUTE = "cal_minute";

	/** 卡路里提醒开关 */
	public static final String TAG_CALORIE_REMIND_BOOL = "cal_bool";
	
	/** 体重计划提醒小时 */
	public static final String TAG_PLAN_WEIGHT_HOUR = "planweight_hour";
	
	/** 体重计划提醒分钟 */
	public static final String TAG_PLAN_WEIGHT_MINUTE = "planweight_minute";

	/** 体重计划提醒开关 */
	public static final String TAG_PLAN_WEIGHT_BOOLEAN = "planweight_bool";
	/**
	 * 取默认配置
	 * @param context
	 * @return SharedPreferences
	 */
	public static SharedPreferences getDefaultSP(Context context) {
		// Every key in this class is stored in this one private preferences file.
		return context.getSharedPreferences(SP_FILE,
				Context.MODE_PRIVATE);
	}
	/**
	 * 功能描述：存入SharePerference,一次性写入整型
	 * @param sp
	 * @param key
	 * @param value
	 * @return
	 * boolean
	 */
	public static boolean saveInt(SharedPreferences sp, String key,
			int value) {
		boolean ret;
		// apply() exists from API 9. It updates memory at once and writes to disk in the
		// background, so the result only says the key is now in memory, not that it reached disk.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(key, value);
			editor.apply();
			ret = sp.contains(key);
		} else {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(key, value);
			// Below API 9, commit() writes synchronously and returns whether the disk write
			// succeeded.
			ret = editor.commit();
		}
		return ret;
	}
	/**
	 * 功能描述：取保存过的整型数
	 * @param sp
	 * @param key
	 * @return
	 * int
	 */
	public static int getInt(SharedPreferences sp, String key) {
		// A missing key reads as 0, the same as a saved 0. A key stored under another type throws
		// ClassCastException.
		return sp.getInt(key, 0);
	}
	
	/**
	 * 功能描述：存入SharePerference,一次性写入String
	 * @param sp
	 * @param key
	 * @param value
	 * @return
	 * 是否成功
	 */
	public static boolean saveString(SharedPreferences sp, String key,
			String value) {
		boolean ret;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			editor.apply();
			ret = sp.contains(key);
		} else {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			ret = editor.commit();
		}
		return ret;
	}
	
	/**
	 * 功能描述：取保存过的String
	 * @param sp
	 * @param key
	 * @return
	 * String
	 */
	public static String getString(SharedPreferences sp, String key) {
		// Returns null when the key was never saved.
		return sp.getString(key, null);
	}
	
	/**
	 * 功能描述：存入SharePerference,一次性写入Boolean
	 * 
	 * @param sp
	 * @param key
	 * @param value
	 * @return
	 * 是否成功
	 */
	public static boolean saveBoolean(SharedPreferences sp, String key,
			boolean value) {
		boolean ret;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(key, value);
			editor.apply();
			ret = sp.contains(key);
		} else {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(key, value);
			ret = editor.commit();
		}
		return ret;
	}

	/**
	 * 功能描述：取保存过的Boolean
	 * 
	 * @param sp
	 * @param key
	 * @return
	 * boolean
	 */
	public static boolean getBoolean(SharedPreferences sp, String key,
			boolean initValue) {
		// initValue is returned only when the key is absent.
		return sp.getBoolean(key, initValue);
	}
	
	
	/**
	 * 存入SharePerference,一次性写入Long
	 * @param sp sharedpreference实例
	 * @param key  名称
	 * @param value 值
	 * @return 是否成功
	 */
	public static boolean saveLong(SharedPreferences sp, String key, long value) {
		boolean ret = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(key, value);
			editor.apply();
			// As in saveInt, true means the key is in memory, not that the background write has
			// finished.
			ret = sp.contains(key);
		} else {
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(key, value);
			ret = editor.commit();
		}
		return ret;
	}

	/**
	 * 取保存过的Long
	 * @param sp sharedpreference实例
	 * @param key  名称
	 * @param defaultValue 默认值
	 * @return long
	 */
	public static long getLong(SharedPreferences sp, String key, long defaultValue) {
		return sp.getLong(key, defaultValue);
	}	
}
