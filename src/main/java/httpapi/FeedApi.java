/*
 * Turns each group, check-in, chat and user-activity call into the parameter list for one remote
 * operation. Every static method fills a fresh JSONObject with its arguments under fixed lowercase
 * keys, turns it into a string with toString, and passes that string with one of the
 * operation-name constants below to the inherited bindParams, returning the list it builds. The
 * class keeps no fields of its own, so calls do not depend on each other or on their order. Keys
 * often differ from parameter names, so the key strings, not the Java names, are what the
 * receiving side matches on.
 */
package httpapi;

import httpbase.BindParam;
import httpbase.RequestParameter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static builders; extending BindParam lets them call the inherited static bindParams
 * without qualifying it.
 */
public class FeedApi extends BindParam {
	/**
	 * Operation names, one per builder below, each passed to bindParams as the first argument. The
	 * string value, not the constant's name, is what bindParams receives: for example,
	 * GET_MY_GROUP_LIST carries getUserCreatedGroupList.
	 */
	public final static String GET_USER_QUESTION_LIST = "getUserQuestionList";
	public final static String GET_USER_REPLY_LIST = "getUserReplyList";
	public final static String CHECK_IN_SUBJECT = "checkInSubject";
	public final static String GET_CHECK_IN_LIST = "getSubjectCheckInList";
	public final static String GET_SUBJECT_SIGN_LIST = "getSubjectSignUserList";
	public final static String GET_HOT_GROUP_LIST = "getHotGroupList";
	public final static String GET_GROUP_LIST = "getGroupList";
	public final static String CREATE_NEW_GROUP = "createNewGroup";
	public final static String EDIT_GROUP_INFO = "editGroupInfo";
	public final static String JOIN_GROUP = "joinGroup";
	public final static String LEAVE_GROUP = "leaveGroup";
	public final static String JOIN_GROUP_AGAIN = "joinGroupAgain";
	public final static String CHECK_IN_GROUP = "checkInGroup";
	public final static String MANAGE_MEMBER_POWER = "memberManage";
	public final static String POST_CHAT = "postChat";
	public final static String GET_CHAT_LATEST = "getLatestChat";
	public final static String GET_CHAT_HISTORY = "getHistoryChat";
	public final static String CHECK_USER_AUTHORITY = "checkUserAuthority";
	public final static String GET_GROUP_MEMBER_LIST = "getGroupMemberList";
	public final static String GET_GROUP_CHECK_LIST = "getGroupCheckList";
	public final static String GET_GROUP_CHECK_MONTHLY = "getGroupCheckMonthList";
	public final static String GET_MY_GROUP_LIST = "getUserCreatedGroupList";
	public final static String GET_IN_GROUP_LIST = "getUserJoinedGroupList";
	public final static String CHECK_IN_GROUP_DAILY = "dailyCheckinGroup";

	/**
	 * Sends both the caller's uid and objUid; nothing here checks or relates the two. askID goes
	 * under "askid" next to "length".
	 */
	public static ArrayList<RequestParameter> getUserQuestionList(
			int uid, int objUid, int askID, String device, String token, int length) throws
			JSONException {
		// A new object per call, so no payload is shared between requests.
		JSONObject obj = new JSONObject();

		obj.put("uid", uid);
		obj.put("objuid", objUid);
		obj.put("askid", askID);
		obj.put("length", length);
		obj.put("device", device);
		obj.put("token", token);

		return bindParams(GET_USER_QUESTION_LIST, obj.toString());
	}

	/**
	 * Same shape as getUserQuestionList, except that the id goes under "ansid" and the operation
	 * is GET_USER_REPLY_LIST.
	 */
	public static ArrayList<RequestParameter> getUserReplyList(
			int uid, int objUid, int ansID, String device, String token, int length) throws JSONException {

		JSONObject obj = new JSONObject();

		obj.put("uid", uid);
		obj.put("objuid", objUid);
		obj.put("ansid", ansID);
		obj.put("length", length);
		obj.put("device", device);
		obj.put("token", token);

		return bindParams(GET_USER_REPLY_LIST, obj.toString());
	}

	/**
	 * subType is written under the key "type", and unlike most group calls this request carries no
	 * device field.
	 */
	public static ArrayList<RequestParameter> doCheckInSubject(
			int uid, int subID, int subType, String token, String nickname) throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("uid", uid);
		obj.put("subid", subID);
		obj.put("type", subType);
		obj.put("token", token);
		obj.put("nickname", nickname);

