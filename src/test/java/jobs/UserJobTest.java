/*
 * Tests the user screens against a local API server: the signed-in user's home, another user's
 * profile, the question, reply and group lists, and the notices and inbox. Data is seeded by
 * calling the app's own request controls through call, which hands them a main-looper handler,
 * lets the server settle and keeps the answer message. Screens are then built with Robolectric,
 * settled again so their own requests return, and checked through their views and the intents they
 * start. List screens hold back their first request for two seconds, which pull waits out before
 * settling. The post helper reads the server's state directly, without the app.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import httpcontrol.FeedControl;
import httpcontrol.QuestionControl;
import httpnode.ForumTopicNode;
import httpnode.GroupNode;
import httpnode.UserInfoNode;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.Consumer;

import msm.immdo.com.AssitMainActivity;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.PlanMainActivity;
import msm.immdo.com.R;
import msm.immdo.com.SettingActivity;
import msm.immdo.com.WebBrowserScreen;
import msm.immdo.com.WeightArtActivity;

import node.BodyNode;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import httpbase.AsyncHttpPost;
import social.ClubPOIActivity;
import social.GroupChatActivity;
import social.LoginActivity;
import social.QuestionDetailActivity;
import social.UserHomeActivity;
import social.UserMsgHomeActivity;
import social.UserProfileActivity;
import social.UserQuestionActivity;
import social.UserReplyActivity;
import social.UserTeamActivity;
import sqlite.BodyController;
import testsupport.ApiServer;

/** Jobs 24-26: the user home, another user's profile, a user's lists, the notices and inbox. */
@RunWith(RobolectricTestRunner.class)
public class UserJobTest {
	/**
	 * The rule gives each test a fresh server; signUp leaves the last user signed in on the
	 * device.
	 */
	@Rule
	public ApiServer api = new ApiServer();

