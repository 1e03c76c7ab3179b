/*
 * Wraps the server's question, reply, check-in, group and group-chat calls as asynchronous POST
 * requests whose results come back as message codes instead of return values. Every public method
 * follows one path: FeedApi builds the parameter list, an AsyncHttpPost is created with an
 * anonymous RequestResultCallback, handed to DefaultThreadPool, and then appended to the inherited
 * baseRequestList. On success the callback turns the response body into nodes through one of the
 * private parsers at the end of the class and sends them with the method's _OK code. A network
 * exception becomes a _FAIL code carrying its message. A server error code becomes an _ERR code,
 * unless it starts with "ST", in which case only sendSystemMaintance is called. The parsers never
 * throw: a body without a usable result yields an empty list, a default node or 0.
 */
package httpcontrol;

import android.content.Context;
import android.os.Handler;

import httpapi.FeedApi;

import httpbase.AsyncHttpPost;
import httpbase.DefaultThreadPool;
import httpbase.RequestParameter;
import httpbase.RequestResultCallback;

import httpnode.ChatNode;
import httpnode.CheckInNode;
import httpnode.ForumTopicNode;
import httpnode.GroupMemberNode;
import httpnode.GroupNode;
import httpnode.ReplyNode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state of its own beyond the inherited request list. A caller learns whether a request
 * worked only from the message code later passed to callMessageBack, never from the void return of
 * these methods.
 */
public class FeedControl extends BaseControl {
	/**
	 * Character limit applied by parseAnsweredTopicList. A 350-character reply keeps its first 300
	 * characters plus "...", giving 303 characters. A reply of exactly 300 characters is left
	 * unchanged, because the test is strictly greater than.
	 */
	private static final int MAX_REPLY_CONT_SIZE = 300;

	public FeedControl(Context ctx, Handler mHandler) {
		super(ctx, mHandler);
		// Every request method appends to this list, so it has to exist before any of them runs.
		// Creating it here gives each instance its own record of the posts it started.
		baseRequestList = new ArrayList<AsyncHttpPost>();
	}

