/*
 * Only builds parameter lists; the caller posts them through AsyncHttpPost. The three requests
 * share uid, device and length, and differ only in the id key and the action name.
 */
package httpapi;

import httpbase.BindParam;
import httpbase.RequestParameter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notice and inbox requests. Each method serializes one JSONObject and passes it to bindParams
 * with an action name. No token is sent by any of them.
 */
public class NoticeApi extends BindParam {
	public static final String GET_SYSTEM_NOTICE = "getSystemNotice";
	public static final String GET_MESSAGE_TOPIC_LIST = "getMessageTopicList";
	public static final String GET_MESSAGE_CHAT_LIST = "getMessageChatList";

	/**
	 * lastSysID is sent as "sysid".
	 */
	public static ArrayList<RequestParameter> getSystemNotice(int uid,
			int lastSysID, String deviceCode, int length) throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("uid", uid);
		obj.put("sysid", lastSysID);
		obj.put("device", deviceCode);
		obj.put("length", length);

		// The JSON text travels whole as the value of the "data" field. The form encoder escapes
		// it at posting time.
		return bindParams(GET_SYSTEM_NOTICE, obj.toString());
	}

	/**
	 * getMessageTopicList and getMessageChatList send the same keys, with lastBoxID under
	 * "boxid", and differ only in the action name.
	 */
	public static ArrayList<RequestParameter> getMessageTopicList(int uid,
			int lastBoxID, String device, int length) throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("uid", uid);
		obj.put("boxid", lastBoxID);
		obj.put("device", device);
		obj.put("length", length);

		return bindParams(GET_MESSAGE_TOPIC_LIST, obj.toString());
	}

	/**
	 * Apart from the action constant, the body is identical to getMessageTopicList, so any change
	 * to the keys belongs in both methods.
	 */
	public static ArrayList<RequestParameter> getMessageChatList(int uid,
			int lastBoxID, String device, int length) throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("uid", uid);
		obj.put("boxid", lastBoxID);
		obj.put("device", device);
		obj.put("length", length);

		return bindParams(GET_MESSAGE_CHAT_LIST, obj.toString());
	}
}