	/** Runs one request of the app's controls and returns its answer. */
	private static Message call(Consumer<Handler> request) {
		// A one-element array lets the anonymous handler pass the message out to this method.
		final Message[] out = new Message[1];
		request.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because the looper recycles the original once
				// handleMessage returns.
				out[0] = Message.obtain(msg);
			}
		});
		// Settling delivers the server's answer to the handler before the copy is read; if no
		// message arrives, null is returned.
		ApiServer.settle();
		return out[0];
	}

	private static int topic(UserInfoNode u, String text) {
		// The reply's obj holds the new question's id as an Integer; a null answer makes the cast
		// fail with an exception.
		return (Integer) call(h -> new QuestionControl(MsmApplication.getInstance(), h)
				.askNewQuestion(u.getUid(), u.getNickname(), u.getDevice(), text, "1", 0, null, null, 0)).obj;
	}

	private static void reply(UserInfoNode u, int qaid, String text) {
		call(h -> new QuestionControl(MsmApplication.getInstance(), h)
				.postQuestionReply(u.getUid(), qaid, u.getNickname(), text, u.getDevice(), 0, null, null));
	}

	private static int group(UserInfoNode u, String name) {
		// Like topic, returns the new group's id from the reply's obj.
		return (Integer) call(h -> new FeedControl(MsmApplication.getInstance(), h)
				.addNewGroup(u.getUid(), u.getNickname(), name, "we walk", "", u.getToken())).obj;
	}

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static Intent tapRow(Activity a, ListView list, int position) {
		// A null view is passed; the lists here only use the position and id.
		list.performItemClick(null, position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	private static String rowText(ListView list, int position, int id) {
		// A fresh row is built from the adapter, so rows off screen or not yet laid out can be
		// read.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Waits out the list screens' two-second pull delay and the request it sends. */
	private static void pull() {
		// idleFor moves the paused main looper's clock forward by two seconds so the delayed load
		// runs, and the settle then lets its request finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ApiServer.settle();
	}

	@Test
	public void userHomeShowsCountsOpensItsRowsAndUploadsTheBody() throws Exception {
		// abe signs up last and so is the signed-in user whose home is shown.
		UserInfoNode bea = ApiServer.signUp("bea", "secret1");
		UserInfoNode abe = ApiServer.signUp("abe", "secret1");
		// abe asks one topic and answers bea's twice, giving home counts of one question and two
		// replies.
		topic(abe, "How much rice is too much?");
		int other = topic(bea, "Best evening walk?");
		reply(abe, other, "Forty minutes along the river");
		reply(abe, other, "Then some stretching");
		BodyNode body = new BodyNode();
		body.setSpec(1);
		body.setHeight(172);
		body.setAge(33);
		body.setWeight("68.5");
		body.setSaveDate(20240101);
		BodyController bodies = new BodyController(MsmApplication.getInstance());
		// The body record is stored locally before the home opens; the height and weight later
		// read from the server show that opening the home uploaded it.
		bodies.insert(body);
		bodies.close();

		UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class).setup().get();
		// Settling lets the home's requests for the user data and the body upload finish.
		ApiServer.settle();
		assertEquals("abe", ((TextView) home.findViewById(R.id.sns_user_home_nick)).getText().toString());
		// Signed in, the sign-in prompt is hidden.
		assertFalse(home.findViewById(R.id.sns_user_home_need_login).isShown());
		ListView rows = home.findViewById(R.id.sns_user_home_main_list);
		assertEquals(8, rows.getAdapter().getCount());
		assertEquals("我的提问", rowText(rows, 1, R.id.sns_uc_homeitem_txt));
		assertEquals("1", rowText(rows, 1, R.id.sns_user_home_item_num));
		assertEquals("2", rowText(rows, 2, R.id.sns_user_home_item_num));
		// Asks the server for the user's home data directly, with the uid and token.
		JSONObject onServer = post("getUserHomeData", new JSONObject().put("uid", abe.getUid())
				.put("token", abe.getToken())).getJSONObject("result");
		assertEquals(172, onServer.getInt("height"));
		assertEquals("68.5", onServer.getString("weight"));

		Class<?>[] opens = { WeightArtActivity.class, UserQuestionActivity.class, UserReplyActivity.class,
				UserTeamActivity.class, ClubPOIActivity.class, PlanMainActivity.class, UserMsgHomeActivity.class,
				WebBrowserScreen.class };
		for (int i = 0; i < opens.length; i++) {
			Intent next = tapRow(home, rows, i);
			assertEquals(opens[i].getName(), next.getComponent().getClassName());
			// The question, reply and group rows pass the user's uid as msm_parm.
			if (i >= 1 && i <= 3) assertEquals(abe.getUid(), next.getIntExtra("msm_parm", 0));
		}
		assertEquals(AssitMainActivity.class.getName(),
				click(home, R.id.sns_user_home_toolbox).getComponent().getClassName());
		assertEquals(SettingActivity.class.getName(),
				click(home, R.id.sns_user_home_settings).getComponent().getClassName());
	}

	@Test
	public void signedOutTheUserRowsAskToSignIn() {
		// No one is signed up here, so the rows that need an account go to the login screen.
		UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class).setup().get();
		ListView rows = home.findViewById(R.id.sns_user_home_main_list);
		// Rows 1, 2, 3 and 6: questions, replies, groups and the message centre.
		for (int i : new int[] { 1, 2, 3, 6 }) {
			assertEquals(LoginActivity.class.getName(), tapRow(home, rows, i).getComponent().getClassName());
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void anotherUsersProfileShowsHerCountsAndLinks() {
		UserInfoNode bea = ApiServer.signUp("bea", "secret1");
		topic(bea, "Is tea a drink or a food?");
		// bea asks two topics and answers one, so her profile shows 2 and 1.
		reply(bea, topic(bea, "Soup before dinner?"), "Yes, a small bowl");
		// A second sign-up makes abe the signed-in user, so the profile is of someone else.
		ApiServer.signUp("abe", "secret1");

		Intent fromTopic = new Intent(MsmApplication.getInstance(), UserProfileActivity.class)
				.putExtra("msm_parm", bea.getUid()).putExtra("msm_opt", "bea");
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, fromTopic).setup().get();
		ApiServer.settle();
		assertEquals("bea", ((TextView) profile.findViewById(R.id.sns_pro_her_nick)).getText().toString());
		assertEquals("2", ((TextView) profile.findViewById(R.id.sns_pro_herask_num)).getText().toString());
		assertEquals("1", ((TextView) profile.findViewById(R.id.sns_pro_reply_num)).getText().toString());
		int[] lays = { R.id.sns_pro_her_question_lay, R.id.sns_pro_her_reply_lay, R.id.sns_pro_her_grp_lay };
		Class<?>[] opens = { UserQuestionActivity.class, UserReplyActivity.class, UserTeamActivity.class };
		for (int i = 0; i < lays.length; i++) {
			Intent next = click(profile, lays[i]);
			assertEquals(opens[i].getName(), next.getComponent().getClassName());
			// Each link passes on the profile owner's uid, not the signed-in user's.
			assertEquals(bea.getUid(), next.getIntExtra("msm_parm", 0));
		}
	}

	@Test
	public void questionsAndRepliesComeInPagesOfTwenty() {
		UserInfoNode abe = ApiServer.signUp("abe", "secret1");
		int first = topic(abe, "Topic 1");
		// 22 topics and 21 replies are one more than a page in each list, after a full page of
		// twenty.
		for (int i = 2; i <= 22; i++) topic(abe, "Topic " + i);
		for (int i = 1; i <= 21; i++) reply(abe, first, "Reply " + i);

		Intent mine = new Intent(MsmApplication.getInstance(), UserQuestionActivity.class)
				.putExtra("msm_parm", abe.getUid());
		UserQuestionActivity questions = Robolectric.buildActivity(UserQuestionActivity.class, mine).setup().get();
		ListView list = questions.findViewById(R.id.sns_user_qa_listview);
		ForumJobTest.scrollStops(list); // at the bottom of the empty list, while the first page is on its way
		pull();
		ListAdapter rows = list.getAdapter();
		// Two adapter entries are not data: a header at position 0 and the "more" footer, so data
		// rows run from 1.
		assertEquals(20, rows.getCount() - 2);
		// Newest first: row 1 holds the last topic asked.
		assertEquals("Topic 22", ((ForumTopicNode) rows.getItem(1)).getQuestion());
		loadMore(list);
		pull();
		// The second page adds the remaining two topics, the oldest last at position 22.
		assertEquals(22, list.getAdapter().getCount() - 2);
		assertEquals("Topic 1", ((ForumTopicNode) list.getAdapter().getItem(22)).getQuestion());
		loadMore(list);
		pull();
		// A third request returns nothing: a toast, and the count stays at 22.
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(22, list.getAdapter().getCount() - 2);
		Intent detail = tapRow(questions, list, 22);
		assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the whole topic node as msm_parm.
		assertEquals(first, ((ForumTopicNode) detail.getSerializableExtra("msm_parm")).getQaID());

		UserReplyActivity replies = Robolectric.buildActivity(UserReplyActivity.class,
				new Intent(mine).setClass(MsmApplication.getInstance(), UserReplyActivity.class)).setup().get();
		ListView replyList = replies.findViewById(R.id.sns_user_reply_listview);
		ForumJobTest.scrollStops(replyList);
		pull();
		assertEquals(20, replyList.getAdapter().getCount() - 2);
		loadMore(replyList);
		pull();
		// The second page of replies holds the single remaining reply.
		assertEquals(21, replyList.getAdapter().getCount() - 2);
		detail = tapRow(replies, replyList, 21);
		// Every reply was to the first topic, so its row opens that topic.
		assertEquals(first, ((ForumTopicNode) detail.getSerializableExtra("msm_parm")).getQaID());
	}

	@Test
	public void groupsCreatedAndJoinedOpenTheirChat() {
		UserInfoNode bea = ApiServer.signUp("bea", "secret1");
		int beas = group(bea, "Morning walkers");
		UserInfoNode abe = ApiServer.signUp("abe", "secret1");
		group(abe, "Rice counters");
		// abe joins bea's group after creating his own.
		call(h -> new FeedControl(MsmApplication.getInstance(), h)
				.joinThisGroup(abe.getUid(), abe.getNickname(), beas, abe.getToken(), abe.getDevice()));

		Intent mine = new Intent(MsmApplication.getInstance(), UserTeamActivity.class)
				.putExtra("msm_parm", abe.getUid()).putExtra("msm_opt", "abe");
		UserTeamActivity teams = Robolectric.buildActivity(UserTeamActivity.class, mine).setup().get();
		ApiServer.settle();
		ListView created = teams.findViewById(R.id.sns_user_created_listview);
		// The created list holds only the group abe made.
		assertEquals(1, created.getAdapter().getCount());
		assertEquals("Rice counters", ((GroupNode) created.getAdapter().getItem(0)).getName());
		// The right tab switches to the joined list and sends its request.
		teams.findViewById(R.id.sns_userteam_right).performClick();
		ApiServer.settle();
		ListView joined = teams.findViewById(R.id.sns_user_joined_listview);
		assertEquals(View.VISIBLE, joined.getVisibility());
		// Two joined groups are listed, bea's first; tapping it opens the chat with the group node
		// as msm_parm.
		assertEquals(2, joined.getAdapter().getCount());
		Intent chat = tapRow(teams, joined, 0);
		assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(beas, ((GroupNode) chat.getSerializableExtra("msm_parm")).getGroupID());

		// another user's groups, seen from her profile
		Intent hers = new Intent(mine).putExtra("msm_parm", bea.getUid()).putExtra("msm_opt", "bea");
		UserTeamActivity beaTeams = Robolectric.buildActivity(UserTeamActivity.class, hers).setup().get();
		ApiServer.settle();
		ListView beaCreated = beaTeams.findViewById(R.id.sns_user_created_listview);
		assertEquals(1, beaCreated.getAdapter().getCount());
		assertEquals("Morning walkers", ((GroupNode) beaCreated.getAdapter().getItem(0)).getName());
	}

	@Test
	public void noticesAndInboxTopics() {
		UserInfoNode bea = ApiServer.signUp("bea", "secret1");
		UserInfoNode abe = ApiServer.signUp("abe", "secret1");
		reply(bea, topic(abe, "Oats or eggs?"), "Eggs");

		UserMsgHomeActivity msgs = Robolectric.buildActivity(UserMsgHomeActivity.class).setup().get();
		ApiServer.settle();
		ListView list = msgs.findViewById(R.id.sns_msgcenter_listview);
		// The notices view lists two entries before the inbox is opened.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Check-in subjects", rowText(list, 0, R.id.sns_item_notice_title));
		// back on the notices before the inbox answers, twice: the inbox stays off them, listed once
		for (int i = 0; i < 2; i++) {
			msgs.findViewById(R.id.sns_msgcenter_right).performClick();
			msgs.findViewById(R.id.sns_msgcenter_left).performClick();
		}
		ApiServer.settle();
		assertEquals("Check-in subjects", rowText(list, 0, R.id.sns_item_notice_title));
		msgs.findViewById(R.id.sns_msgcenter_right).performClick();
		// On the inbox, the single message is bea's reply to abe's topic.
		ApiServer.settle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("bea replied to your topic: Eggs", rowText(list, 0, R.id.sns_item_noticeuser_cont));
		msgs.findViewById(R.id.sns_msgcenter_left).performClick();
		// Back on the notices, the list holds its two entries again without a new request.
		assertEquals(2, list.getAdapter().getCount());
	}

	/** Taps the list's "more" footer. */
	private static void loadMore(ListView list) {
		((View) ReflectionHelpers.getField(list, "mFooterView")).performClick();
	}

	private static JSONObject post(String action, JSONObject data) throws Exception {
		// The server's base address comes from the msm.api system property.
		HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("msm.api") + "/api/food.php").openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			// The body is form-encoded: the action name and the JSON data as a URL-encoded string.
			out.write(("action=" + action + "&data=" + URLEncoder.encode(data.toString(), "UTF-8")).getBytes("UTF-8"));
		}
		return new JSONObject(AsyncHttpPost.readText(conn.getInputStream()));
	}
}
