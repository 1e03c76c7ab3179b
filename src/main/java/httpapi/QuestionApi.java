/*
 * Builds parameter lists for the question-and-answer calls: topic feeds, asking and replying,
 * actions on replies, deleting topics, and asker lists. Each method puts its arguments into a new
 * JSONObject, turns it into a string and passes that string with its operation constant to the
 * inherited bindParams. The two posting methods take JSONArray payloads and add each one only when
 * it holds at least one element. The key "qaid" carries a topic cursor in the feed methods and a
 * specific question in the others.
 */
package httpapi;

import httpbase.BindParam;
import httpbase.RequestParameter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionApi extends BindParam {
	public static final String GET_HOME_TOPIC_LIST = "getHomeTopicList";
	public static final String GET_BOARD_TOPIC_LIST = "getBoardTopicList";
	public static final String POST_NEW_QUESTION = "postNewQuestion";
	public static final String GET_QUESTION_PARENT = "getQuestionParent";
	public static final String GET_QUESTION_REPLY_LIST = "getQuestionReplyList";
	public static final String ACTION_ON_REPLY = "actionOnReply";
	public static final String DELETE_MANAGE_TOPIC = "deleteDirtyTopic";
	public static final String POST_QUESTION_REPLY = "postQuestionReply";
	public static final String GET_ASKERS_LIST = "getAskersList";
	public static final String GET_SELECTED_QUESTION = "getSelectedQuestion";


	/**
	 * lastTopicID is sent as "qaid" and deviceCode as "device"; the call has no board filter.
	 */
	public static ArrayList<RequestParameter> getHomeTopicList(int uid, int lastTopicID,
			String deviceCode, int length) throws JSONException {
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("uid", uid);
		jsonObject.put("qaid", lastTopicID);
		jsonObject.put("device", deviceCode);
		jsonObject.put("length", length);
		String strJsonParam = jsonObject.toString();

		return bindParams(GET_HOME_TOPIC_LIST, strJsonParam);
	}

	/**
	 * Same as getHomeTopicList plus the board id as an int under "board"; askNewQuestion instead
	 * sends its board as a String under "boardid".
	 */
	public static ArrayList<RequestParameter> getBoardTopicList(int uid, int mBoardID,
			int lastTopicID, String deviceCode, int length) throws JSONException {
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("uid", uid);
		jsonObject.put("qaid", lastTopicID);
		jsonObject.put("device", deviceCode);
		jsonObject.put("length", length);
		jsonObject.put("board", mBoardID);
		String strJsonParam = jsonObject.toString();

		return bindParams(GET_BOARD_TOPIC_LIST, strJsonParam);
	}

	/**
	 * hasAttach is sent exactly as passed and is not derived from the arrays. For example,
	 * hasAttach 1 with an empty mPhotoList yields "hasattach":1 and no "attachment" key.
	 */
	public static ArrayList<RequestParameter> askNewQuestion(int uid,
			String nickname, String device, String question, String boardID,
			int hasAttach, JSONArray mCalorieList, JSONArray mPhotoList, int draftStatus) throws JSONException {
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("uid",uid);
		jsonObject.put("nickname",nickname);
		jsonObject.put("device",device);
		jsonObject.put("question", question);
		jsonObject.put("boardid", boardID);
		jsonObject.put("hasattach",hasAttach);
		// A null or empty array leaves the key out entirely rather than sending an empty list.
		if(null!=mCalorieList&&mCalorieList.length()>0) {

			jsonObject.put("connected",mCalorieList);
		}
		if(null!=mPhotoList&&mPhotoList.length()>0) {
			jsonObject.put("attachment",mPhotoList);
		}
		String strJsonParam = jsonObject.toString();

		return bindParams(POST_NEW_QUESTION, strJsonParam);
	}

	/**
	 * Sends qaid with length and device but no cursor key.
	 */
	public static ArrayList<RequestParameter> getQuestionParent(int uid, int qaID,
			String device, int length) throws JSONException {
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("uid",uid);
		jsonObject.put("qaid", qaID);
		jsonObject.put("length", length);
		jsonObject.put("device", device);
		String strJsonParam = jsonObject.toString();

		return bindParams(GET_QUESTION_PARENT, strJsonParam);
	}

	public static ArrayList<RequestParameter> getQuestionReplyList(int uid, int qaID,
			int lastReplyID, String device, int length) throws JSONException {
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("uid", uid);
		jsonObject.put("qaid", qaID);
		jsonObject.put("repid",lastReplyID);
		jsonObject.put("length",length);
		jsonObject.put("device",device);
		String strJsonParam = jsonObject.toString();

		return bindParams(GET_QUESTION_REPLY_LIST,strJsonParam);
	}

	/**
	 * actionFlag is sent as passed under "action". objUID adds a second user id beside the
	 * caller's uid.
	 */
	public static ArrayList<RequestParameter> actionOnReply(int uid, int qaID, int replyID,
			int actionFlag, String device, int objUID) throws JSONException {
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("uid", uid);
		jsonObject.put("qaid", qaID);
		jsonObject.put("repid",replyID);
		jsonObject.put("action",actionFlag);
		jsonObject.put("device",device);
		jsonObject.put("objuid", objUID);
		String strJsonParam = jsonObject.toString();

		return bindParams(ACTION_ON_REPLY, strJsonParam);
	}

	/**
	 * The admin's id goes under the ordinary "uid" key and verifyCode under "code". replyID and
	 * objUID are ints and are always written, even when zero.
	 */
	public static ArrayList<RequestParameter> deleteDirtyTopic(int adminUID, int qaID,
			int replyID, int objUID, String device, String token, String verifyCode) throws JSONException {
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("uid", adminUID);
		jsonObject.put("qaid", qaID);
		jsonObject.put("repid", replyID);
		jsonObject.put("objuid",objUID);
		jsonObject.put("device",device);
		jsonObject.put("token", token);
		jsonObject.put("code", verifyCode);
		String strJsonParam = jsonObject.toString();

		return bindParams(DELETE_MANAGE_TOPIC,strJsonParam);
	}

	/**
	 * Follows the same optional-array rule as askNewQuestion, but the text goes under "content"
	 * instead of "question".
	 */
	public static ArrayList<RequestParameter> postQuestionReply(int uid, int qaID,
			String nickname, String replyCont, String device, int hasAttach,
			JSONArray mCalorieList, JSONArray mAttaches) throws JSONException{
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("uid", uid);
		jsonObject.put("qaid", qaID);
		jsonObject.put("nickname", nickname);
		jsonObject.put("content", replyCont);
		jsonObject.put("device",device);
		jsonObject.put("hasattach", hasAttach);
		if(null!=mCalorieList&&mCalorieList.length()>0) {
			jsonObject.put("connected", mCalorieList);
		}
		if(null!=mAttaches&&mAttaches.length()>0) {
			jsonObject.put("attachment",mAttaches);
		}
		String strJsonParam = jsonObject.toString();

		return bindParams(POST_QUESTION_REPLY, strJsonParam);
	}

	/**
	 * alsoID is sent as "alsoid" alongside the question id.
	 */
	public static ArrayList<RequestParameter> getAskersPage(int uid, int qaID,
			int alsoID, String device, int length) throws JSONException {
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("uid", uid);
		jsonObject.put("qaid", qaID);
		jsonObject.put("alsoid", alsoID);
		jsonObject.put("device", device);
		jsonObject.put("length", length);
		String strJsonParam = jsonObject.toString();

		return bindParams(GET_ASKERS_LIST, strJsonParam);
	}

	/**
	 * Payload identical to getHomeTopicList; only the operation constant differs.
	 */
	public static ArrayList<RequestParameter> getSelectedQuestionList(int uid,
														int lastTopicID, String deviceCode, int length) throws JSONException {
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("uid", uid);
		jsonObject.put("qaid", lastTopicID);
		jsonObject.put("device", deviceCode);
		jsonObject.put("length", length);
		String strJsonParam = jsonObject.toString();

		return bindParams(GET_SELECTED_QUESTION, strJsonParam);
	}
}
