/*
 * Builds parameter lists for account calls: login, registration, profile data, email binding,
 * password change and city code. Each method fills a new JSONObject with its arguments, turns it
 * into a string and passes that string with the matching operation constant to the inherited
 * bindParams. Login and registration send no uid or token, fetchEmailPasswd sends a uid without a
 * token, and the other methods send both. Key names are not consistent across calls, so each must
 * be matched exactly.
 */
package httpapi;

import httpbase.BindParam;
import httpbase.RequestParameter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApi extends BindParam{
	public final static String GET_USER_HOME_DATA = "getUserHomeData";
	public final static String SET_USER_HOME_DATA = "setUserHomeData";
	public static final String LOGIN_USER = "userLogin";
	public static final String REGISTER_NEW_USER = "registerNewUser";
	public static final String BIND_EMAIL = "bindEmail";
	public static final String FETCH_EMAIL_PASSWD = "fetchEmailPasswd";
	public static final String CHANGE_USER_PASSWD = "changeUserPasswd";
	public static final String BIND_CITY_CODE = "bindCityCode";

	/**
	 * objUid selects whose data is read, separately from the caller's uid.
	 */
	public static ArrayList<RequestParameter> getUserHomeData(int uid, int objUid,
			String device, String token) throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("uid",uid);
		obj.put("objuid", objUid);
		obj.put("device",device);
		obj.put("token",token);

		return bindParams(GET_USER_HOME_DATA, obj.toString());
	}

	/**
	 * weight and workHard are sent as strings, while height, age, saveDate and gender are ints; no
	 * ranges are checked here.
	 */
	public static ArrayList<RequestParameter> setUserHomeData(int uid,
			int height, int age, int saveDate, String workHard, int gender,
			String weight, String device, String token) throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("uid",uid);
		obj.put("height",height);
		obj.put("age",age);
		obj.put("savedate", saveDate);
		obj.put("workhard",workHard);
		obj.put("gender",gender);
		obj.put("weight",weight);
		obj.put("device",device);
		obj.put("token",token);

		return bindParams(SET_USER_HOME_DATA,obj.toString());
	}

	/**
	 * The nickname argument is sent under "account" and the password under "password", whereas
	 * registerNewUser and changeUserPasswd use the key "passwd".
	 */
	public static ArrayList<RequestParameter> userLogin(String nickname, String passwd,
			String device, String appVersion) throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("account", nickname);
		obj.put("password", passwd);
		obj.put("device", device);
		obj.put("appversion", appVersion);
		return bindParams(LOGIN_USER,obj.toString());
	}

	/**
	 * Adds channel, osflag and platform to the login fields; osFlag and platform are separate
	 * ints.
	 */
	public static ArrayList<RequestParameter> registerNewUser(String nickname, String passwd,
			String device, String appVersion, String channel, int osFlag, int platform) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("account", nickname);
		obj.put("passwd", passwd);
		obj.put("device", device);
		obj.put("appversion",appVersion);
		obj.put("channel", channel);
		obj.put("osflag", osFlag);
		obj.put("platform", platform);
		return bindParams(REGISTER_NEW_USER, obj.toString());
	}

	/**
	 * The email is sent as given, with no format check here.
	 */
	public static ArrayList<RequestParameter> bindEmail(int uid, String token,
			String device, String email) throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("uid", uid);
		obj.put("device", device);
		obj.put("token", token);
		obj.put("email", email);

		return bindParams(BIND_EMAIL, obj.toString());
	}

	/**
	 * Sends uid, device and email only, with no token.
	 */
	public static ArrayList<RequestParameter> fetchEmailPasswd(int uid,
			String email, String device) throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("uid", uid);
		obj.put("device", device);
		obj.put("email", email);

		return bindParams(FETCH_EMAIL_PASSWD, obj.toString());
	}

	/**
	 * oldPwd goes under "passwd" and newPwd under "passnew".
	 */
	public static ArrayList<RequestParameter> changeUserPasswd(int uid,
			String oldPwd, String newPwd, String token, String device) throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("uid", uid);
		obj.put("passwd", oldPwd);
		obj.put("passnew", newPwd);
		obj.put("token", token);
		obj.put("device", device);

		return bindParams(CHANGE_USER_PASSWD, obj.toString());
	}

	/**
	 * mCityCode is sent as "areacode" under the BIND_CITY_CODE operation.
	 */
	public static ArrayList<RequestParameter> updateUserCityCode(int uid,
			String mCityCode, String device, String token) throws JSONException  {
		JSONObject obj = new JSONObject();

		obj.put("uid", uid);
		obj.put("areacode", mCityCode);
		obj.put("device", device);
		obj.put("token", token);

		return bindParams(BIND_CITY_CODE, obj.toString());
	}

}
