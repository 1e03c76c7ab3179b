/*
 * Handles the user-account calls: home-profile fetch and update, login, registration, email
 * binding, password recovery, password change and city-code binding. Each public method builds
 * parameters with UserApi, posts them with an AsyncHttpPost on the shared DefaultThreadPool, and
 * records the post in baseRequestList. The callback then maps success, network failure and server
 * error to that operation's own message codes. Error codes beginning with "ST" are routed to
 * sendSystemMaintance instead. Calls that return profile data are parsed by parseUserInfo. The
 * remaining calls reduce the response to one integer through QuestionControl.parseIntegerString.
 */
package httpcontrol;

import android.content.Context;
import android.os.Handler;

import httpapi.UserApi;

import httpbase.AsyncHttpPost;
import httpbase.DefaultThreadPool;
import httpbase.RequestParameter;
import httpbase.RequestResultCallback;

import httpnode.UserInfoNode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserControl extends BaseControl {

	public UserControl(Context ctx, Handler mHandler) {
		super(ctx, mHandler);

		// Created here because every request method adds its post to this list.
		baseRequestList = new ArrayList<>();
	}

	/**
	 * Fetches the home data of objUid as seen by uid. The parsed UserInfoNode is delivered under
	 * GET_USER_HOME_DATA_OK.
	 */
	public void getUserHomeData(int uid, int objUid, String device, String token) {
		final ArrayList<RequestParameter> params;
		try {
			params = UserApi.getUserHomeData(uid, objUid, device, token);
		} catch (JSONException e) {

			e.printStackTrace();
			this.callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);

			return;
		}

		AsyncHttpPost post = new AsyncHttpPost("https://www.foodapi.example/api/food.php?do=getUserHomeData", params,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {

						UserInfoNode mNode = parseUserInfo(string);

						callMessageBack(MsgCode.GET_USER_HOME_DATA_OK, mNode);

					}

					@Override
					public void onNetFail(Exception e) {

						callMessageBack(MsgCode.GET_USER_HOME_DATA_FAIL,
								e.getMessage());
					}

					@Override
					public void onError(String errorCode) {

						if (errorCode.startsWith("ST")) {

							sendSystemMaintance(errorCode);

						} else {

							callMessageBack(
									MsgCode.GET_USER_HOME_DATA_ERR,
									errorCode);
						}

					}
				});

		DefaultThreadPool.getInstance().execute(post);

		baseRequestList.add(post);

	}
	
	/**
	 * Sends height, age, weight, activity level, gender and a save date. The server's reply is
	 * parsed as a UserInfoNode, the same shape the fetch returns, and delivered under
	 * SET_USER_HOME_DATA_OK.
	 */
	public void setUserHomeData(int uid, int height, int age, int saveDate, String workHard, 
			int gender, String weight, String device, String token) {
		final ArrayList<RequestParameter> params;
		try {
			params = UserApi.setUserHomeData(uid, height, age, saveDate, workHard, gender, weight,
					device, token);
		} catch (JSONException e) {

			e.printStackTrace();
			this.callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);

			return;
		}

		AsyncHttpPost post = new AsyncHttpPost("https://www.foodapi.example/api/food.php?do=setUserHomeData", params,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {

						UserInfoNode mNode = parseUserInfo(string);

						callMessageBack(MsgCode.SET_USER_HOME_DATA_OK, mNode);

					}

					@Override
					public void onNetFail(Exception e) {

						callMessageBack(MsgCode.SET_USER_HOME_DATA_FAIL,
								e.getMessage());
					}

					@Override
					public void onError(String errorCode) {

						if (errorCode.startsWith("ST")) {

							sendSystemMaintance(errorCode);

						} else {

							callMessageBack(
									MsgCode.SET_USER_HOME_DATA_ERR,
									errorCode);
						}

					}
				});

		DefaultThreadPool.getInstance().execute(post);

		baseRequestList.add(post);

	}

	/**
	 * Logs in with nickname and password. A successful reply is parsed into a UserInfoNode, which
	 * includes the uid and token that the other calls take as arguments.
	 */
	public void userloginNow(String nickname, String passwd, String device, String appVersion) {
		final ArrayList<RequestParameter> params;

		try {

			params = UserApi.userLogin(nickname, passwd, device, appVersion);

		} catch (JSONException e) {

			e.printStackTrace();

			this.callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);

			return;
		}

		AsyncHttpPost post = new AsyncHttpPost("https://www.foodapi.example/api/food.php?do=userLogin", params,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {

						UserInfoNode mParsed = parseUserInfo(string);

						callMessageBack(
								MsgCode.USER_LOGIN_OK,
								mParsed);

					}

					@Override
					public void onNetFail(Exception e) {

						callMessageBack(
								MsgCode.USER_LOGIN_FAIL,
								e.getMessage());
					}

					@Override
					public void onError(String errorCode) {

						if (errorCode.startsWith("ST")) {

							sendSystemMaintance(errorCode);

						} else {

							callMessageBack(
									MsgCode.USER_LOGIN_ERR,
									errorCode);
						}

					}
				});

		DefaultThreadPool.getInstance().execute(post);

		baseRequestList.add(post);

	}

	/**
	 * Registers a new account, passing channel, OS flag and platform along with the credentials.
	 * The reply is parsed the same way as a login.
	 */
	public void userRegisterNow(String nickname, String passwd, String device,
			String appVersion, String channel, int osFlag, int platform) {
		final ArrayList<RequestParameter> params;

		try {

			params = UserApi.registerNewUser(nickname, passwd, device,
					appVersion, channel, osFlag, platform);

		} catch (JSONException e) {

			e.printStackTrace();

			this.callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);

			return;
		}

		AsyncHttpPost post = new AsyncHttpPost("https://www.foodapi.example/api/food.php?do=registerNewUser", params,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {

						UserInfoNode mParsed = parseUserInfo(string);

						callMessageBack(
								MsgCode.REGISTER_USER_OK,
								mParsed);

					}

					@Override
					public void onNetFail(Exception e) {

						callMessageBack(
								MsgCode.REGISTER_USER_FAIL,
								e.getMessage());
					}

					@Override
					public void onError(String errorCode) {

						if (errorCode.startsWith("ST")) {

							sendSystemMaintance(errorCode);

						} else {

							callMessageBack(
									MsgCode.REGISTER_USER_ERR,
									errorCode);
						}

					}
				});

		DefaultThreadPool.getInstance().execute(post);

		baseRequestList.add(post);

	}

	/**
	 * Binds a new email to the account identified by uid and token. On success the caller receives
	 * an integer, not a node.
	 */
	public void userbindEmail(int uid, String token, String device,
			String newEmail) {
		final ArrayList<RequestParameter> params;
		try {
			params = UserApi.bindEmail(uid, token, device, newEmail);
		} catch (JSONException e) {

			e.printStackTrace();
			this.callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);

			return;
		}

		AsyncHttpPost post = new AsyncHttpPost("https://www.foodapi.example/api/food.php?do=bindEmail", params,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {

						// The integer is read under the key "qaid" here. fetchEmailPasswd,
						// editUserPasswd and updateUserCityCode read the same key.
						int mParsed = QuestionControl.parseIntegerString(string, "qaid");

						callMessageBack(MsgCode.BIND_EMAIL_OK,
								mParsed);

					}

					@Override
					public void onNetFail(Exception e) {

						callMessageBack(
								MsgCode.BIND_EMAIL_FAIL,
								e.getMessage());
					}

					@Override
					public void onError(String errorCode) {

						if (errorCode.startsWith("ST")) {

							sendSystemMaintance(errorCode);

						} else {

							callMessageBack(
									MsgCode.BIND_EMAIL_ERR,
									errorCode);
						}

					}
				});

		DefaultThreadPool.getInstance().execute(post);

		baseRequestList.add(post);

	}

	/**
	 * Requests password recovery for the given email. No token is sent, only uid, email and
	 * device.
	 */
	public void fetchEmailPasswd(int uid, String email, String device) {
		final ArrayList<RequestParameter> params;
		try {
			params = UserApi.fetchEmailPasswd(uid, email, device);
		} catch (JSONException e) {

			e.printStackTrace();
			this.callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);

			return;
		}

		AsyncHttpPost post = new AsyncHttpPost("https://www.foodapi.example/api/food.php?do=fetchEmailPasswd",
				params, new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {

						int mParsed = QuestionControl.parseIntegerString(string, "qaid");

						callMessageBack(MsgCode.FETCH_EMAIL_PWD_OK,
								mParsed);

					}

					@Override
					public void onNetFail(Exception e) {

						callMessageBack(
								MsgCode.FETCH_EMAIL_PWD_FAIL,
								e.getMessage());
					}

					@Override
					public void onError(String errorCode) {

						if (errorCode.startsWith("ST")) {

							sendSystemMaintance(errorCode);

						} else {

							callMessageBack(
									MsgCode.FETCH_EMAIL_PWD_ERR,
									errorCode);
						}

					}
				});

		DefaultThreadPool.getInstance().execute(post);

		baseRequestList.add(post);

	}

	/**
	 * Changes the password from oldPwd to newPwd and needs a valid token. The result integer is
	 * delivered under CHANGE_USER_PASSWD_OK.
	 */
	public void editUserPasswd(int uid, String oldPwd, String newPwd,
			String token, String device) {
		final ArrayList<RequestParameter> params;
		try {
			params = UserApi.changeUserPasswd(uid, oldPwd, newPwd, token,
					device);
		} catch (JSONException e) {

			e.printStackTrace();
			this.callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);

			return;
		}

		AsyncHttpPost post = new AsyncHttpPost("https://www.foodapi.example/api/food.php?do=changeUserPasswd",
				params, new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {

						int mParsed = QuestionControl.parseIntegerString(string, "qaid");

						callMessageBack(MsgCode.CHANGE_USER_PASSWD_OK,
								mParsed);

					}

					@Override
					public void onNetFail(Exception e) {

						callMessageBack(
								MsgCode.CHANGE_USER_PASSWD_FAIL,
								e.getMessage());
					}

					@Override
					public void onError(String errorCode) {

						if (errorCode.startsWith("ST")) {

							sendSystemMaintance(errorCode);

						} else {

							callMessageBack(
									MsgCode.CHANGE_USER_PASSWD_ERR,
									errorCode);
						}

					}
				});

		DefaultThreadPool.getInstance().execute(post);

		baseRequestList.add(post);

	}
	
	/**
	 * Stores a new city code for the user through UserApi.updateUserCityCode. The outcome is
	 * reported with the BIND_CITY_CODE message codes.
	 */
	public void updateUserCityCode(int uid, String mCityCode, String device, String token){
		
		final ArrayList<RequestParameter> params;
		try {
			params = UserApi.updateUserCityCode(uid, mCityCode, device, token);
		} catch (JSONException e) {

			e.printStackTrace();
			this.callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);

			return;
		}

		AsyncHttpPost post = new AsyncHttpPost("https://www.foodapi.example/api/food.php?do=bindCityCode",
				params, new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {

						int mParsed = QuestionControl.parseIntegerString(string, "qaid");

						callMessageBack(MsgCode.BIND_CITY_CODE_OK,
								mParsed);

					}

					@Override
					public void onNetFail(Exception e) {

						callMessageBack(
								MsgCode.BIND_CITY_CODE_FAIL,
								e.getMessage());
					}

					@Override
					public void onError(String errorCode) {

						if (errorCode.startsWith("ST")) {

							sendSystemMaintance(errorCode);

						} else {

							callMessageBack(
									MsgCode.BIND_CITY_CODE_ERR,
									errorCode);
						}

					}
				});

		DefaultThreadPool.getInstance().execute(post);

		baseRequestList.add(post);
		
	}

	/**
	 * Maps the "result" object of a response to a UserInfoNode. It always returns a node: missing
	 * fields keep the opt* defaults, 0 for uid and an empty string for text, and a missing or
	 * invalid body leaves the node unfilled.
	 */
	private UserInfoNode parseUserInfo(String string) {

		UserInfoNode mNode = new UserInfoNode();

		try {

			JSONObject jObject = new JSONObject(string);

			// A "result" that is JSON null, absent or not an object leaves the node with no fields
			// set.
			if (!jObject.isNull("result")) {

				JSONObject jsonData = jObject.optJSONObject("result");

				if (jsonData != null) {
					
					mNode.setUid(jsonData.optInt("uid"));
					mNode.setToken(jsonData.optString("token"));
					// The nickname comes from the "account" key. The count fields are kept as
					// strings, not numbers.
					mNode.setNickname(jsonData.optString("account"));
					mNode.setAreaCode(jsonData.optString("areacode"));
					mNode.setQuestionNumber(jsonData.optString("asknum"));
					mNode.setAnswerNumber(jsonData.optString("answernum"));
					mNode.setDingNumber(jsonData.optString("dingnum"));
					mNode.setCaiNumber(jsonData.optString("cainum"));
					mNode.setFollowNumber(jsonData.optString("follownum"));
					mNode.setFansNumber(jsonData.optString("fansnum"));

				}

			}

		} catch (Exception e) {
			// Any exception is caught, and the node is returned with whatever fields were set
			// before the failure.
			e.printStackTrace();
		}

		return mNode;
	}
}
