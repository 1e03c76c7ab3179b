/*
 * Part of FoodApiServer, the small working replacement of the app's web API for local runs and
 * tests. This class holds the in-memory data and answers the actions that the httpcontrol classes
 * post; the request keys come from the httpapi classes and the answer shapes from the controls'
 * parse methods. Nothing is canned: every list is built from what earlier calls stored. Only what
 * the app cannot create itself is seeded: three subjects (the third one not free) with their forum
 * topics, and two system notices.
 */
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FoodApiActions {
	/** The code an administrator types in the delete dialog of the question detail screen. */
	static final String ADMIN_DELETE_CODE = "2580";
	/** Longest topic text the post screen allows. */
	static final int MAX_TOPIC_LENGTH = 140;

	/** Member status values the group screens know; LEFT and NOT_MEMBER are only reported. */
	static final int STATUS_NORMAL = 0, STATUS_MUTED = 2, STATUS_BLOCKED = 3, STATUS_LEFT = 4,
			STATUS_NOT_MEMBER = 5;
	/** master value of the member who created the group. */
	static final int MASTER_CREATOR = 3;
	/** Inbox link types: 1 for topic messages, 2 for group messages. */
	static final int LINK_TOPIC = 1, LINK_GROUP = 2;

	/** Thrown by an action to answer {"error": code}. */
	static class ApiError extends Exception {
		private static final long serialVersionUID = 1L;
		final String code;

		ApiError(String code) {
			super(code);
			this.code = code;
		}
	}

	static class User {
		int uid, height, age, savedate, gender;
		String account, passwd, token, device, email = "", areacode = "", workhard = "", weight = "";
	}

	static class Topic {
		int qaid, uid, boardid, honour, viewnum, hasattach;
		String nickname, question;
		long savetime;
		JSONArray connected, attachment;
	}

	static class Reply {
		int repid, qaid, uid, honour, dingnum, cainum, hasattach;
		String nickname, content;
		long savetime;
		JSONArray connected, attachment;
		Set<Integer> voters = new HashSet<Integer>();
	}

	/** One asker of a topic; the poster is the first one. */
	static class Ask {
		int askid, qaid, uid;
		String nickname;
		long savetime;
	}

	static class Subject {
		int subid, viewfree, viewmode, qaid;
		String title, content, cover = "";
		long savetime;
		JSONArray sources;
	}

	static class Sign {
		int signid, subid, type, uid, yearmonth, day;
		String nickname;
		long savetime;
	}

	static class Group {
		int groupid, uid, status, type;
		String nickname, name, brief, cover;
		long savetime;
	}

	static class Member {
		int memberid, groupid, uid, status, master;
		boolean left;
		String nickname;
		long jointime, checktime;
	}

	static class GroupCheck {
		int activid, groupid, uid, yearmonth, day;
		String nickname, message;
		long savetime;
	}

	static class Chat {
		int chatid, groupid, uid, atttype;
		String nickname, message, atturl;
		long savetime;
	}

	static class Notice {
		int sysid;
		String title, content;
		long pubtime;
	}

	static class Inbox {
		int boxid, uid, senduid, linkid, linktype, status;
		String sender, message;
		long savetime;
	}

	static class DayCalorie {
		int syncid, uid, date, osid;
		String device;
		JSONArray calories;
	}

	static class Export {
		int id, uid, locid, category, unit, type;
		String device, name, calorienum;
	}

	/** Each kind of record counts its own ids from 1. */
	private final Map<String, Integer> lastIds = new HashMap<String, Integer>();
	private final Map<Integer, User> users = new HashMap<Integer, User>();
	// Every list below is kept in id order, oldest first.
	private final List<Topic> topics = new ArrayList<Topic>();
	private final List<Reply> replies = new ArrayList<Reply>();
	private final List<Ask> asks = new ArrayList<Ask>();
	private final List<Subject> subjects = new ArrayList<Subject>();
	private final List<Sign> signs = new ArrayList<Sign>();
	private final List<Group> groups = new ArrayList<Group>();
	private final List<Member> members = new ArrayList<Member>();
	private final List<GroupCheck> checks = new ArrayList<GroupCheck>();
	private final List<Chat> chats = new ArrayList<Chat>();
	private final List<Notice> notices = new ArrayList<Notice>();
	private final List<Inbox> inbox = new ArrayList<Inbox>();
	private final List<DayCalorie> dayCalories = new ArrayList<DayCalorie>();
	private final List<Export> exports = new ArrayList<Export>();

	FoodApiActions() {
		try {
			seed();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs one action and returns the value for "result". */
	synchronized Object call(String action, JSONObject d) throws ApiError, JSONException {
		switch (action) {
		case "registerNewUser": return registerNewUser(d);
		case "userLogin": return userLogin(d);
		case "getUserHomeData": return getUserHomeData(d);
		case "setUserHomeData": return setUserHomeData(d);
		case "bindEmail": return bindEmail(d);
		case "fetchEmailPasswd": return fetchEmailPasswd(d);
		case "changeUserPasswd": return changeUserPasswd(d);
		case "bindCityCode": return bindCityCode(d);
		case "getHomeTopicList": return topicList(d, t -> true);
		case "getBoardTopicList": return topicList(d, t -> d.optInt("board") == 0 || t.boardid == d.optInt("board"));
		case "getSelectedQuestion": return topicList(d, t -> t.honour > 0);
		case "postNewQuestion": return postNewQuestion(d);
		case "getQuestionParent": return getQuestionParent(d);
		case "getQuestionReplyList": return getQuestionReplyList(d);
		case "postQuestionReply": return postQuestionReply(d);
		case "actionOnReply": return actionOnReply(d);
		case "deleteDirtyTopic": return deleteDirtyTopic(d);
		case "getAskersList": return getAskersList(d);
		case "getUserQuestionList": return getUserQuestionList(d);
		case "getUserReplyList": return getUserReplyList(d);
		case "getSubjectHomeList": return getSubjectHomeList(d);
		case "getSubjectDetail": return getSubjectDetail(d);
		case "exportToWeb": return exportToWeb(d);
		case "checkInSubject": return checkInSubject(d);
		case "getSubjectCheckInList": return getSubjectCheckInList(d);
		case "getSubjectSignUserList": return getSubjectSignUserList(d);
		case "createNewGroup": return createNewGroup(d);
		case "editGroupInfo": return editGroupInfo(d);
		case "getHotGroupList": return getHotGroupList(d);
		case "getGroupList": return getGroupList(d);
		case "getUserCreatedGroupList": return getUserCreatedGroupList(d);
		case "getUserJoinedGroupList": return getUserJoinedGroupList(d);
		case "joinGroup": return joinGroup(d);
		case "leaveGroup": return leaveGroup(d);
		case "joinGroupAgain": return joinGroupAgain(d);
		case "checkUserAuthority": return checkUserAuthority(d);
		case "memberManage": return memberManage(d);
		case "getGroupMemberList": return getGroupMemberList(d);
		case "dailyCheckinGroup": return dailyCheckinGroup(d);
		case "getGroupCheckList": return getGroupCheckList(d);
		case "getGroupCheckMonthList": return getGroupCheckMonthList(d);
		case "postChat": return postChat(d);
		case "getLatestChat": return getLatestChat(d);
		case "getHistoryChat": return getHistoryChat(d);
		case "getSystemNotice": return getSystemNotice(d);
		case "getMessageTopicList": return inboxList(d, LINK_TOPIC);
		case "getMessageChatList": return inboxList(d, LINK_GROUP);
		case "postDailyCalorie": return postDailyCalorie(d);
		default: throw new ApiError("1005");
		}
	}

	/* ----------------------------- users ----------------------------- */

	private Object registerNewUser(JSONObject d) throws ApiError, JSONException {
		String account = d.optString("account").trim();
		String passwd = d.optString("passwd");
		if (account.isEmpty() || passwd.isEmpty()) throw new ApiError("1005");
		if (findAccount(account) != null) throw new ApiError("2001");
		User u = new User();
		u.uid = nextId("users");
		u.account = account;
		u.passwd = passwd;
		u.device = d.optString("device");
		u.token = UUID.randomUUID().toString().replace("-", "");
		users.put(u.uid, u);
		return userJson(u, true);
	}

	private Object userLogin(JSONObject d) throws ApiError, JSONException {
		User u = findAccount(d.optString("account").trim());
		if (u == null) throw new ApiError("2002");
		if (!u.passwd.equals(d.optString("password"))) throw new ApiError("2003");
		u.device = d.optString("device");
		return userJson(u, true);
	}

	private Object getUserHomeData(JSONObject d) throws ApiError, JSONException {
		User me = auth(d);
		int objUid = d.optInt("objuid");
		User target = objUid > 0 ? users.get(objUid) : me;
		if (target == null) throw new ApiError("2002");
		return userJson(target, target == me);
	}

	private Object setUserHomeData(JSONObject d) throws ApiError, JSONException {
		User me = auth(d);
		me.height = d.optInt("height");
		me.age = d.optInt("age");
		me.savedate = d.optInt("savedate");
		me.workhard = d.optString("workhard");
		me.gender = d.optInt("gender");
		me.weight = d.optString("weight");
		return userJson(me, true);
	}

	private Object bindEmail(JSONObject d) throws ApiError, JSONException {
		User me = auth(d);
		String email = d.optString("email").trim();
		User owner = findEmail(email);
		if (!isEmail(email) || (owner != null && owner != me)) throw new ApiError("2005");
		me.email = email;
		return new JSONObject().put("qaid", me.uid);
	}

	/** Checks that the e-mail belongs to an account; a local stand-in sends no mail. */
	private Object fetchEmailPasswd(JSONObject d) throws ApiError, JSONException {
		String email = d.optString("email").trim();
		if (!isEmail(email)) throw new ApiError("2005");
		User owner = findEmail(email);
		if (owner == null) throw new ApiError("2002");
		return new JSONObject().put("qaid", owner.uid);
	}

	private Object changeUserPasswd(JSONObject d) throws ApiError, JSONException {
		User me = auth(d);
		if (!me.passwd.equals(d.optString("passwd"))) throw new ApiError("2004");
		String passnew = d.optString("passnew");
		if (passnew.isEmpty()) throw new ApiError("1005");
		me.passwd = passnew;
		return new JSONObject().put("qaid", me.uid);
	}

	private Object bindCityCode(JSONObject d) throws ApiError, JSONException {
		User me = auth(d);
		me.areacode = d.optString("areacode");
		return new JSONObject().put("qaid", me.uid);
	}

	private JSONObject userJson(User u, boolean self) throws JSONException {
		int asknum = 0, answernum = 0, dingnum = 0, cainum = 0;
		for (Ask a : asks) if (a.uid == u.uid) asknum++;
		for (Reply r : replies) {
			if (r.uid == u.uid) {
				answernum++;
				dingnum += r.dingnum;
				cainum += r.cainum;
			}
		}
		JSONObject o = new JSONObject();
		o.put("uid", u.uid);
		o.put("account", u.account);
		o.put("areacode", u.areacode);
		o.put("asknum", asknum);
		o.put("answernum", answernum);
		o.put("dingnum", dingnum);
		o.put("cainum", cainum);
		o.put("follownum", 0);
		o.put("fansnum", 0);
		o.put("height", u.height);
		o.put("age", u.age);
		o.put("gender", u.gender);
		o.put("weight", u.weight);
		o.put("workhard", u.workhard);
		o.put("savedate", u.savedate);
		if (self) {
			o.put("token", u.token);
			o.put("email", u.email);
		}
		return o;
	}

	/* ----------------------------- topics ----------------------------- */

	private Object topicList(JSONObject d, Predicate<Topic> filter) throws JSONException {
		JSONArray out = new JSONArray();
		for (Topic t : pageDown(topics, t -> t.qaid, filter, d.optInt("qaid"), length(d))) {
			out.put(topicJson(t));
		}
		return out;
	}

	private Object postNewQuestion(JSONObject d) throws ApiError, JSONException {
		User me = signedIn(d);
		String question = d.optString("question").trim();
		if (question.isEmpty() || question.length() > MAX_TOPIC_LENGTH) throw new ApiError("3004");
		Topic t = addTopic(me.uid, nickname(d, me), question, parseInt(d.optString("boardid"), 0));
		t.connected = d.optJSONArray("connected");
		t.attachment = d.optJSONArray("attachment");
		t.hasattach = (t.connected != null || t.attachment != null) ? 1 : d.optInt("hasattach");
		return new JSONObject().put("qaid", t.qaid);
	}

	/** A new topic with its poster as the first asker. */
	private Topic addTopic(int uid, String nickname, String question, int boardid) {
		Topic t = new Topic();
		t.qaid = nextId("topics");
		t.uid = uid;
		t.nickname = nickname;
		t.question = question;
		t.boardid = boardid;
		t.savetime = now();
		topics.add(t);
		Ask a = new Ask();
		a.askid = nextId("asks");
		a.qaid = t.qaid;
		a.uid = uid;
		a.nickname = nickname;
		a.savetime = t.savetime;
		asks.add(a);
		return t;
	}

	private Object getQuestionParent(JSONObject d) throws ApiError, JSONException {
		Topic t = topic(d.optInt("qaid"));
		t.viewnum++;
		JSONObject detail = topicBrief(t);
		detail.put("alsonum", count(asks, a -> a.qaid == t.qaid));
		detail.put("boardid", t.boardid);
		detail.put("hasattach", t.hasattach);
		detail.put("menuid", 0);
		detail.put("adid", 0);
		JSONArray replyList = new JSONArray();
		for (Reply r : pageUp(replies, r -> r.repid, r -> r.qaid == t.qaid, 0, length(d))) {
			replyList.put(replyJson(r));
		}
		JSONObject o = new JSONObject();
		o.put("detail", detail);
		o.put("connList", calorieArray(t.connected));
		o.put("replyList", replyList);
		o.put("attachParent", attachArray(t.attachment));
		return o;
	}

	private Object getQuestionReplyList(JSONObject d) throws ApiError, JSONException {
		Topic t = topic(d.optInt("qaid"));
		JSONArray out = new JSONArray();
		for (Reply r : pageUp(replies, r -> r.repid, r -> r.qaid == t.qaid, d.optInt("repid"), length(d))) {
			out.put(replyJson(r));
		}
		return out;
	}

	/** A reply to a floor is a reply to the topic whose text names the floor. */
	private Object postQuestionReply(JSONObject d) throws ApiError, JSONException {
		User me = signedIn(d);
		Topic t = topic(d.optInt("qaid"));
		String content = d.optString("content").trim();
		if (content.isEmpty()) throw new ApiError("3004");
		Reply r = new Reply();
		r.repid = nextId("replies");
		r.qaid = t.qaid;
		r.uid = me.uid;
		r.nickname = nickname(d, me);
		r.content = content;
		r.connected = d.optJSONArray("connected");
		r.attachment = d.optJSONArray("attachment");
		r.hasattach = (r.connected != null || r.attachment != null) ? 1 : d.optInt("hasattach");
		r.savetime = now();
		replies.add(r);
		notify(t.uid, me, LINK_TOPIC, t.qaid, r.nickname + " replied to your topic: " + content);
		return new JSONObject().put("qaid", t.qaid).put("repid", r.repid);
	}

	/** action 1 takes the reply as the best answer (asker only), 2 dings and 3 cais it, once per user. */
	private Object actionOnReply(JSONObject d) throws ApiError, JSONException {
		User me = signedIn(d);
		Topic t = topic(d.optInt("qaid"));
		Reply r = find(replies, x -> x.repid == d.optInt("repid") && x.qaid == t.qaid);
		if (r == null) throw new ApiError("3001");
		int action = d.optInt("action");
		String what;
		if (action == 1) {
			if (t.uid != me.uid) throw new ApiError("5006");
			r.honour = 1;
			t.honour = 1;
			what = " took your reply as the best answer";
		} else if (action == 2 || action == 3) {
			if (!r.voters.add(me.uid)) throw new ApiError("3002");
			if (action == 2) r.dingnum++;
			else r.cainum++;
			what = action == 2 ? " liked your reply" : " disliked your reply";
		} else {
			throw new ApiError("1005");
		}
		notify(r.uid, me, LINK_TOPIC, t.qaid, me.account + what);
		return new JSONObject().put("action", action).put("uid", me.uid).put("repid", r.repid);
	}

	/** repid 0 deletes the topic with its replies and askers, otherwise only that reply. */
	private Object deleteDirtyTopic(JSONObject d) throws ApiError, JSONException {
		User me = auth(d);
		if (!ADMIN_DELETE_CODE.equals(d.optString("code").trim())) throw new ApiError("3003");
		Topic t = topic(d.optInt("qaid"));
		int repid = d.optInt("repid");
		int author;
		if (repid > 0) {
			Reply r = find(replies, x -> x.repid == repid && x.qaid == t.qaid);
			if (r == null) throw new ApiError("3001");
			replies.remove(r);
			author = r.uid;
		} else {
			topics.remove(t);
			replies.removeIf(x -> x.qaid == t.qaid);
			asks.removeIf(x -> x.qaid == t.qaid);
			author = t.uid;
		}
		notify(author, me, LINK_TOPIC, t.qaid, "An administrator deleted your post");
		return new JSONObject().put("qaid", t.qaid);
	}

	private Object getAskersList(JSONObject d) throws ApiError, JSONException {
		Topic t = topic(d.optInt("qaid"));
		JSONArray out = new JSONArray();
		for (Ask a : pageDown(asks, a -> a.askid, a -> a.qaid == t.qaid, d.optInt("alsoid"), length(d))) {
			out.put(new JSONObject().put("alsoid", a.askid).put("uid", a.uid)
					.put("nickname", a.nickname).put("savetime", a.savetime));
		}
		return out;
	}

	private Object getUserQuestionList(JSONObject d) throws ApiError, JSONException {
		int target = targetUid(d, auth(d));
		JSONArray out = new JSONArray();
		for (Ask a : pageDown(asks, a -> a.askid, a -> a.uid == target, d.optInt("askid"), length(d))) {
			Topic t = find(topics, x -> x.qaid == a.qaid);
			out.put(new JSONObject().put("askid", a.askid).put("qaid", a.qaid)
					.put("savetime", a.savetime).put("status", 0)
					.put("questionDetail", topicBrief(t).toString()));
		}
		return out;
	}

	private Object getUserReplyList(JSONObject d) throws ApiError, JSONException {
		int target = targetUid(d, auth(d));
		JSONArray out = new JSONArray();
		for (Reply r : pageDown(replies, r -> r.repid, r -> r.uid == target, d.optInt("ansid"), length(d))) {
			JSONObject detail = new JSONObject().put("content", r.content).put("savetime", r.savetime)
					.put("dingnum", r.dingnum).put("cainum", r.cainum);
			out.put(new JSONObject().put("ansid", r.repid).put("qaid", r.qaid)
					.put("savetime", r.savetime).put("replyDetail", detail.toString()));
		}
		return out;
	}

	private JSONObject topicBrief(Topic t) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("qaid", t.qaid);
		o.put("uid", t.uid);
		o.put("nickname", t.nickname);
		o.put("question", t.question);
		o.put("savetime", t.savetime);
		o.put("viewnum", t.viewnum);
		o.put("replynum", count(replies, r -> r.qaid == t.qaid));
		o.put("honour", t.honour);
		return o;
	}

	private JSONObject topicJson(Topic t) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("qaid", t.qaid);
		o.put("uid", t.uid);
		o.put("nickname", t.nickname);
		o.put("question", t.question);
		o.put("savetime", t.savetime);
		o.put("boardid", t.boardid);
		o.put("honour", t.honour);
		JSONObject detail = new JSONObject();
		detail.put("viewnum", t.viewnum);
		detail.put("replynum", count(replies, r -> r.qaid == t.qaid));
		detail.put("hasattach", t.hasattach);
		detail.put("alsonum", count(asks, a -> a.qaid == t.qaid));
		o.put("detail", detail);
		Reply last = null;
		for (Reply r : replies) if (r.qaid == t.qaid) last = r;
		if (last != null) {
			o.put("lastReply", new JSONObject().put("uid", last.uid)
					.put("nickname", last.nickname).put("savetime", last.savetime));
		}
		o.put("attach", attachArray(t.attachment));
		return o;
	}

	private JSONObject replyJson(Reply r) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("repid", r.repid);
		o.put("uid", r.uid);
		o.put("content", r.content);
		o.put("nickname", r.nickname);
		o.put("savetime", r.savetime);
		o.put("dingnum", r.dingnum);
		o.put("cainum", r.cainum);
		o.put("honour", r.honour);
		o.put("hasattach", r.hasattach);
		o.put("connReplyList", calorieArray(r.connected));
		o.put("replyAttach", attachArray(r.attachment));
		return o;
	}

	/** Calorie records arrive as {category, name, unit, calorie} and are read back as below. */
	private static JSONArray calorieArray(JSONArray in) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; in != null && i < in.length(); i++) {
			JSONObject c = in.optJSONObject(i);
			if (c == null) continue;
			out.put(new JSONObject().put("calorienum", c.optString("calorie"))
					.put("recclass", c.optInt("category")).put("name", c.optString("name"))
					.put("unit", c.optInt("unit")));
		}
		return out;
	}

	/** Attachments arrive as {type, filetype, attpath, attsize}. */
	private static JSONArray attachArray(JSONArray in) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; in != null && i < in.length(); i++) {
			JSONObject a = in.optJSONObject(i);
			if (a == null) continue;
			out.put(new JSONObject().put("attpath", a.optString("attpath"))
					.put("filetype", a.optInt("filetype")));
		}
		return out;
	}

	private Topic topic(int qaid) throws ApiError {
		Topic t = find(topics, x -> x.qaid == qaid);
		if (t == null) throw new ApiError("3001");
		return t;
	}

	/* ---------------------------- subjects ---------------------------- */

	private Object getSubjectHomeList(JSONObject d) throws JSONException {
		JSONArray out = new JSONArray();
		for (Subject s : pageDown(subjects, s -> s.subid, s -> true, d.optInt("subid"), length(d))) {
			JSONObject o = new JSONObject();
			o.put("subid", s.subid);
			o.put("title", s.title);
			o.put("content", s.content);
			o.put("cover", s.cover);
			o.put("viewfree", s.viewfree);
			o.put("viewmode", s.viewmode);
			o.put("savetime", s.savetime);
			o.put("qaid", s.qaid);
			out.put(o);
		}
		return out;
	}

	private Object getSubjectDetail(JSONObject d) throws ApiError {
		return freeSubject(d.optInt("subid")).sources;
	}

	private Object exportToWeb(JSONObject d) throws JSONException {
		Export e = new Export();
		e.id = nextId("exports");
		e.uid = d.optInt("uid");
		e.locid = d.optInt("locid");
		e.device = d.optString("device");
		e.name = d.optString("name");
		e.calorienum = d.optString("calorienum");
		e.category = d.optInt("category");
		e.unit = d.optInt("unit");
		e.type = d.optInt("type");
		exports.add(e);
		return new JSONObject().put("result", e.id);
	}

	/** Answers the user's check-ins of this subject in this month. */
	private Object checkInSubject(JSONObject d) throws ApiError, JSONException {
		User me = auth(d);
		Subject s = freeSubject(d.optInt("subid"));
		int ym = yearMonth(), day = LocalDate.now().getDayOfMonth();
		if (find(signs, x -> x.subid == s.subid && x.uid == me.uid && x.yearmonth == ym && x.day == day) != null) {
			throw new ApiError("4002");
		}
		Sign g = new Sign();
		g.signid = nextId("signs");
		g.subid = s.subid;
		g.type = d.optInt("type");
		g.uid = me.uid;
		g.nickname = nickname(d, me);
		g.yearmonth = ym;
		g.day = day;
		g.savetime = now();
		signs.add(g);
		return mySigns(s.subid, me.uid, ym);
	}

	private Object getSubjectCheckInList(JSONObject d) throws ApiError, JSONException {
		User me = auth(d);
		Subject s = subject(d.optInt("subid"));
		return mySigns(s.subid, me.uid, parseInt(d.optString("yearmonth"), yearMonth()));
	}

	private Object getSubjectSignUserList(JSONObject d) throws ApiError, JSONException {
		auth(d);
		Subject s = subject(d.optInt("subid"));
		int ym = parseInt(d.optString("yearmonth"), yearMonth()), day = d.optInt("day");
		JSONArray out = new JSONArray();
		for (Sign g : pageDown(signs, g -> g.signid,
				g -> g.subid == s.subid && g.yearmonth == ym && (day <= 0 || g.day == day),
				d.optInt("signid"), length(d))) {
			out.put(new JSONObject().put("signid", g.signid).put("yearmonth", g.yearmonth)
					.put("day", g.day).put("uid", g.uid).put("nickname", g.nickname)
					.put("savetime", g.savetime));
		}
		return out;
	}

	private JSONArray mySigns(int subid, int uid, int ym) throws JSONException {
		JSONArray out = new JSONArray();
		for (Sign g : pageDown(signs, g -> g.signid, g -> g.subid == subid && g.uid == uid && g.yearmonth == ym,
				0, Integer.MAX_VALUE)) {
			out.put(new JSONObject().put("checkid", g.signid).put("yearmonth", g.yearmonth)
					.put("day", g.day).put("savetime", g.savetime));
		}
		return out;
	}

	private Subject subject(int subid) throws ApiError {
		Subject s = find(subjects, x -> x.subid == subid);
		if (s == null) throw new ApiError("4003");
		return s;
	}

	private Subject freeSubject(int subid) throws ApiError {
		Subject s = subject(subid);
		if (s.viewfree != 0) throw new ApiError("4001");
		return s;
	}

	/* ----------------------------- groups ----------------------------- */

	private Object createNewGroup(JSONObject d) throws ApiError, JSONException {
		User me = auth(d);
		String name = d.optString("name").trim();
		if (name.isEmpty()) throw new ApiError("1005");
		Group g = new Group();
		g.groupid = nextId("groups");
		g.uid = me.uid;
		g.nickname = nickname(d, me);
		g.name = name;
		g.brief = d.optString("brief");
		g.cover = d.optString("cover");
		g.savetime = now();
		groups.add(g);
		Member m = addMember(g.groupid, me.uid, g.nickname);
		m.master = MASTER_CREATOR;
		return new JSONObject().put("groupid", g.groupid);
	}

	/** Only brief and cover can change; a key that was not sent keeps its value. */
	private Object editGroupInfo(JSONObject d) throws ApiError, JSONException {
		User me = auth(d);
		Group g = group(d);
		if (g.uid != me.uid) throw new ApiError("5006");
		if (d.has("brief")) g.brief = d.optString("brief");
		if (d.has("cover")) g.cover = d.optString("cover");
		return new JSONObject().put("updateid", g.groupid);
	}

	/** The groups with the most members. */
	private Object getHotGroupList(JSONObject d) throws ApiError, JSONException {
		auth(d);
		List<Group> sorted = new ArrayList<Group>(groups);
		Collections.reverse(sorted);
		sorted.sort((a, b) -> memberCount(b.groupid) - memberCount(a.groupid));
		JSONArray out = new JSONArray();
		for (Group g : sorted.subList(0, Math.min(length(d), sorted.size()))) out.put(groupJson(g));
		return out;
	}

	private Object getGroupList(JSONObject d) throws ApiError, JSONException {
		auth(d);
		JSONArray out = new JSONArray();
		for (Group g : pageDown(groups, g -> g.groupid, g -> true, d.optInt("groupid"), length(d))) {
			out.put(groupJson(g));
		}
		return out;
	}

	private Object getUserCreatedGroupList(JSONObject d) throws ApiError, JSONException {
		User me = shownUser(d);
		JSONArray out = new JSONArray();
		for (Group g : pageDown(groups, g -> g.groupid, g -> g.uid == me.uid, 0, Integer.MAX_VALUE)) {
			out.put(groupJson(g));
		}
		return out;
	}

	private Object getUserJoinedGroupList(JSONObject d) throws ApiError, JSONException {
		User me = shownUser(d);
		JSONArray out = new JSONArray();
		for (Member m : pageDown(members, m -> m.memberid, m -> m.uid == me.uid && !m.left, 0, Integer.MAX_VALUE)) {
			Group g = find(groups, x -> x.groupid == m.groupid);
			out.put(new JSONObject().put("memberid", m.memberid).put("groupid", m.groupid)
					.put("status", m.status).put("master", m.master).put("detail", groupJson(g)));
		}
		return out;
	}

	/** UserTeamActivity sends the uid of the user shown with the token of the signed-in viewer. */
	private User shownUser(JSONObject d) throws ApiError {
		int uid = d.optInt("uid");
		if (uid <= 0) throw new ApiError("1004");
		if (find(new ArrayList<User>(users.values()), u -> u.token.equals(d.optString("token"))) == null) throw new ApiError("1003");
		User u = users.get(uid);
		if (u == null) throw new ApiError("2002");
		return u;
	}

	private Object joinGroup(JSONObject d) throws ApiError, JSONException {
		User me = auth(d);
		Group g = group(d);
		Member m = member(g.groupid, me.uid);
		if (m != null && !m.left) throw new ApiError("5002");
		if (m != null) {
			m.left = false;
			m.jointime = now();
		} else {
			m = addMember(g.groupid, me.uid, nickname(d, me));
		}
		notify(g.uid, me, LINK_GROUP, g.groupid, m.nickname + " joined your group " + g.name);
		return new JSONObject().put("memberid", m.memberid);
	}

	private Object leaveGroup(JSONObject d) throws ApiError, JSONException {
		User me = auth(d);
		Group g = group(d);
		Member m = member(g.groupid, me.uid);
		if (m == null || m.left) throw new ApiError("5005");
		if (m.master == MASTER_CREATOR) throw new ApiError("5003");
		m.left = true;
		return new JSONObject().put("actrows", 1);
	}

	/** Mute and block stay on a member who leaves and comes back. */
	private Object joinGroupAgain(JSONObject d) throws ApiError, JSONException {
		User me = auth(d);
		Group g = group(d);
		Member m = member(g.groupid, me.uid);
		if (m == null) throw new ApiError("5005");
		if (!m.left) throw new ApiError("5002");
		m.left = false;
		m.jointime = now();
		return new JSONObject().put("actrows", 1);
	}

	/** The caller's own member record; uid 0 and status 5 when the caller never joined. */
	private Object checkUserAuthority(JSONObject d) throws ApiError, JSONException {
		User me = auth(d);
		Group g = group(d);
		Member m = member(g.groupid, me.uid);
		JSONObject o = new JSONObject().put("groupid", g.groupid);
		if (m == null) {
			return o.put("uid", 0).put("status", STATUS_NOT_MEMBER).put("master", 0);
		}
		return o.put("uid", m.uid).put("memberid", m.memberid)
				.put("status", m.left ? STATUS_LEFT : m.status).put("master", m.master);
	}

	/** status 0 restores, 2 mutes and 3 blocks a member; only the creator may do it. */
	private Object memberManage(JSONObject d) throws ApiError, JSONException {
		User me = auth(d);
		Group g = group(d);
		if (g.uid != me.uid) throw new ApiError("5006");
		Member m = member(g.groupid, d.optInt("objuid"));
		if (m == null || m.left) throw new ApiError("5005");
		int status = d.optInt("status");
		if (status != STATUS_NORMAL && status != STATUS_MUTED && status != STATUS_BLOCKED) throw new ApiError("1005");
		m.status = status;
		String what = status == STATUS_MUTED ? "muted you" : status == STATUS_BLOCKED ? "blocked you" : "restored you";
		notify(m.uid, me, LINK_GROUP, g.groupid, me.account + " " + what + " in " + g.name);
		return new JSONObject().put("memberid", m.memberid);
	}

	private Object getGroupMemberList(JSONObject d) throws ApiError, JSONException {
		auth(d);
		Group g = group(d);
		JSONArray out = new JSONArray();
		for (Member m : pageUp(members, m -> m.memberid, m -> m.groupid == g.groupid && !m.left,
				d.optInt("memberid"), length(d))) {
			JSONObject o = new JSONObject();
			o.put("memberid", m.memberid);
			o.put("groupid", m.groupid);
			o.put("uid", m.uid);
			o.put("nickname", m.nickname);
			o.put("jointime", m.jointime);
			o.put("checktime", m.checktime);
			o.put("status", m.status);
			o.put("master", m.master);
			out.put(o);
		}
		return out;
	}

	/** Once a day per member; answers the group's check-ins of this month. */
	private Object dailyCheckinGroup(JSONObject d) throws ApiError, JSONException {
		User me = auth(d);
		Group g = group(d);
		Member m = member(g.groupid, me.uid);
		if (m == null || m.left) throw new ApiError("5005");
		if (m.status == STATUS_BLOCKED) throw new ApiError("5004");
		int ym = yearMonth(), day = LocalDate.now().getDayOfMonth();
		if (find(checks, x -> x.groupid == g.groupid && x.uid == me.uid && x.yearmonth == ym && x.day == day) != null) {
			throw new ApiError("4002");
		}
		GroupCheck c = new GroupCheck();
		c.activid = nextId("checks");
		c.groupid = g.groupid;
		c.uid = me.uid;
		c.nickname = nickname(d, me);
		c.message = d.optString("message");
		c.yearmonth = ym;
		c.day = day;
		c.savetime = now();
		checks.add(c);
		m.checktime = c.savetime;
		return groupChecks(g.groupid, ym, 0, 0, Integer.MAX_VALUE);
	}

	private Object getGroupCheckList(JSONObject d) throws ApiError, JSONException {
		auth(d);
		Group g = group(d);
		return groupChecks(g.groupid, parseInt(d.optString("yearmonth"), yearMonth()), d.optInt("day"),
				d.optInt("activid"), length(d));
	}

	private Object getGroupCheckMonthList(JSONObject d) throws ApiError, JSONException {
		auth(d);
		Group g = group(d);
		return groupChecks(g.groupid, parseInt(d.optString("yearmonth"), yearMonth()), 0, 0, Integer.MAX_VALUE);
	}

	private JSONArray groupChecks(int groupid, int ym, int day, int lastId, int length) throws JSONException {
		JSONArray out = new JSONArray();
		for (GroupCheck c : pageDown(checks, c -> c.activid,
				c -> c.groupid == groupid && c.yearmonth == ym && (day <= 0 || c.day == day), lastId, length)) {
			out.put(new JSONObject().put("activid", c.activid).put("yearmonth", c.yearmonth)
					.put("day", c.day).put("uid", c.uid).put("nickname", c.nickname)
					.put("savetime", c.savetime).put("message", c.message));
		}
		return out;
	}

	/** Answers the posted chat as a one-item list. */
	private Object postChat(JSONObject d) throws ApiError, JSONException {
		User me = auth(d);
		Group g = group(d);
		Member m = member(g.groupid, me.uid);
		if (m == null || m.left) throw new ApiError("5005");
		if (m.status == STATUS_MUTED || m.status == STATUS_BLOCKED) throw new ApiError("5004");
		String message = d.optString("message");
		String atturl = d.optString("atturl");
		if (message.trim().isEmpty() && atturl.isEmpty()) throw new ApiError("3004");
		Chat c = new Chat();
		c.chatid = nextId("chats");
		c.groupid = g.groupid;
		c.uid = me.uid;
		c.nickname = nickname(d, me);
		c.message = message;
		c.atttype = d.optInt("atttype");
		c.atturl = atturl;
		c.savetime = now();
		chats.add(c);
		return new JSONArray().put(chatJson(c));
	}

	/** Chats after chatid, the oldest length of them, newest first; chatid 0 gives the newest. */
	private Object getLatestChat(JSONObject d) throws ApiError, JSONException {
		auth(d);
		Group g = group(d);
		int last = d.optInt("chatid");
		List<Chat> list = last > 0
				? pageUp(chats, c -> c.chatid, c -> c.groupid == g.groupid, last, length(d))
				: pageDown(chats, c -> c.chatid, c -> c.groupid == g.groupid, 0, length(d));
		if (last > 0) Collections.reverse(list);
		JSONArray out = new JSONArray();
		for (Chat c : list) out.put(chatJson(c));
		return out;
	}

	/** Chats before chatid, newest first; empty once past the oldest. */
	private Object getHistoryChat(JSONObject d) throws ApiError, JSONException {
		auth(d);
		Group g = group(d);
		JSONArray out = new JSONArray();
		for (Chat c : pageDown(chats, c -> c.chatid, c -> c.groupid == g.groupid, d.optInt("chatid"), length(d))) {
			out.put(chatJson(c));
		}
		return out;
	}

	private static JSONObject chatJson(Chat c) throws JSONException {
		return new JSONObject().put("chatid", c.chatid).put("uid", c.uid).put("message", c.message)
				.put("savetime", c.savetime).put("nickname", c.nickname)
				.put("atttype", c.atttype).put("atturl", c.atturl);
	}

	private JSONObject groupJson(Group g) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("groupid", g.groupid);
		o.put("name", g.name);
		o.put("brief", g.brief);
		o.put("status", g.status);
		o.put("cover", g.cover);
		o.put("nickname", g.nickname);
		o.put("savetime", g.savetime);
		o.put("uid", g.uid);
		o.put("members", memberCount(g.groupid));
		o.put("type", g.type);
		return o;
	}

	private Group group(JSONObject d) throws ApiError {
		int groupid = d.optInt("groupid");
		Group g = find(groups, x -> x.groupid == groupid);
		if (g == null) throw new ApiError("5001");
		return g;
	}

	private Member member(int groupid, int uid) {
		return find(members, m -> m.groupid == groupid && m.uid == uid);
	}

	private Member addMember(int groupid, int uid, String nickname) {
		Member m = new Member();
		m.memberid = nextId("members");
		m.groupid = groupid;
		m.uid = uid;
		m.nickname = nickname;
		m.jointime = now();
		members.add(m);
		return m;
	}

	private int memberCount(int groupid) {
		return count(members, m -> m.groupid == groupid && !m.left);
	}

	/* ------------------------ notices and inbox ------------------------ */

	private Object getSystemNotice(JSONObject d) throws JSONException {
		JSONArray out = new JSONArray();
		for (Notice n : pageDown(notices, n -> n.sysid, n -> true, d.optInt("sysid"), length(d))) {
			out.put(new JSONObject().put("sysid", n.sysid).put("title", n.title)
					.put("content", n.content).put("pubtime", n.pubtime));
		}
		return out;
	}

	private Object inboxList(JSONObject d, int linktype) throws ApiError, JSONException {
		int uid = d.optInt("uid");
		if (uid <= 0) throw new ApiError("1004");
		JSONArray out = new JSONArray();
		for (Inbox b : pageDown(inbox, b -> b.boxid, b -> b.uid == uid && b.linktype == linktype,
				d.optInt("boxid"), length(d))) {
			JSONObject o = new JSONObject();
			o.put("boxid", b.boxid);
			o.put("senduid", b.senduid);
			o.put("sender", b.sender);
			o.put("savetime", b.savetime);
			o.put("status", b.status);
			o.put("message", b.message);
			o.put("linkid", b.linkid);
			o.put("linktype", b.linktype);
			out.put(o);
		}
		return out;
	}

	/** Puts a message in the inbox of uid, unless the sender is that user. */
	private void notify(int uid, User sender, int linktype, int linkid, String message) {
		if (uid <= 0 || uid == sender.uid) return;
		Inbox b = new Inbox();
		b.boxid = nextId("inbox");
		b.uid = uid;
		b.senduid = sender.uid;
		b.sender = sender.account;
		b.linktype = linktype;
		b.linkid = linkid;
		b.message = message;
		b.savetime = now();
		inbox.add(b);
	}

	/* ------------------------------ sync ------------------------------ */

	/** One record per user and day; posting the same day again replaces it under the same id. */
	private Object postDailyCalorie(JSONObject d) throws ApiError, JSONException {
		User me = signedIn(d);
		int date = d.optInt("date");
		if (date <= 0) throw new ApiError("1005");
		DayCalorie c = find(dayCalories, x -> x.uid == me.uid && x.date == date);
		if (c == null) {
			c = new DayCalorie();
			c.syncid = nextId("dayCalories");
			c.uid = me.uid;
			c.date = date;
			dayCalories.add(c);
		}
		c.device = d.optString("device");
		c.calories = d.optJSONArray("calories");
		c.osid = d.optInt("osid");
		return new JSONObject().put("syncid", c.syncid);
	}

	/* ----------------------------- helpers ----------------------------- */

	/** For the calls that send a token: uid 0 gives 1004, a token that does not match 1003. */
	private User auth(JSONObject d) throws ApiError {
		int uid = d.optInt("uid");
		if (uid <= 0) throw new ApiError("1004");
		User u = users.get(uid);
		if (u == null || !u.token.equals(d.optString("token"))) throw new ApiError("1003");
		return u;
	}

	/** For the writes that send no token: the uid must be a registered user. */
	private User signedIn(JSONObject d) throws ApiError {
		int uid = d.optInt("uid");
		if (uid <= 0) throw new ApiError("1004");
		User u = users.get(uid);
		if (u == null) throw new ApiError("2002");
		return u;
	}

	private static int targetUid(JSONObject d, User me) {
		int objUid = d.optInt("objuid");
		return objUid > 0 ? objUid : me.uid;
	}

	private static String nickname(JSONObject d, User me) {
		String nick = d.optString("nickname").trim();
		return nick.isEmpty() ? me.account : nick;
	}

	private User findAccount(String account) {
		for (User u : users.values()) if (u.account.equals(account)) return u;
		return null;
	}

	private User findEmail(String email) {
		for (User u : users.values()) if (u.email.equalsIgnoreCase(email)) return u;
		return null;
	}

	private static boolean isEmail(String email) {
		int at = email.indexOf('@');
		return at > 0 && email.indexOf('.', at) > at + 1 && !email.endsWith(".");
	}

	private static int length(JSONObject d) {
		int length = d.optInt("length");
		return length > 0 ? length : 20;
	}

	private static int parseInt(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static int yearMonth() {
		LocalDate today = LocalDate.now();
		return today.getYear() * 100 + today.getMonthValue();
	}

	private int nextId(String kind) {
		int id = lastIds.getOrDefault(kind, 0) + 1;
		lastIds.put(kind, id);
		return id;
	}

	private static <T> T find(List<T> list, Predicate<T> match) {
		for (T t : list) if (match.test(t)) return t;
		return null;
	}

	private static <T> int count(List<T> list, Predicate<T> match) {
		int n = 0;
		for (T t : list) if (match.test(t)) n++;
		return n;
	}

	/** Newest first: matching items with an id below lastId (all when lastId is 0), at most length. */
	private static <T> List<T> pageDown(List<T> list, ToIntFunction<T> id, Predicate<T> match, int lastId, int length) {
		List<T> out = new ArrayList<T>();
		for (int i = list.size() - 1; i >= 0 && out.size() < length; i--) {
			T t = list.get(i);
			if (match.test(t) && (lastId <= 0 || id.applyAsInt(t) < lastId)) out.add(t);
		}
		return out;
	}

	/** Oldest first: matching items with an id above lastId, at most length. */
	private static <T> List<T> pageUp(List<T> list, ToIntFunction<T> id, Predicate<T> match, int lastId, int length) {
		List<T> out = new ArrayList<T>();
		for (int i = 0; i < list.size() && out.size() < length; i++) {
			T t = list.get(i);
			if (match.test(t) && id.applyAsInt(t) > lastId) out.add(t);
		}
		return out;
	}

	/* ------------------------------ seed ------------------------------ */

	/**
	 * Subjects (each with its forum topic in the check-in board, 32, and a cover path) and system
	 * notices come from the site's editors, so the app cannot create them.
	 */
	private void seed() throws JSONException {
		long t = now();
		addSubject("Seven days of vegetables", "Eat one more portion of vegetables every day for a week.", 0, t,
				source("Start the day with a green smoothie.", 1, t,
						new JSONObject().put("comid", 1).put("title", "Spinach").put("type", "100 g").put("data", "24")),
				source("Swap one snack for raw carrots.", 2, t, null));
		addSubject("Walk after dinner", "A short walk after every dinner for two weeks.", 0, t,
				source("Twenty minutes at an easy pace is enough.", 1, t, null));
		addSubject("Coach plan: thirty days", "A thirty-day plan with a personal coach, for members only.", 1, t,
				source("Day one: measure your waist and weight.", 1, t, null));
		addNotice("Welcome", "Welcome to the food diary community. Be kind and share what works for you.", t);
		addNotice("Check-in subjects", "New check-in subjects are open: check in once a day to keep your streak.", t);
	}

	private void addSubject(String title, String content, int viewfree, long savetime, JSONObject... sources) {
		Subject s = new Subject();
		s.subid = nextId("subjects");
		s.title = title;
		s.content = content;
		s.viewfree = viewfree;
		s.savetime = savetime;
		s.cover = "/subject/cover" + s.subid + ".jpg";
		s.qaid = addTopic(0, "Editors", title + ": " + content, 32).qaid;
		s.sources = new JSONArray();
		for (JSONObject src : sources) s.sources.put(src);
		subjects.add(s);
	}

	/** One step of a subject; cangtype 21 attaches a food item to it. */
	private JSONObject source(String content, int order, long savetime, JSONObject food) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("srcid", nextId("sources"));
		o.put("content", content);
		o.put("imgurl", "");
		o.put("savetime", savetime);
		o.put("likeNum", 0);
		o.put("showorder", String.valueOf(order));
		JSONArray cangList = new JSONArray();
		if (food != null) cangList.put(new JSONObject().put("cangtype", 21).put("itemNode", food));
		o.put("cangList", cangList);
		return o;
	}

	private void addNotice(String title, String content, long pubtime) {
		Notice n = new Notice();
		n.sysid = nextId("notices");
		n.title = title;
		n.content = content;
		n.pubtime = pubtime;
		notices.add(n);
	}
}
