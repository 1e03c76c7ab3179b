/*
 * Fetches system notices, message topics and chat messages from the food API server in the
 * background and reports each outcome as a MsgCode value plus payload through the inherited
 * callMessageBack methods. Each public method first builds its parameters with NoticeApi and gives
 * up with ERR_BUILDING_JSON if that throws. Otherwise it submits an AsyncHttpPost to the shared
 * DefaultThreadPool and records it in baseRequestList. The callbacks parse a success body with one
 * of the two private parsers, pass a network failure's message on as FAIL, and route server error
 * codes starting with ST to sendSystemMaintance and the rest to ERR.
 */
package httpcontrol;

import android.content.Context;
import android.os.Handler;

import httpapi.NoticeApi;

import httpbase.AsyncHttpPost;
import httpbase.DefaultThreadPool;
import httpbase.RequestParameter;
import httpbase.RequestResultCallback;

import httpnode.InboxNode;
import httpnode.NoticeNode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeControl extends BaseControl{
	
	public NoticeControl(Context ctx, Handler mHandler) {
		super(ctx, mHandler);
		// Every request method appends to this list, so it must exist before any of them runs.
		baseRequestList = new ArrayList<AsyncHttpPost>();
	}
	
	/**
	 * 获取系统活动公告
	 * 
	 * @param uid
	 *            用户ID
	 * @param lastSysID
	 *            上一条通知编号
	 * @param deviceCode
	 *            设备标志
	 * @param length
	 *            获取条数
	 */
	public void getSystemNoticeList(int uid,int lastSysID, String deviceCode, int length) {

		ArrayList<RequestParameter> params;

		try {
			params = NoticeApi.getSystemNotice(uid,lastSysID, deviceCode, length);
		} catch (JSONException e) {
			e.printStackTrace();
			// No request is queued on this path, and the caller gets only the bare error code,
			// with no payload saying which call failed.
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}

		AsyncHttpPost post = new AsyncHttpPost(
				"https://www.food-api.example/api/food.php?do=getSystemNotice", params,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String response) {
						// parseNoticeList never throws and returns an empty or partial list for a
						// bad body, so a malformed response still arrives as GET_SYS_NOTICE_OK.
						ArrayList<NoticeNode> mParsed = parseNoticeList(response);
						callMessageBack(MsgCode.GET_SYS_NOTICE_OK, mParsed);
					}

					@Override
					public void onNetFail(Exception e) {
						// getMessage() is null for an exception built without a message, so this
						// payload may be null.
						callMessageBack(MsgCode.GET_SYS_NOTICE_FAIL,
								e.getMessage());
					}

					@Override
					public void onError(String errorCode) {
						// Any code beginning with ST goes to sendSystemMaintance instead, so in
						// that case this request sends no GET_SYS_NOTICE_ERR message.
						if (errorCode.startsWith("ST")) {
							sendSystemMaintance(errorCode);
						} else {
							callMessageBack(MsgCode.GET_SYS_NOTICE_ERR,
									errorCode);
						}
					}
				});
		// The post is started before it is stored; this class never removes entries, so the list
		// holds every request issued, finished or not.
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}
	
	
	/**
	 * 获取系统消息列表
	 * 
	 * @param uid
	 *            目标用户ID
	 * @param lastBoxID
	 *            上一条消息编号
	 * @param device
	 *            客户端硬件标记
	 * @param length
	 *            获取条数
	 */
	public void getMessageTopicList(int uid, int lastBoxID, String device,
			int length) {

		ArrayList<RequestParameter> params;

		try {
			params = NoticeApi.getMessageTopicList(uid, lastBoxID, device, length);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}

		AsyncHttpPost post = new AsyncHttpPost(
				"https://www.food-api.example/api/food.php?do=getMessageTopicList", params,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String response) {
						// Topic and chat lists share parseMessageList, so both yield InboxNode
						// lists with the same fields.
						ArrayList<InboxNode> mParsed = parseMessageList(response);
						callMessageBack(MsgCode.GET_MESSAGE_TOPIC_OK, mParsed);
					}

					@Override
					public void onNetFail(Exception e) {
						callMessageBack(MsgCode.GET_MESSAGE_TOPIC_FAIL,
								e.getMessage());
					}

					@Override
					public void onError(String errorCode) {
						if (errorCode.startsWith("ST")) {
							sendSystemMaintance(errorCode);
						} else {
							callMessageBack(MsgCode.GET_MESSAGE_TOPIC_ERR,
									errorCode);
						}
					}
				});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}
	
	/**
	 * 获取聊天消息列表
	 * 
	 * @param uid
	 *            目标用户ID
	 * @param lastBoxID
	 *            上一条消息编号
	 * @param device
	 *            客户端硬件标记
	 * @param length
	 *            获取条数
	 */
	public void getMessageChattingList(int uid, int lastBoxID, String device,
			int length) {

		ArrayList<RequestParameter> params;

		try {
			params = NoticeApi.getMessageChatList(uid, lastBoxID, device, length);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}

		AsyncHttpPost post = new AsyncHttpPost(
				"https://www.food-api.example/api/food.php?do=getMessageChatList", params,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String response) {
						ArrayList<InboxNode> mParsed = parseMessageList(response);
						callMessageBack(MsgCode.GET_MESSAGE_LIST_OK, mParsed);
					}

					@Override
					public void onNetFail(Exception e) {
						callMessageBack(MsgCode.GET_MESSAGE_LIST_FAIL,
								e.getMessage());
					}

					@Override
					public void onError(String errorCode) {
						if (errorCode.startsWith("ST")) {
							sendSystemMaintance(errorCode);
						} else {
							callMessageBack(MsgCode.GET_MESSAGE_LIST_ERR,
									errorCode);
						}
					}
				});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}
	
	
	/**
	 * Builds one NoticeNode per element of the top-level result array. A body without result, or
	 * with result null or not an array, gives an empty list. Any exception, such as invalid JSON
	 * or a non-object element, is printed and ends parsing with the entries read so far; for
	 * example, a three-element array whose second element is a number yields one node.
	 */
	private ArrayList<NoticeNode> parseNoticeList(String json) {
		ArrayList<NoticeNode> list = new ArrayList<NoticeNode>();
		try {

			JSONObject jObject = new JSONObject(json);

			if (!jObject.isNull("result")) {
				JSONArray jsonArray = jObject.optJSONArray("result");

				if (jsonArray != null) {
					NoticeNode temp;
					JSONObject object;
					int num = jsonArray.length();
					for (int i = 0; i < num; i++) {
						object = (JSONObject) jsonArray.get(i);
						temp = new NoticeNode();
						// The opt getters fill absent fields with defaults, 0 for numbers and an
						// empty string for text, instead of throwing.
						temp.setNoticeID(object.optInt("sysid"));
						temp.setContent(object.optString("content"));
						temp.setPubTime(object.optLong("pubtime"));
						temp.setTitle(object.optString("title"));
						list.add(temp);
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}
	
	/**
	 * Follows parseNoticeList, with the same empty-list and partial-list behaviour, but reads each
	 * result element into an InboxNode.
	 */
	private ArrayList<InboxNode> parseMessageList(String json) {
		ArrayList<InboxNode> list = new ArrayList<InboxNode>();
		try {

			JSONObject jObject = new JSONObject(json);

			if (!jObject.isNull("result")) {
				JSONArray jsonArray = jObject.optJSONArray("result");

				if (jsonArray != null) {
					InboxNode temp;
					JSONObject object;
					int num = jsonArray.length();
					for (int i = 0; i < num; i++) {
						object = (JSONObject) jsonArray.get(i);
						temp = new InboxNode();
						temp.setBoxID(object.optInt("boxid"));
						temp.setSendUID(object.optInt("senduid"));
						temp.setSendNickname(object.optString("sender"));
						temp.setSendTime(object.optLong("savetime"));
						temp.setStatus(object.optInt("status"));
						temp.setMessage(object.optString("message"));
						temp.setLinkID(object.optInt("linkid"));
						temp.setLinkType(object.optInt("linktype"));
						list.add(temp);
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}
	
}