		return bindParams(CHECK_IN_SUBJECT, obj.toString());
	}

	/**
	 * yearMonth is passed through as a plain string with no format check. A null value would leave
	 * out the "yearmonth" key, since org.json's put removes a key when the value is null.
	 */
	public static ArrayList<RequestParameter> getSubjectCheckList(int uid,
			int subID, int subType, String yearMonth, String token) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("uid", uid);
		obj.put("subid", subID);
		obj.put("type", subType);
		obj.put("yearmonth", yearMonth);
		obj.put("token", token);

		return bindParams(GET_CHECK_IN_LIST, obj.toString());
	}

	/**
	 * lastSignID is sent as "signid", beside "yearmonth" and "day". Every int is written whatever
	 * its value, so a zero id or day reaches bindParams unchanged.
	 */
	public static ArrayList<RequestParameter> getSubjectSignUserList(int uid,
			int subID, int subType, int lastSignID, String yearMonth,
			int day, String token, int length) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("uid", uid);
		obj.put("subid", subID);
		obj.put("type", subType);
		obj.put("signid", lastSignID);
		obj.put("yearmonth", yearMonth);
		obj.put("day", day);
		obj.put("token", token);
		obj.put("length", length);

		return bindParams(GET_SUBJECT_SIGN_LIST, obj.toString());
	}

	/**
	 * Smallest payload of the class: only uid, token and length, with no cursor key.
	 */
	public static ArrayList<RequestParameter> getHotGroupList(
			int uid, String token, int length) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("uid", uid);
		obj.put("token", token);
		obj.put("length", length);

		return bindParams(GET_HOT_GROUP_LIST, obj.toString());
	}

	/**
	 * lastGroupID is written under "groupid", the same key other methods use for a target group,
	 * so only the operation name tells the two meanings apart.
	 */
	public static ArrayList<RequestParameter> getAllGroupList(int uid,
			int lastGroupID, String token, int length) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("uid", uid);
		obj.put("groupid", lastGroupID);
		obj.put("token", token);
		obj.put("length", length);

		return bindParams(GET_GROUP_LIST, obj.toString());
	}

	/**
	 * groupName goes under "name" and coverUrl under "cover"; no group id is sent with this
	 * request.
	 */
	public static ArrayList<RequestParameter> createNewGroup(int uid,
			String nickname, String groupName, String brief, String coverUrl,
			String token) throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("uid", uid);
		obj.put("nickname", nickname);
		obj.put("name", groupName);
		obj.put("brief", brief);
		obj.put("cover", coverUrl);
		obj.put("token", token);

		return bindParams(CREATE_NEW_GROUP, obj.toString());
	}

	/**
	 * Only brief and cover are sent with the group id, so this builder cannot change a group's
	 * name.
	 */
	public static ArrayList<RequestParameter> updateGroup(int uid, int groupID,
			String brief, String coverUrl, String token, String device) throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("uid", uid);
		obj.put("groupid", groupID);
		obj.put("brief", brief);
		obj.put("cover", coverUrl);
		obj.put("token", token);
		obj.put("device", device);

		return bindParams(EDIT_GROUP_INFO, obj.toString());
	}

	/**
	 * Unlike joinGroupAgain, this call includes the caller's nickname.
	 */
	public static ArrayList<RequestParameter> joinGroup(int uid,
			String nickname, int groupID, String token, String device) throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("uid", uid);
		obj.put("nickname", nickname);
		obj.put("groupid", groupID);
		obj.put("token", token);
		obj.put("device", device);

		return bindParams(JOIN_GROUP, obj.toString());
	}

	/**
	 * Same four fields as joinGroupAgain; only the operation name differs.
	 */
	public static ArrayList<RequestParameter> leaveGroup(int uid, int groupID, String token, String device) throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("uid", uid);
		obj.put("groupid", groupID);
		obj.put("token", token);
		obj.put("device", device);

		return bindParams(LEAVE_GROUP, obj.toString());
	}

	/**
	 * Payload identical to leaveGroup, including no nickname; only the operation constant tells
	 * them apart.
	 */
	public static ArrayList<RequestParameter> joinGroupAgain(int uid,
			int groupID, String token, String device) throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("uid", uid);
		obj.put("groupid", groupID);
		obj.put("token", token);
		obj.put("device", device);

		return bindParams(JOIN_GROUP_AGAIN, obj.toString());
	}

	/**
	 * Arguments come in the order nickname, groupID here but groupID, nickname in
	 * dailyCheckInGroup, which also adds device.
	 */
	public static ArrayList<RequestParameter> checkInGroup(int uid,
																													String nickname, int groupID, String message, String token) throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("uid", uid);
		obj.put("groupid", groupID);
		obj.put("nickname", nickname);
		obj.put("message", message);
		obj.put("token", token);

		return bindParams(CHECK_IN_GROUP, obj.toString());
	}

	/**
	 * status is sent unchanged under "status"; no set of allowed values is enforced here. objUID
	 * names the member being acted on.
	 */
	public static ArrayList<RequestParameter> manageGroupMember(int uid,
			int objUID, int groupID, int status, String token, String device) throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("uid", uid);
		obj.put("objuid", objUID);
		obj.put("groupid", groupID);
		obj.put("status", status);
		obj.put("token", token);
		obj.put("device", device);

		return bindParams(MANAGE_MEMBER_POWER, obj.toString());
	}

	/**
	 * attType and attUrl are always written. A null attUrl drops the "atturl" key while "atttype"
	 * stays, so a text-only post still carries its type number.
	 */
	public static ArrayList<RequestParameter> postChat(int uid, int groupID,
			String nickname, String message, int attType, String attUrl, String token) throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("uid",uid);
		obj.put("nickname",nickname);
		obj.put("message",message);
		obj.put("groupid",groupID);
		obj.put("atttype",attType);
		obj.put("atturl",attUrl);
		obj.put("token",token);

		return bindParams(POST_CHAT, obj.toString());
	}

	/**
	 * Builds exactly the same payload as getHistoryChatList; only the operation name differs.
	 * lastChatID goes under "chatid".
	 */
	public static ArrayList<RequestParameter> getLatestChatList(int uid,
			int groupID, int lastChatID, int length, String token) throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("uid",uid);
		obj.put("groupid",groupID);
		obj.put("chatid",lastChatID);
		obj.put("length",length);
		obj.put("token",token);

		return bindParams(GET_CHAT_LATEST, obj.toString());
	}

	public static ArrayList<RequestParameter> getHistoryChatList(int uid,
			int groupID, int lastChatID, int length, String token) throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("uid",uid);
		obj.put("groupid",groupID);
		obj.put("chatid",lastChatID);
		obj.put("length",length);
		obj.put("token",token);

		return bindParams(GET_CHAT_HISTORY, obj.toString());
	}

	/**
	 * Sends only identity and target group: uid, groupid, token and device.
	 */
	public static ArrayList<RequestParameter> checkUserAuthority(int uid,
			int groupID, String token, String device) throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("uid",uid);
		obj.put("groupid",groupID);
		obj.put("token",token);
		obj.put("device", device);

		return bindParams(CHECK_USER_AUTHORITY, obj.toString());
	}

	/**
	 * lastMemberID is sent as "memberid", together with length.
	 */
	public static ArrayList<RequestParameter> getMembersList(int uid,
			int groupID, int lastMemberID, int length, String token) throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("uid",uid);
		obj.put("groupid",groupID);
		obj.put("memberid",lastMemberID);
		obj.put("length",length);
		obj.put("token",token);

		return bindParams(GET_GROUP_MEMBER_LIST, obj.toString());
	}

	/**
	 * lastActID is sent as "activid"; otherwise it mirrors getSubjectSignUserList, with "groupid"
	 * in place of "subid" and "type".
	 */
	public static ArrayList<RequestParameter> getGroupCheckInList(int uid,
			int groupID, int lastActID, String yearMonth, int day, String token,
			int length) throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("uid",uid);
		obj.put("groupid",groupID);
		obj.put("activid",lastActID);
		obj.put("yearmonth",yearMonth);
		obj.put("day",day);
		obj.put("token",token);
		obj.put("length",length);

		return bindParams(GET_GROUP_CHECK_LIST,obj.toString());
	}

	/**
	 * Monthly variant: no day, cursor or length, only the yearmonth string for the group.
	 */
	public static ArrayList<RequestParameter> getGroupMonthlyCheckList(int uid,
			int groupID, String yearMonth, String token) throws JSONException {

		JSONObject obj = new JSONObject();

		obj.put("uid", uid);
		obj.put("groupid",groupID);
		obj.put("yearmonth", yearMonth);
		obj.put("token", token);

		return bindParams(GET_GROUP_CHECK_MONTHLY, obj.toString());
	}

	/**
	 * Payload identical to getJoinedGroupList: uid, token, device. The constants select
	 * getUserCreatedGroupList versus getUserJoinedGroupList.
	 */
	public static ArrayList<RequestParameter> getCreatedGroupList(int uid,
			String token, String device) throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("uid",uid);
		obj.put("token",token);
		obj.put("device",device);

		return bindParams(GET_MY_GROUP_LIST, obj.toString());
	}

	public static ArrayList<RequestParameter> getJoinedGroupList(int uid,
			String token, String device) throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("uid",uid);
		obj.put("token",token);
		obj.put("device",device);

		return bindParams(GET_IN_GROUP_LIST, obj.toString());
	}

	/**
	 * Carries the same fields as checkInGroup plus "device", and is sent under its own operation
	 * name.
	 */
	public static ArrayList<RequestParameter> dailyCheckInGroup(int uid,
			int groupID, String nickname, String message, String token,
			String device) throws JSONException {

		JSONObject obj = new JSONObject();

		obj.put("uid",uid);
		obj.put("groupid",groupID);
		obj.put("nickname",nickname);
		obj.put("message",message);
		obj.put("token",token);
		obj.put("device",device);

		return bindParams(CHECK_IN_GROUP_DAILY, obj.toString());
	}
}