	/**
	 * <p>获取“被某用户问过的话题”列表 （翻页）
	 * <p>返回List&ltForumTopicNode&gt
	 * */
	public void getUserQuestionsList(final int uid, int objUid, final int qaID, String device, String token,
			final int length) {
		// Stays null only when building fails, and that path returns before a post is created, so
		// no request is sent without parameters.
		ArrayList<RequestParameter> params = null;
		try {
			params = FeedApi.getUserQuestionList(uid, objUid, qaID, device, token, length);
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSONException while encoding the parameters is reported as ERR_BUILDING_JSON with
			// no payload, and no network call is made. Every method in this class handles a build
			// failure the same way.
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		// The callback runs after this method has returned. It can only report through
		// callMessageBack, and nothing the caller does after the call can change what the callback
		// sends.
		AsyncHttpPost post = new AsyncHttpPost("https://www.foodfeed.example/api/food.php?do=getUserQuestionList", params, new RequestResultCallback(){

			@Override
			public void onSuccess(final String string) {
				// parseAskedTopicList creates its list before parsing and returns that same object
				// on every path. GET_USER_QA_LIST_OK therefore always carries a non-null list,
				// which is empty when the body has no usable result array.
				ArrayList<ForumTopicNode> mParsed = parseAskedTopicList(string);
				callMessageBack(MsgCode.GET_USER_QA_LIST_OK, mParsed);
			}

			@Override
			public void onNetFail(final Exception e) {
				// Only the exception's message is passed on, not the exception itself. Java leaves
				// that message null for exceptions built without one, so receivers of _FAIL codes
				// must allow a null payload.
				callMessageBack(MsgCode.GET_USER_QA_LIST_FAIL, e.getMessage());
			}

			@Override
			public void onError(final String errorCode) {
				// An error code beginning with "ST" goes only to sendSystemMaintance, and the
				// request-specific _ERR code is not sent. Every callback in this class makes the
				// same split before reporting its own error.
				if (errorCode.startsWith("ST")) {
					sendSystemMaintance(errorCode);
					return;
				}
				callMessageBack(MsgCode.GET_USER_QA_LIST_ERR, errorCode);
			}
		});

		// The post is queued first and recorded second. Both calls are needed: the first makes the
		// request run, and the second adds it to the list this control keeps of the posts it
		// started.
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	/**
	 * 获得我的回复列表
	 * <p>@param uid       uid
	 * <p>@param objUid    关系人uid
	 * <p>返回的List为List&ltReplyNode&gt
	 * */
	public void getUserReplyList(final int uid, int objUid, final int ansID,
			String device, String token, final int length) {
		ArrayList<RequestParameter> params = null;
		try {
			// ansID and length are forwarded to FeedApi unchanged. This class does no paging
			// arithmetic, so the caller supplies the position for each following page.
			params = FeedApi.getUserReplyList(uid, objUid, ansID, device, token, length);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("https://www.foodfeed.example/api/food.php?do=getUserReplyList", params, new RequestResultCallback() {
			@Override
			public void onSuccess(final String string) {
				// Reply text longer than MAX_REPLY_CONT_SIZE arrives here already shortened.
				// Anything that needs the full reply has to fetch it some other way.
				ArrayList<ReplyNode> mParsed = parseAnsweredTopicList(string);
				callMessageBack(MsgCode.GET_USER_REPLY_LIST_OK, mParsed);
			}

			@Override
			public void onNetFail(final Exception e) {
				callMessageBack(MsgCode.GET_USER_REPLY_LIST_FAIL, e.getMessage());
			}

			@Override
			public void onError(final String errorCode) {
				if (errorCode.startsWith("ST")) {
					sendSystemMaintance(errorCode);
					return;
				}
				callMessageBack(MsgCode.GET_USER_REPLY_LIST_ERR, errorCode);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	/**
	 * 签到
	 * <p>@param uid           用户UID
	 * <p>@param nickname      用户uid的昵称
	 * */
	public void doCheckInSubject(final int uid, final int subID, final int subType,
			String token, String nickname) {
		ArrayList<RequestParameter> list = null;
		try {
			// Unlike the group calls further down, this request carries token and nickname but no
			// device string.
			list = FeedApi.doCheckInSubject(uid, subID, subType, token, nickname);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("https://www.foodfeed.example/api/food.php?do=checkInSubject", list, new RequestResultCallback() {
			@Override
			public void onSuccess(final String string) {
				// The check-in response is parsed as a list with the same reader used for the
				// monthly subject listing. Each row keeps only checkid, yearmonth, day and
				// savetime.
				List<CheckInNode> parsed = parseCheckInList(string);
				callMessageBack(MsgCode.CHECK_IN_SUBJECT_OK, parsed);
			}

			@Override
			public void onNetFail(final Exception e) {
				callMessageBack(MsgCode.CHECK_IN_SUBJECT_FAIL, e.getMessage());
			}

			@Override
			public void onError(final String errorCode) {
				if (errorCode.startsWith("ST")) {
					sendSystemMaintance(errorCode);
					return;
				}
				callMessageBack(MsgCode.CHECK_IN_SUBJECT_ERR, errorCode);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}
	/**
	 * 获得该话题的签到列表
	 * <p>@param uid        uid
	 * <p>@param yearMonth  哪个月
	 * */
	public void getSubjectCheckList(final int uid, final int subID, final int subType,
			final String yearMonth, String token) {
		ArrayList<RequestParameter> list = null;
		try {
			// yearMonth is sent as a String, but parseCheckInList reads the yearmonth field back
			// with optInt. A value the server returns in a non-numeric form therefore ends up as 0
			// in the nodes.
			list = FeedApi.getSubjectCheckList(uid, subID, subType, yearMonth, token);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("https://www.foodfeed.example/api/food.php?do=getSubjectCheckInList", list, new RequestResultCallback() {
			@Override
			public void onSuccess(String string) {
				// This local list shadows the outer parameter list. It holds the parsed check-ins
				// only inside onSuccess.
				ArrayList<CheckInNode> list = parseCheckInList(string);
				callMessageBack(MsgCode.GET_SUBJECT_CHECK_LIST_OK, list);
			}

			@Override
			public void onNetFail(Exception e) {
				callMessageBack(MsgCode.GET_SUBJECT_CHECK_LIST_FAIL, e.getMessage());
			}

			@Override
			public void onError(String errorCode) {
				if (errorCode.startsWith("ST")) {
					sendSystemMaintance(errorCode);
					return;
				}
				callMessageBack(MsgCode.GET_SUBJECT_CHECK_LIST_ERR, errorCode);				
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	/**
	 * 获取小组热度榜单
	 * <P>@param uid
	 * */
	public void getHotGroupList(final int uid, final String token, final int length) {
		ArrayList<RequestParameter> list = null;
		try {
			// Only uid, token and length are sent. No paging cursor is passed, unlike
			// getAllGroupList.
			list = FeedApi.getHotGroupList(uid, token, length);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("https://www.foodfeed.example/api/food.php?do=getHotGroupList", list, new RequestResultCallback() {
			@Override
			public void onSuccess(final String string) {
				// Hot groups come in the flat row format, where each result element holds the
				// group fields directly. That is why parseGroupList is used here rather than the
				// joined-group reader.
				ArrayList<GroupNode> list = parseGroupList(string);
				callMessageBack(MsgCode.GET_HOT_GROUP_LIST_OK, list);
			}

			@Override
			public void onNetFail(final Exception e) {
				callMessageBack(MsgCode.GET_HOT_GROUP_LIST_FAIL, e.getMessage());
			}

			@Override
			public void onError(final String errorCode) {
				if (errorCode.startsWith("ST")) {
					sendSystemMaintance(errorCode);
					return;
				}
				callMessageBack(MsgCode.GET_HOT_GROUP_LIST_ERR, errorCode);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	/**
	 * 获取社团列表
	 * <p>@param uid        用户uid
	 * */
	public void getAllGroupList(final int uid, final int lastGroupID, final String token, final int length) {
		ArrayList<RequestParameter> list = null;
		try {
			// lastGroupID is passed through as given. It is the only thing that separates one page
			// of this listing from the next.
			list = FeedApi.getAllGroupList(uid, lastGroupID, token, length);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("https://www.foodfeed.example/api/food.php?do=getGroupList", list, new RequestResultCallback() {
			@Override
			public void onSuccess(final String string) {
				ArrayList<GroupNode> list = parseGroupList(string);
				callMessageBack(MsgCode.GET_GROUP_LIST_OK, list);
			}

			@Override
			public void onNetFail(final Exception e) {
				callMessageBack(MsgCode.GET_GROUP_LIST_FAIL, e.getMessage());
			}

			@Override
			public void onError(final String errorCode) {
				if (errorCode.startsWith("ST")) {
					sendSystemMaintance(errorCode);
					return;
				}
				callMessageBack(MsgCode.GET_GROUP_LIST_ERR, errorCode);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	/**
	 * 创建新小组
	 * <p>@param uid               用户uid
	 * <p>@param nickname          用户昵称
	 * <p>@param groupName         小组名称
	 * <p>@param brief             小组介绍
	 * <p>@param coverUrl          封面图片
	 * */
	public void addNewGroup(final int uid, String nickname, final String groupName,
			final String brief, final String coverUrl, final String token) {
		ArrayList<RequestParameter> list = null;
		try {
			// The method name and the FeedApi builder differ (addNewGroup versus createNewGroup).
			// The request itself goes to the createNewGroup action.
			list = FeedApi.createNewGroup(uid, nickname, groupName, brief, coverUrl, token);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("https://www.foodfeed.example/api/food.php?do=createNewGroup", list, new RequestResultCallback() {
			@Override
			public void onSuccess(final String string) {
				// The new id is read from result.groupid. For example, a body of
				// {"result":{"groupid":12}} reports 12. A missing field, a non-object result or an
				// unparsable body reports 0 together with CREATE_GROUP_OK, so receivers should
				// treat 0 as "no id returned".
				int mId = parseIntString(string, "groupid");
				callMessageBack(MsgCode.CREATE_GROUP_OK, mId);
			}

			@Override
			public void onNetFail(final Exception e) {
				callMessageBack(MsgCode.CREATE_GROUP_FAIL, e.getMessage());
			}

			@Override
			public void onError(final String errorCode) {
				if (errorCode.startsWith("ST")) {
					sendSystemMaintance(errorCode);
					return;
				}
				callMessageBack(MsgCode.CREATE_GROUP_ERR, errorCode);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	/**
	 * 获取签到用户列表
	 * <p>@param uid        用户uid
	 * <p>@param yearMonth  哪个月
	 * <p>@param day        哪天
	 * */
	public void getSubjectSignUserList(final int uid, final int subID, final int subType, 
			final int lastSignID, final String yearMonth, final int day, final String token, final int length) {
		ArrayList<RequestParameter> list = null;
		try {
			// lastSignID, yearMonth, day and length all reach FeedApi untouched. Choosing the day
			// and the page is left entirely to the caller.
			list = FeedApi.getSubjectSignUserList(uid, subID, subType, lastSignID, yearMonth, day, token, length);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("https://www.foodfeed.example/api/food.php?do=getSubjectSignUserList", list, new RequestResultCallback() {
			@Override
			public void onSuccess(final String string) {
				// Signed-user rows identify themselves with signid rather than checkid and also
				// carry uid and nickname. That is why they get their own reader instead of
				// parseCheckInList.
				ArrayList<CheckInNode> parsed = parseSubjectSignInList(string);
				callMessageBack(MsgCode.GET_SUBJECT_SIGN_USER_OK, parsed);
			}

			@Override
			public void onNetFail(final Exception e) {
				callMessageBack(MsgCode.GET_SUBJECT_SIGN_USER_FAIL, e.getMessage());
			}

			@Override
			public void onError(final String errorCode) {
				if (errorCode.startsWith("ST")) {
					sendSystemMaintance(errorCode);
					return;
				}
				callMessageBack(MsgCode.GET_SUBJECT_SIGN_USER_ERR, errorCode);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	/**
	 * 发表新对话	
	 * <p>@param uid          用户uid
	 * <p>@param groupID      小组ID
	 * <p>@param nickname     用户昵称
	 * <p>@param message      聊天消息
	 * */
	public void postNewChat(final int uid, final int groupID, final String nickname,
			final String message, final int attType, final String attUrl, final String token) {
		ArrayList<RequestParameter> list = null;
		try {
			// attType and attUrl are forwarded alongside the message text. No check on the message
			// length or content is made before sending.
			list = FeedApi.postChat(uid, groupID, nickname, message, attType, attUrl, token);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("https://www.foodfeed.example/api/food.php?do=postChat", list, new RequestResultCallback() {
			@Override
			public void onSuccess(final String string) {
				// Posting a chat returns chat rows, which are parsed exactly like the latest and
				// history listings. The receiver gets a list, not a single confirmation id.
				ArrayList<ChatNode> mList = parseChatString(string);
				callMessageBack(MsgCode.POST_CHAT_OK, mList);
			}

			@Override
			public void onNetFail(final Exception e) {
				callMessageBack(MsgCode.POST_CHAT_FAIL, e.getMessage());
			}

			@Override
			public void onError(final String errorCode) {
				if (errorCode.startsWith("ST")) {
					sendSystemMaintance(errorCode);
					return;
				}
				callMessageBack(MsgCode.POST_CHAT_ERR, errorCode);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	/**
	 * 刷新最新对话
	 * <p>@param uid        uid
	 * <p>@param groupID    groupID
	 * <p>@param length     返回条数
	 * */
	public void getLatestChatList(final int uid, final int groupID, final int lastChatID,
			final int length, String token) {
		ArrayList<RequestParameter> list = null;
		try {
			// lastChatID is the cursor for newer messages. The same parameters with
			// getHistoryChatList go to a different action that pages the other way.
			list = FeedApi.getLatestChatList(uid, groupID, lastChatID, length, token);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("https://www.foodfeed.example/api/food.php?do=getLatestChat", list, new RequestResultCallback() {
			@Override
			public void onSuccess(final String string) {
				// The same parser as for posting means a refresh and a post both deliver ChatNode
				// lists with identical fields.
				ArrayList<ChatNode> list = parseChatString(string);
				callMessageBack(MsgCode.GET_LATEST_CHAT_OK, list);
			}

			@Override
			public void onNetFail(final Exception e) {
				callMessageBack(MsgCode.GET_LATEST_CHAT_FAIL, e.getMessage());
			}

			@Override
			public void onError(final String errorCode) {
				if (errorCode.startsWith("ST")) {
					sendSystemMaintance(errorCode);
					return;
				}
				callMessageBack(MsgCode.GET_LATEST_CHAT_ERR, errorCode);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	/**
	 * 群聊翻页
	 * <p>@param uid        用户uid
	 * <p>@param groupID    小组ID
	 * <p>@param length     返回条数	
	 * */
	public void getHistoryChatList(final int uid, final int groupID, final int lastChatID,
			final int length, String token) {
		ArrayList<RequestParameter> list = null;
		try {
			// History paging differs from getLatestChatList only in the FeedApi builder and the
			// action name. The parameter order is identical, so the two methods are easy to
			// confuse.
			list = FeedApi.getHistoryChatList(uid, groupID, lastChatID, length, token);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("https://www.foodfeed.example/api/food.php?do=getHistoryChat", list, new RequestResultCallback() {
			@Override
			public void onSuccess(final String string) {
				ArrayList<ChatNode> list = parseChatString(string);
				callMessageBack(MsgCode.GET_HISTORY_CHAT_OK, list);
			}

			@Override
			public void onNetFail(final Exception e) {
				callMessageBack(MsgCode.GET_HISTORY_CHAT_FAIL, e.getMessage());
			}

			@Override
			public void onError(final String errorCode) {
				if (errorCode.startsWith("ST")) {
					sendSystemMaintance(errorCode);
					return;
				}
				callMessageBack(MsgCode.GET_HISTORY_CHAT_ERR, errorCode);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	/**
	 * 检查用户在小组中的权限
	 * <p>@param uid        用户uid
	 * <p>@param groupID    小组ID
	 * */
	public void checkMemberAuthority(final int uid, final int groupID, final String token, String device) {
		ArrayList<RequestParameter> list = null;
		try {
			// The FeedApi builder is named checkUserAuthority, while this method is named
			// checkMemberAuthority. Both refer to the same server action.
			list = FeedApi.checkUserAuthority(uid, groupID, token, device);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("https://www.foodfeed.example/api/food.php?do=checkUserAuthority", list, new RequestResultCallback() {
			@Override
			public void onSuccess(final String string) {
				// The result here is a single object rather than an array. The node returned is
				// never null, and when result is absent or not an object every field keeps
				// GroupNode's defaults.
				GroupNode parsedNode = parseGroupNodeString(string);
				callMessageBack(MsgCode.GET_MEMBER_AUTHORITY_OK, parsedNode);
			}

			@Override
			public void onNetFail(final Exception e) {
				callMessageBack(MsgCode.GET_MEMBER_AUTHORITY_FAIL, e.getMessage());
			}

			@Override
			public void onError(final String errorCode) {
				if (errorCode.startsWith("ST")) {
					sendSystemMaintance(errorCode);
					return;
				}
				callMessageBack(MsgCode.GET_MEMBER_AUTHORITY_ERR, errorCode);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	/**
	 * 获取小组成员列表
	 * <p>@param uid           用户uid
	 * <p>@param groupID       小组ID
	 * <p>@param length        返回条数
	 * */
	public void getGroupMembersList(final int uid, final int groupID, final int lastMemberID,
			final int length, String token) {
		ArrayList<RequestParameter> list = null;
		try {
			// lastMemberID and length page through the member list. This class neither checks them
			// nor changes them.
			list = FeedApi.getMembersList(uid, groupID, lastMemberID, length, token);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("https://www.foodfeed.example/api/food.php?do=getGroupMemberList", list, new RequestResultCallback() {
			@Override
			public void onSuccess(final String string) {
				// Each member row carries join and check times as longs plus status and master
				// flags. All of these are copied into the node without conversion.
				ArrayList<GroupMemberNode> list = parseMemberListString(string);
				callMessageBack(MsgCode.GET_MEMBERS_LIST_OK, list);
			}

			@Override
			public void onNetFail(final Exception e) {
				callMessageBack(MsgCode.GET_MEMBERS_LIST_FAIL, e.getMessage());
			}

			@Override
			public void onError(final String errorCode) {
				if (errorCode.startsWith("ST")) {
					sendSystemMaintance(errorCode);
					return;
				}
				callMessageBack(MsgCode.GET_MEMBERS_LIST_ERR, errorCode);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	/**
	 * 获取小组签到列表
	 * <p>@param groupID    小组ID
	 * <p>@param yearMonth  哪个月
	 * <p>@param day        哪天
	 * */
	public void getGroupCheckedInList(final int uid, final int groupID, final int lastActID,
			final String yearMonth, final int day, String token, final int length) {
		ArrayList<RequestParameter> list = null;
		try {
			// The day-level group listing adds lastActID for paging. The monthly variant below has
			// no cursor and no length.
			list = FeedApi.getGroupCheckInList(uid, groupID, lastActID, yearMonth, day, token, length);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("https://www.foodfeed.example/api/food.php?do=getGroupCheckList", list, new RequestResultCallback() {
			@Override
			public void onSuccess(final String string) {
				// Group activity rows use activid as their id, and this parser stores it in the
				// same check id slot that subject check-ins use.
				ArrayList<CheckInNode> list = parseGroupCheckedInString(string);
				callMessageBack(MsgCode.GET_GROUP_CHECKIN_OK, list);
			}

			@Override
			public void onNetFail(final Exception e) {
				callMessageBack(MsgCode.GET_GROUP_CHECKIN_FAIL, e.getMessage());
			}

			@Override
			public void onError(final String errorCode) {
				if (errorCode.startsWith("ST")) {
					sendSystemMaintance(errorCode);
					return;
				}
				callMessageBack(MsgCode.GET_GROUP_CHECKIN_ERR, errorCode);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	/**
	 * 小组某月签到数据
	 * <p>@param groupID    小组ID
	 * <p>@param yearMonth  哪个月
	 * */
	public void getGroupCheckedInMonthlyList(final int uid, final int groupID,
			final String yearMonth, String token) {
		ArrayList<RequestParameter> list = null;
		try {
			// Only uid, groupID, yearMonth and token are sent. The server chooses how many rows a
			// month returns.
			list = FeedApi.getGroupMonthlyCheckList(uid, groupID, yearMonth, token);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("https://www.foodfeed.example/api/food.php?do=getGroupCheckMonthList", list, new RequestResultCallback() {
			@Override
			public void onSuccess(final String string) {
				// The monthly listing and the daily listing share one parser. A monthly row
				// therefore has the same fields, including message, as a daily one.
				ArrayList<CheckInNode> list = parseGroupCheckedInString(string);
				callMessageBack(MsgCode.GET_GROUP_CHECKIN_MONTH_OK, list);
			}

			@Override
			public void onNetFail(final Exception e) {
				callMessageBack(MsgCode.GET_GROUP_CHECKIN_MONTH_FAIL, e.getMessage());
			}

			@Override
			public void onError(final String errorCode) {
				if (errorCode.startsWith("ST")) {
					sendSystemMaintance(errorCode);
					return;
				}
				callMessageBack(MsgCode.GET_GROUP_CHECKIN_MONTH_ERR, errorCode);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	/**
	 * 加入这个小组
	 * <p>@param uid        用户UID
	 * <p>@param nickname   昵称
	 * <p>@param groupID    小组ID
	 * */
	public void joinThisGroup(final int uid, final String nickname, final int groupID,
			final String token, final String device) {
		ArrayList<RequestParameter> list = null;
		try {
			// nickname is sent with the join so the server can record it. Later member listings
			// read it back from the nickname field.
			list = FeedApi.joinGroup(uid, nickname, groupID, token, device);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("https://www.foodfeed.example/api/food.php?do=joinGroup", list, new RequestResultCallback() {
			@Override
			public void onSuccess(final String string) {
				// The value sent with JOIN_GROUP_OK is result.memberid, or 0 when the body does
				// not contain it.
				int mID = parseIntString(string, "memberid");
				callMessageBack(MsgCode.JOIN_GROUP_OK, mID);
			}

			@Override
			public void onNetFail(final Exception e) {
				callMessageBack(MsgCode.JOIN_GROUP_FAIL, e.getMessage());
			}

			@Override
			public void onError(final String errorCode) {
				if (errorCode.startsWith("ST")) {
					sendSystemMaintance(errorCode);
					return;
				}
				callMessageBack(MsgCode.JOIN_GROUP_ERR, errorCode);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}
	/**
	 * 离开这个小组
	 * <p>@param uid    用户UID
	 * <p>@param groupID  小组ID
	 * */
	public void doLeaveThisGroup(final int uid, final int groupID,
			final String token, final String device) {
		ArrayList<RequestParameter> list = null;
		try {
			// Leaving sends no nickname, unlike joining. Only the ids, token and device identify
			// the request.
			list = FeedApi.leaveGroup(uid, groupID, token, device);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("https://www.foodfeed.example/api/food.php?do=leaveGroup", list, new RequestResultCallback() {
			@Override
			public void onSuccess(final String string) {
				// actrows is read as the payload of DO_LEAVE_GROUP_OK. A body without it reports 0
				// even though the code still says OK.
				int mID = parseIntString(string, "actrows");
				callMessageBack(MsgCode.DO_LEAVE_GROUP_OK, mID);
			}

			@Override
			public void onNetFail(final Exception e) {
				callMessageBack(MsgCode.DO_LEAVE_GROUP_FAIL, e.getMessage());
			}

			@Override
			public void onError(final String errorCode) {
				if (errorCode.startsWith("ST")) {
					sendSystemMaintance(errorCode);
					return;
				}
				callMessageBack(MsgCode.DO_LEAVE_GROUP_ERR, errorCode);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	/**
	 * 重新加入这个小组
	 * <p>@param uid        用户UID
	 * <p>@param groupID    小组ID
	 * */
	public void doJoinGroupAgain(final int uid, final int groupID,
			final String token, final String device) {
		ArrayList<RequestParameter> list = null;
		try {
			// Rejoining uses its own builder and action instead of joinGroup, and it sends no
			// nickname.
			list = FeedApi.joinGroupAgain(uid, groupID, token, device);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("https://www.foodfeed.example/api/food.php?do=joinGroupAgain", list, new RequestResultCallback() {
			@Override
			public void onSuccess(final String string) {
				// Like leaving, this reports the integer actrows from result, or 0 when it is
				// absent.
				int mID = parseIntString(string, "actrows");
				callMessageBack(MsgCode.JOIN_GROUP_AGAIN_OK, mID);
			}

			@Override
			public void onNetFail(final Exception e) {
				callMessageBack(MsgCode.JOIN_GROUP_AGAIN_FAIL, e.getMessage());
			}

			@Override
			public void onError(final String errorCode) {
				if (errorCode.startsWith("ST")) {
					sendSystemMaintance(errorCode);
					return;
				}
				callMessageBack(MsgCode.JOIN_GROUP_AGAIN_ERR, errorCode);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	/**
	 * 管理小组用户
	 * <p>@param uid      用户uid 
	 * <p>@param objUID   对象uid
	 * <p>@param groupID  小组ID  
	 * <p>@param status   状态   
	 * */
	public void manageTeamAuthority(final int uid, final int objUID, final int groupID,
			final int status, final String token, final String device) {
		ArrayList<RequestParameter> list = null;
		try {
			// status is sent unchanged. This class gives its values no meaning and only passes
			// them to the server.
			list = FeedApi.manageGroupMember(uid, objUID, groupID, status, token, device);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("https://www.foodfeed.example/api/food.php?do=memberManage", list, new RequestResultCallback() {
			@Override
			public void onSuccess(final String string) {
				// The OK payload is result.memberid, read through the same parseIntString path as
				// joinThisGroup.
				int mID = parseIntString(string, "memberid");
				callMessageBack(MsgCode.MANAGE_MEMBER_AUTH_OK, mID);
			}

			@Override
			public void onNetFail(final Exception e) {
				callMessageBack(MsgCode.MANAGE_MEMBER_AUTH_FAIL, e.getMessage());
			}

			@Override
			public void onError(final String errorCode) {
				if (errorCode.startsWith("ST")) {
					sendSystemMaintance(errorCode);
					return;
				}
				callMessageBack(MsgCode.MANAGE_MEMBER_AUTH_ERR, errorCode);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	/**
	 * 获取我创建的小组列表
	 * <p>@param uid	  用户的UID
	 * */
	public void getCreatedGroupList(final int uid, final String token, final String device) {
		ArrayList<RequestParameter> list = null;
		try {
			// No paging parameters are sent, so the server returns the created groups in one
			// response.
			list = FeedApi.getCreatedGroupList(uid, token, device);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("https://www.foodfeed.example/api/food.php?do=getUserCreatedGroupList", list, new RequestResultCallback() {
			@Override
			public void onSuccess(final String string) {
				// Created groups use the flat row format, the same as the hot and all-group
				// listings.
				ArrayList<GroupNode> list = parseGroupList(string);
				callMessageBack(MsgCode.GET_USER_CREATED_GROUP_OK, list);
			}

			@Override
			public void onNetFail(final Exception e) {
				callMessageBack(MsgCode.GET_USER_CREATED_GROUP_FAIL, e.getMessage());
			}

			@Override
			public void onError(final String errorCode) {
				if (errorCode.startsWith("ST")) {
					sendSystemMaintance(errorCode);
					return;
				}
				callMessageBack(MsgCode.GET_USER_CREATED_GROUP_ERR, errorCode);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	/**
	 * 获取我加入的小组列表
	 * <p>@param uid	  用户的UID
	 * */
	public void getJoinedGroupList(final int uid, String token, String device) {
		ArrayList<RequestParameter> list = null;
		try {
			// Same parameters as getCreatedGroupList, but the joined-group response is shaped
			// differently.
			list = FeedApi.getJoinedGroupList(uid, token, device);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("https://www.foodfeed.example/api/food.php?do=getUserJoinedGroupList", list, new RequestResultCallback() {
			@Override
			public void onSuccess(final String string) {
				// Joined groups nest each group's fields under a detail object, so
				// parseJoinedGroupList must be used here. parseGroupList would produce nodes with
				// default values only.
				ArrayList<GroupNode> list = parseJoinedGroupList(string);
				callMessageBack(MsgCode.GET_USER_JOINED_GROUP_OK, list);
			}

			@Override
			public void onNetFail(final Exception e) {
				callMessageBack(MsgCode.GET_USER_JOINED_GROUP_FAIL, e.getMessage());
			}

			@Override
			public void onError(final String errorCode) {
				if (errorCode.startsWith("ST")) {
					sendSystemMaintance(errorCode);
					return;
				}
				callMessageBack(MsgCode.GET_USER_JOINED_GROUP_ERR, errorCode);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	/**
	 * 给小组签到(可以给小组留言)
	 * <p>@param uid      用户UID
	 * <p>@param groupID  小组iD
	 * <p>@param nickname 用户昵称
	 * <p>@param message  留言信息
	 * */
	public void doCheckinGroup(final int uid, final int groupID, final String nickname,
			final String message, String token, String device) {
		ArrayList<RequestParameter> list = null;
		try {
			// message travels with the check-in, so one call both checks the user in and leaves a
			// note.
			list = FeedApi.dailyCheckInGroup(uid, groupID, nickname, message, token, device);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("https://www.foodfeed.example/api/food.php?do=dailyCheckinGroup", list, new RequestResultCallback() {
			@Override
			public void onSuccess(final String string) {
				// The server answers a check-in with activity rows, which are read by the same
				// parser as the group check-in listings.
				ArrayList<CheckInNode> list = parseGroupCheckedInString(string);
				callMessageBack(MsgCode.DAILY_CHECKIN_GROUP_OK, list);
			}

			@Override
			public void onNetFail(final Exception e) {
				callMessageBack(MsgCode.DAILY_CHECKIN_GROUP_FAIL, e.getMessage());
			}

			@Override
			public void onError(final String errorCode) {
				if (errorCode.startsWith("ST")) {
					sendSystemMaintance(errorCode);
					return;
				}
				callMessageBack(MsgCode.DAILY_CHECKIN_GROUP_ERR, errorCode);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	/**
	 * 编辑修改小组信息
	 * <p>@param uid            用户UID
	 * <p>@param groupID        小组ID
	 * <p>@param brief          简介
	 * <p>@param coverUrl       封面URL
	 * */
	public void updateGroupInfo(final int uid, final int groupID, final String brief,
			final String coverUrl, final String token, final String device) {
		ArrayList<RequestParameter> list = null;
		try {
			// Only brief and coverUrl can be changed through this call. The group name is not
			// among the parameters.
			list = FeedApi.updateGroup(uid, groupID, brief, coverUrl, token, device);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("https://www.foodfeed.example/api/food.php?do=editGroupInfo", list, new RequestResultCallback() {
			@Override
			public void onSuccess(final String string) {
				// The OK payload is result.updateid read as an int, with 0 when it is missing or
				// the body is not JSON.
				int mId = parseIntString(string, "updateid");
				callMessageBack(MsgCode.EDIT_GROUP_INFO_OK, mId);
			}

			@Override
			public void onNetFail(final Exception e) {
				callMessageBack(MsgCode.EDIT_GROUP_INFO_FAIL, e.getMessage());
			}

			@Override
			public void onError(final String errorCode) {
				if (errorCode.startsWith("ST")) {
					sendSystemMaintance(errorCode);
					return;
				}
				callMessageBack(MsgCode.EDIT_GROUP_INFO_ERR, errorCode);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	/* 解析json中result数组的提问话题信息 */
	private ArrayList<ForumTopicNode> parseAskedTopicList(String string) {
		// Builds topic nodes from the result array. The outer fields of each element describe the
		// ask record, while questionDetail holds a second JSON document in string form that
		// supplies the question text and counters.
		ArrayList<ForumTopicNode> list = new ArrayList<ForumTopicNode>();
		try {
			JSONObject jObject = new JSONObject(string);
			// isNull is true both when result is missing and when it is an explicit JSON null.
			// optJSONArray then returns null when result is present but is not an array, such as
			// an object or a string.
			if (jObject.isNull("result")) return list;
			JSONArray jsonArray = jObject.optJSONArray("result");
			if (jsonArray == null) return list;

			int num = jsonArray.length();
			for (int i = 0; i < num; i++) {
				// The cast throws ClassCastException when an element is not an object. The catch
				// below then ends the loop, and only the topics built before that element are
				// returned.
				JSONObject object = (JSONObject) jsonArray.get(i);
				ForumTopicNode temp = new ForumTopicNode();
				temp.setFunctionID(object.optInt("askid"));
				temp.setQaID(object.optInt("qaid"));
				temp.setAlsoAskTime(object.optLong("savetime"));
				temp.setStatus(object.optInt("status"));
				// optString returns a zero-length string when questionDetail is absent. In that
				// case the nested parse is skipped, and the topic keeps only its outer fields.
				String detailString = object.optString("questionDetail");
				if (detailString.length() > 0) {
					// questionDetail is a string that has to be parsed again. When that text is
					// malformed, the JSONException aborts the whole loop rather than only this
					// topic.
					JSONObject detailObj = new JSONObject(detailString);
					if (detailObj != null) {
						temp.setQuestion(detailObj.optString("question"));
						temp.setAskerNick(detailObj.optString("nickname"));
						temp.setUid(detailObj.optInt("uid"));
						// The nested savetime becomes the ask time. It is stored separately from
						// the outer savetime, which was stored as the also-ask time.
						temp.setAskTime(detailObj.optLong("savetime"));
						temp.setReplyNumber(detailObj.optInt("replynum"));
						temp.setViewNumber(detailObj.optInt("viewnum"));
						temp.setHonourStatus(detailObj.optInt("honour"));
					}
				}
				list.add(temp);
			}
			// Both exits return the same list object. A failure partway through still returns
			// every topic completed before it, so the size can be smaller than the result array.
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/* 解析回复列表，过长的回复内容会被截断 */
	private ArrayList<ReplyNode> parseAnsweredTopicList(String string) {
		// Builds reply nodes from the result array. Each element's replyDetail string is parsed
		// again to get the content and vote counts, and the content is cut to MAX_REPLY_CONT_SIZE.
		ArrayList<ReplyNode> list = new ArrayList<ReplyNode>();
		try {
			JSONObject jObject = new JSONObject(string);
			if (jObject.isNull("result")) return list;
			JSONArray jsonArray = jObject.optJSONArray("result");
			if (jsonArray == null) return list;

			int num = jsonArray.length();
			for (int i = 0; i < num; i++) {
				JSONObject object = (JSONObject) jsonArray.get(i);
				ReplyNode temp = new ReplyNode();
				temp.setAnswerID(object.optInt("ansid"));
				temp.setQaID(object.optInt("qaid"));
				// The outer savetime is only a fallback. It is overwritten below whenever
				// replyDetail parses into an object.
				temp.setReplyTime(object.optLong("savetime"));

				String replyString = object.optString("replyDetail");
				// replyDetail arrives as a JSON-encoded string rather than a nested object, which
				// is why it needs its own JSONObject parse. A zero-length value leaves replyObj
				// null, and the nested fields are skipped.
				JSONObject replyObj = replyString.length() > 0 ? new JSONObject(replyString) : null;
				if (replyObj != null) {
					String sCont = replyObj.optString("content");
					// substring counts UTF-16 units. A reply whose 300th unit falls inside a
					// surrogate pair is cut between the two halves.
					if (sCont.length() > MAX_REPLY_CONT_SIZE) {
						sCont = sCont.substring(0, MAX_REPLY_CONT_SIZE) + "...";
					}
					temp.setReplyCont(sCont);
					temp.setReplyTime(replyObj.optLong("savetime"));
					temp.setDingNumber(replyObj.optInt("dingnum"));
					temp.setCaiNumber(replyObj.optInt("cainum"));
				}
				list.add(temp);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads one integer field from the result object of a response body, defaulting to 0. For
	 * example, fieldName "actrows" with a body of {"result":{"actrows":1}} gives 1, and org.json's
	 * optInt also converts a quoted "1". A result that is an array, missing or lacking the field
	 * gives 0. Only JSONException is caught here, unlike the list parsers, which catch every
	 * Exception.
	 */
	private static int parseIntString(String string, String fieldName) {
		int mID = 0;
		try {
			JSONObject jObj = new JSONObject(string);
			JSONObject jsonData = jObj.optJSONObject("result");
			if (jsonData != null) {
				mID = jsonData.optInt(fieldName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mID;
	}

	/* 产生checkin实体列表 */
	private ArrayList<CheckInNode> parseCheckInList(String string) {
		// Builds plain check-in nodes from the result array, reading only id, year-month, day and
		// save time. Rows parsed here have no uid, nickname or message set.
		ArrayList<CheckInNode> list = new ArrayList<CheckInNode>();
		try {
			JSONObject jObject = new JSONObject(string);
			if (jObject.isNull("result")) return list;
			JSONArray jsonArray = jObject.optJSONArray("result");
			if (jsonArray == null) return list;

			int num = jsonArray.length();
			for (int i = 0; i < num; i++) {
				JSONObject object = (JSONObject) jsonArray.get(i);
				CheckInNode temp = new CheckInNode();
				temp.setCheckID(object.optInt("checkid"));
				// yearmonth is read as an int. A string value that is not numeric therefore
				// becomes 0 instead of raising an error.
				temp.setYearMonth(object.optInt("yearmonth"));
				temp.setDay(object.optInt("day"));
				temp.setSavetime(object.optLong("savetime"));
				list.add(temp);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/* 产生话题签到用户实体列表 */
	private ArrayList<CheckInNode> parseSubjectSignInList(String string) {
		// Builds the signed-user list for a subject. The result array has the same shape as the
		// check-in list but adds the signer's uid and nickname.
		ArrayList<CheckInNode> list = new ArrayList<CheckInNode>();
		try {
			JSONObject jObject = new JSONObject(string);
			if (jObject.isNull("result")) return list;
			JSONArray jsonArray = jObject.optJSONArray("result");
			if (jsonArray == null) return list;

			int num = jsonArray.length();
			for (int i = 0; i < num; i++) {
				JSONObject object = (JSONObject) jsonArray.get(i);
				CheckInNode temp = new CheckInNode();
				// signid is stored in the check id slot. Callers cannot tell from the node alone
				// whether the id came from checkid, signid or activid.
				temp.setCheckID(object.optInt("signid"));
				temp.setYearMonth(object.optInt("yearmonth"));
				temp.setDay(object.optInt("day"));
				temp.setUid(object.optInt("uid"));
				temp.setNickname(object.optString("nickname"));
				temp.setSavetime(object.optLong("savetime"));
				list.add(temp);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/* 生成'我加入的组'列表 */
	private ArrayList<GroupNode> parseJoinedGroupList(String string) {
		// Builds group nodes for the joined-group response, where each element wraps the group's
		// fields in a detail object.
		ArrayList<GroupNode> list = new ArrayList<GroupNode>();
		try {
			JSONObject jObject = new JSONObject(string);
			if (jObject.isNull("result")) return list;
			JSONArray jsonArray = jObject.optJSONArray("result");
			if (jsonArray == null) return list;

			int num = jsonArray.length();
			for (int i = 0; i < num; i++) {
				JSONObject object = (JSONObject) jsonArray.get(i);
				// Only the inner detail object is read. Any fields placed directly on the element
				// are ignored.
				JSONObject detailObj = object.optJSONObject("detail");

				GroupNode temp = new GroupNode();
				temp.setGroupID(detailObj.optInt("groupid"));
				temp.setCreateTime(detailObj.optLong("savetime"));
				temp.setName(detailObj.optString("name"));
				temp.setBrief(detailObj.optString("brief"));
				temp.setStatus(detailObj.optInt("status"));
				temp.setCoverUrl(detailObj.optString("cover"));
				temp.setCreateNickname(detailObj.optString("nickname"));
				temp.setCreateUID(detailObj.optInt("uid"));
				temp.setMemberCount(detailObj.optInt("members"));
				temp.setType(detailObj.optInt("type"));
				list.add(temp);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/* 生成对话列表 */
	private ArrayList<ChatNode> parseChatString(String string) {
		// Builds chat nodes from the result array for posting a chat and for both chat listings.
		// Each row keeps id, uid, message text, save time and nickname.
		ArrayList<ChatNode> list = new ArrayList<ChatNode>();
		try {
			JSONObject jObject = new JSONObject(string);
			if (jObject.isNull("result")) return list;
			JSONArray jsonArray = jObject.optJSONArray("result");
			if (jsonArray == null) return list;

			int num = jsonArray.length();
			for (int i = 0; i < num; i++) {
				JSONObject object = (JSONObject) jsonArray.get(i);
				ChatNode temp = new ChatNode();
				temp.setChatID(object.optInt("chatid"));
				temp.setUid(object.optInt("uid"));
				temp.setMessage(object.optString("message"));
				temp.setSavetime(object.optLong("savetime"));
				temp.setNickname(object.optString("nickname"));
				list.add(temp);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/* 获取组信息 */
	private GroupNode parseGroupNodeString(String string) {
		// Fills a single GroupNode from a result object rather than an array. Only groupid,
		// status, uid and master are read, and the other fields keep their defaults.
		GroupNode mNode = new GroupNode();
		try {
			JSONObject jObject = new JSONObject(string);
			// A missing or null result returns the node created at the start, so callers always
			// receive a node and should read its default field values as "no data".
			if (jObject.isNull("result")) return mNode;
			JSONObject jsonObject = jObject.optJSONObject("result");
			if (jsonObject == null) return mNode;

			mNode.setGroupID(jsonObject.optInt("groupid"));
			mNode.setStatus(jsonObject.optInt("status"));
			mNode.setCreateUID(jsonObject.optInt("uid"));
			mNode.setMaster(jsonObject.optInt("master"));
			return mNode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mNode;
	}

	/* 生成组成员列表 */
	private ArrayList<GroupMemberNode> parseMemberListString(String string) {
		// Builds member nodes from the result array. Join and check times are read as longs and
		// status and master as ints, with 0 for any absent field.
		ArrayList<GroupMemberNode> list = new ArrayList<GroupMemberNode>();
		try {
			JSONObject jObject = new JSONObject(string);
			if (jObject.isNull("result")) return list;
			JSONArray jsonArray = jObject.optJSONArray("result");
			if (jsonArray == null) return list;

			int num = jsonArray.length();
			for (int i = 0; i < num; i++) {
				JSONObject object = (JSONObject) jsonArray.get(i);
				GroupMemberNode temp = new GroupMemberNode();
				temp.setMemberID(object.optInt("memberid"));
				temp.setGroupID(object.optInt("groupid"));
				temp.setUid(object.optInt("uid"));
				temp.setNickname(object.optString("nickname"));
				temp.setJoinTime(object.optLong("jointime"));
				temp.setCheckTime(object.optLong("checktime"));
				temp.setStatus(object.optInt("status"));
				temp.setMaster(object.optInt("master"));
				list.add(temp);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/* 生成小组签到记录列表 */
	private ArrayList<CheckInNode> parseGroupCheckedInString(String string) {
		// Builds activity nodes for daily check-ins, monthly listings and the check-in response.
		// Each row carries activid, date parts, the user and the optional message.
		ArrayList<CheckInNode> list = new ArrayList<CheckInNode>();
		try {
			JSONObject jObject = new JSONObject(string);
			if (jObject.isNull("result")) return list;
			JSONArray jsonArray = jObject.optJSONArray("result");
			if (jsonArray == null) return list;

			int num = jsonArray.length();
			for (int i = 0; i < num; i++) {
				JSONObject object = (JSONObject) jsonArray.get(i);
				CheckInNode temp = new CheckInNode();
				// activid goes into the same check id slot that signid and checkid use in the
				// other check-in parsers.
				temp.setCheckID(object.optInt("activid"));
				temp.setYearMonth(object.optInt("yearmonth"));
				temp.setDay(object.optInt("day"));
				temp.setUid(object.optInt("uid"));
				temp.setNickname(object.optString("nickname"));
				temp.setSavetime(object.optLong("savetime"));
				temp.setMessage(object.optString("message"));
				list.add(temp);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Builds group nodes from the flat row format used by the hot, all-group and created-group
	 * listings. Each element holds the group's fields directly, with no detail wrapper.
	 */
	private ArrayList<GroupNode> parseGroupList(String string) {
		ArrayList<GroupNode> list = new ArrayList<GroupNode>();
		try {
			JSONObject jObject = new JSONObject(string);
			if (jObject.isNull("result")) return list;
			JSONArray jsonArray = jObject.optJSONArray("result");
			if (jsonArray == null) return list;

			int num = jsonArray.length();
			for (int i = 0; i < num; i++) {
				JSONObject object = (JSONObject) jsonArray.get(i);
				GroupNode temp = new GroupNode();
				temp.setGroupID(object.optInt("groupid"));
				temp.setName(object.optString("name"));
				temp.setBrief(object.optString("brief"));
				temp.setStatus(object.optInt("status"));
				temp.setCoverUrl(object.optString("cover"));
				temp.setCreateNickname(object.optString("nickname"));
				temp.setCreateTime(object.optLong("savetime"));
				temp.setCreateUID(object.optInt("uid"));
				temp.setMemberCount(object.optInt("members"));
				temp.setType(object.optInt("type"));
				list.add(temp);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
