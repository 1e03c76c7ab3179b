/*
 * Drives the forum screens end to end under Robolectric against the ApiServer rule. Data is seeded
 * through the app's own QuestionControl and FeedControl, whose results arrive on a sink() handler
 * and are kept in the shared static last. The screens are then opened and their grids, list
 * footers, pull-down refresh, dialogs and buttons exercised. Every request is followed by
 * ApiServer.settle() or waitPosted() before asserting, since results come back as messages on the
 * main looper. ForumPostJobTest reuses last, sink(), postTopic, waitPosted and untilAnswered, so
 * their behaviour is shared by both files.
 */
package jobs;

import static testsupport.ApiServer.follow;
import static testsupport.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.LocalActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;

import httpcontrol.FeedControl;
import httpcontrol.QuestionControl;
import httpnode.ForumTopicNode;
import httpnode.GroupNode;
import httpnode.ReplyNode;
import httpnode.UserEasyNode;
import httpnode.UserInfoNode;

import launch.HostTabs;
import msm.immdo.com.MainActivity;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;
import msm.immdo.com.SharePanelActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import social.AttachmentPagerActivity;
import social.GroupChatActivity;
import social.GroupListActivity;
import social.PostQuestionActivity;
import social.PostReplyActivity;
import social.QuestionAskersActivity;
import social.QuestionBestActivity;
import social.QuestionDetailActivity;
import social.QuestionHomeActivity;
import social.QuestionListActivity;
import social.UserProfileActivity;
import testsupport.ApiServer;

/** Job 27: the forum tab's board grid, hot groups and "+", a board's topics, the selected topics. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostTabs.LocalActivities.class, HostTabs.RealTabHost.class, HostTabs.RealTabSpec.class })
public class ForumJobTest {
	// JUnit needs @Rule fields to be public; the rule's server is what every control and screen
	// here talks to.
	@Rule
	public ApiServer api = new ApiServer();

	// Shared by every sink() handler and both test classes: each handled message overwrites it, so
	// it must be read right after the settle that produced the wanted answer and before any other
	// control reports.
	static Message last;

	/** Setup through the app's own controls: the last message they report. */
	static Handler sink() {
		// Bound to the main looper, so messages are handled only when Robolectric runs that
		// looper, which settle() and idleFor do.
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is kept because the looper recycles the delivered Message after
				// handleMessage returns, which would clear its obj and what.
				last = Message.obtain(msg);
			}
		};
	}

	// Posts a topic on the given board as the given user with no calorie records or pictures, and
	// returns the new topic's id. The cast assumes the last message carries that id; any other
	// answer makes it throw.
	static int postTopic(UserInfoNode me, String text, String board) {
		new QuestionControl(MsmApplication.getInstance(), sink()).askNewQuestion(me.getUid(), me.getNickname(),
				me.getDevice(), text, board, 0, null, null, 0);
		// The settle must come before reading last, or last still holds the previous control's
		// message.
		ApiServer.settle();
		return (Integer) last.obj;
	}

	static void waitPosted() {
		// Advances the main looper's clock by two seconds so delayed posts by the screens run,
		// then settles the requests those posts started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ApiServer.settle();
	}

	@Test
	public void forumTabOpensBoardsHotGroupsPostAndSelectedTopicsInPages() throws Exception {
		// The signed-up user is also the app's current user, as the screens below act as them
		// without logging in.
		UserInfoNode me = ApiServer.signUp("forum27", "secret27");
		FeedControl feed = new FeedControl(MsmApplication.getInstance(), sink());
		// Six groups are made; the first hot-group slot later opens "group 6", the newest one.
		for (int i = 1; i <= 6; i++) {
			feed.addNewGroup(me.getUid(), me.getNickname(), "group " + i, "brief", "", me.getToken());
			ApiServer.settle();
		}
		// 21 topics, one more than the 20 a page holds, so the second page brings exactly one
		// topic.
		for (int i = 1; i <= 21; i++) {
			postTopic(me, "waist topic " + i, "21");
		}
		// Kept on a different board so it is the only topic that can reach the selected list.
		int other = postTopic(me, "a chest topic", "23");
		ApiServer.settle();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.main_radio_forum)).setChecked(true);
		ApiServer.settle();
		// MainActivity hosts its tabs in a LocalActivityManager held in its private field "lam";
		// the forum tab is registered under the id "forum".
		LocalActivityManager lam = ReflectionHelpers.getField(main, "lam");
		QuestionHomeActivity home = (QuestionHomeActivity) lam.getActivity("forum");
		GridView grid = home.findViewById(R.id.sns_grid_board_gv);
		// Board cells, counting the extra cells at positions 19 and 20 that open the selected
		// topics and the group list.
		assertEquals(21, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.sns_grid_grouphot_lay).getVisibility());

		home.findViewById(R.id.sns_grid_recommgrp1).performClick();
		Intent chat = shadowOf(home).getNextStartedActivity();
		assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("group 6", ((GroupNode) chat.getSerializableExtra("msm_parm")).getName());

		home.findViewById(R.id.sns_grid_add_btn).performClick();
		assertEquals(PostQuestionActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		grid.performItemClick(null, 20, 20);
		assertEquals(GroupListActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// the waist board: 20 newest topics, then the footer brings the 21st
		grid.performItemClick(null, 1, 1);
		QuestionListActivity list = follow(home, QuestionListActivity.class);
		assertEquals("瘦腰", ((TextView) list.findViewById(R.id.sns_home_top_title_txt)).getText().toString());
		ListView topics = list.findViewById(R.id.sns_home_listview);
		scrollStops(topics); // at the bottom of the empty list, while the first page is on its way
		waitPosted();
		// The list has a header row at 0 and a footer row at the end, hence the 2 subtracted; row
		// 1 is the newest topic, so "waist topic 21" comes first.
		assertEquals(20, topics.getAdapter().getCount() - 2);
		assertEquals("waist topic 21", ((ForumTopicNode) topics.getAdapter().getItem(1)).getQuestion());
		// a pull while the next page is on its way shows the first page alone
		clickFooter(topics);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// After the footer's request goes out, this waits until its answer is queued on the
		// screen's handler but not yet handled, so the pull below starts while page two is still
		// pending.
		untilAnswered(list, 205250);
		pullDown(topics);
		waitPosted();
		// Still 20 rows: the page-two answer that arrives after the pull is not appended to the
		// refreshed first page.
		assertEquals(20, topics.getAdapter().getCount() - 2);
		assertEquals("waist topic 21", ((ForumTopicNode) topics.getAdapter().getItem(1)).getQuestion());
		clickFooter(topics);
		waitPosted();
		// The footer click now loads page two: 20 + 1 = 21 topics, the oldest, "waist topic 1", at
		// row 21.
		assertEquals(21, topics.getAdapter().getCount() - 2);
		assertEquals("waist topic 1", ((ForumTopicNode) topics.getAdapter().getItem(21)).getQuestion());
		topics.performItemClick(null, 21, 21);
		assertEquals(QuestionDetailActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// a reply taken as the best answer puts the topic among the selected ones
		QuestionControl qc = new QuestionControl(MsmApplication.getInstance(), sink());
		qc.postQuestionReply(me.getUid(), other, me.getNickname(), "best answer", me.getDevice(), 0, null, null);
		ApiServer.settle();
		// Settled so the server knows the best answer before the selected-topics screen asks for
		// its list.
		qc.takeActionOnReply(me.getUid(), other, (Integer) 1, 1, me.getDevice(), me.getUid());
		ApiServer.settle();
		// Cell 19 opens the selected topics screen.
		grid.performItemClick(null, 19, 19);
		QuestionBestActivity best = follow(home, QuestionBestActivity.class);
		ListView bestList = best.findViewById(R.id.sns_best_selectedlistview);
		scrollStops(bestList);
		// The second idle event arrives while the first load may still be pending; the count of 1
		// below shows no duplicate row results.
		scrollStops(bestList);
		waitPosted();
		assertEquals(1, bestList.getAdapter().getCount() - 2);
		assertEquals("a chest topic", ((ForumTopicNode) bestList.getAdapter().getItem(1)).getQuestion());
	}

	@Test
	public void topicShowsRepliesInPagesVotesRepliesSharesProfilePicturesAndAskers() throws Exception {
		UserInfoNode asker = ApiServer.signUp("asker28", "secret28");
		JSONArray pictures = new JSONArray().put(new JSONObject().put("type", 0).put("filetype", 2)
				.put("attpath", "/att/1/1/1_5.jpg").put("attsize", "3"));
		JSONArray calories = new JSONArray().put(new JSONObject().put("category", 1).put("name", "rice")
				.put("unit", 100).put("calorie", "116"));
		new QuestionControl(MsmApplication.getInstance(), sink()).askNewQuestion(asker.getUid(), asker.getNickname(),
				asker.getDevice(), "how to lose waist", "21", 2, calories, pictures, 0);
		ApiServer.settle();
		int qaid = (Integer) last.obj;
		// The second sign-up makes the replier the current user, so the asker stays a different
		// user for the profile and askers checks.
		UserInfoNode me = ApiServer.signUp("replier28", "secret28");
		QuestionControl qc = new QuestionControl(MsmApplication.getInstance(), sink());
		// 21 replies, one past the 20 shown on the detail screen's first page.
		for (int i = 1; i <= 21; i++) {
			qc.postQuestionReply(me.getUid(), qaid, me.getNickname(), "reply " + i, me.getDevice(), 0, null, null);
			ApiServer.settle();
		}

		// Board 0 still lists the topic posted on board 21, so this list is not tied to one board.
		Intent board = new Intent().putExtra("msm_parm", 0).putExtra("msm_action", "最新帖子");
		QuestionListActivity list = Robolectric.buildActivity(QuestionListActivity.class, board).setup().get();
		waitPosted();
		((ListView) list.findViewById(R.id.sns_home_listview)).performItemClick(null, 1, 1);
		QuestionDetailActivity detail = follow(list, QuestionDetailActivity.class);
		waitPosted();
		assertEquals("how to lose waist", text(detail, R.id.sns_detail_question_txt));
		// The reply count shows all 21 although only 20 rows are loaded.
		assertEquals("21", text(detail, R.id.sns_detail_reply_num));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.sns_detail_conn_lay).getVisibility());
		ListView replies = detail.findViewById(R.id.sns_detail_listview);
		// The detail list has three rows besides the replies: a header at 0, the topic itself at 1
		// and the footer at the end; reply n sits at row n + 1, so "reply 21" is at row 22.
		assertEquals(20, replies.getAdapter().getCount() - 3);
		clickFooter(replies);
		waitPosted();
		assertEquals(21, replies.getAdapter().getCount() - 3);
		assertEquals("reply 21", ((ReplyNode) replies.getAdapter().getItem(22)).getReplyCont());

		// floor 1: ding, then the reply screen for that floor
		replies.performItemClick(null, 2, 2);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.snsdetails_moreaction_lay).getVisibility());
		detail.findViewById(R.id.sns_reply_ding_btn).performClick();
		ApiServer.settle();
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// The row is clicked again because the action bar has to be opened anew for each action.
		replies.performItemClick(null, 2, 2);
		detail.findViewById(R.id.sns_reply_reply_btn).performClick();
		Intent floor = shadowOf(detail).getNextStartedActivity();
		assertEquals(PostReplyActivity.class.getName(), floor.getComponent().getClassName());
		// The reply screen gets the topic id in msm_opt and the floor in msm_parm; the screen's
		// own reply button below sends floor 0 for the topic itself.
		assertEquals(qaid, floor.getIntExtra("msm_opt", 0));
		assertEquals(1, floor.getIntExtra("msm_parm", -1));
		detail.findViewById(R.id.sns_detail_reply_btn).performClick();
		assertEquals(0, shadowOf(detail).getNextStartedActivity().getIntExtra("msm_parm", -1));

		// the topic itself: share, the asker's profile, the pictures
		replies.performItemClick(null, 1, 1);
		// On the topic row there is nothing to vote on, so the ding button is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.sns_reply_ding_btn).getVisibility());
		detail.findViewById(R.id.sns_reply_share_btn).performClick();
		Intent share = shadowOf(detail).getNextStartedActivity();
		assertEquals(SharePanelActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("how to lose waist", share.getStringExtra("msm_opt"));
		detail.findViewById(R.id.sns_detail_avatar_asker).performClick();
		Intent profile = shadowOf(detail).getNextStartedActivity();
		assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(asker.getUid(), profile.getIntExtra("msm_parm", 0));
		GridView pics = detail.findViewById(R.id.sns_detail_attach_grid);
		// Position 0 is the topic's only picture, so the pager shows "1 / 1".
		pics.performItemClick(null, 0, 0);
		AttachmentPagerActivity pager = follow(detail, AttachmentPagerActivity.class);
		assertEquals("1 / 1", text(pager, R.id.indicator));

		// nothing opens the askers list: started by its name
		Intent askers = new Intent().setClassName(detail, "social.QuestionAskersActivity").putExtra("msm_parm", qaid);
		QuestionAskersActivity askersList = Robolectric.buildActivity(QuestionAskersActivity.class, askers).setup().get();
		waitPosted();
		ListView users = askersList.findViewById(R.id.sns_askers_listview);
		// Row 0 is a header; the asker is the first user listed.
		assertEquals("asker28", ((UserEasyNode) users.getAdapter().getItem(1)).getNickname());
		users.performItemClick(null, 1, 1);
		assertEquals(asker.getUid(), shadowOf(askersList).getNextStartedActivity().getIntExtra("msm_parm", 0));
	}

	/** Opens a topic's detail screen as the board list does and waits for its first page. */
	static QuestionDetailActivity openDetail(int qaid) {
		// Only the id is set; the detail screen loads the topic's text and replies from the
		// server.
		ForumTopicNode node = new ForumTopicNode();
		node.setQaID(qaid);
		QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class,
				new Intent().putExtra("msm_parm", node)).setup().get();
		waitPosted();
		return detail;
	}

	@Test
	public void dingOrCaiTwiceAndPagingPastTheLastTopicOrReply() {
		UserInfoNode me = ApiServer.signUp("voter", "secret");
		int qaid = postTopic(me, "only topic", "22");
		new QuestionControl(MsmApplication.getInstance(), sink()).postQuestionReply(me.getUid(), qaid,
				me.getNickname(), "only reply", me.getDevice(), 0, null, null);
		ApiServer.settle();

		QuestionDetailActivity detail = openDetail(qaid);
		ListView replies = detail.findViewById(R.id.sns_detail_listview);
		// Row 2 is the only reply.
		replies.performItemClick(null, 2, 2);
		detail.findViewById(R.id.sns_reply_ding_btn).performClick();
		ApiServer.settle();
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// After one ding, both a second ding and a cai on the same reply get the already-rated
		// toast, so the server tracks one vote per user and reply whichever way it went.
		for (int button : new int[] { R.id.sns_reply_ding_btn, R.id.sns_reply_cai_btn }) {
			replies.performItemClick(null, 2, 2);
			detail.findViewById(button).performClick();
			ApiServer.settle();
			assertEquals("你已经评价过了", ShadowToast.getTextOfLatestToast());
		}
		// Paging past the single reply reports that nothing more exists and leaves 1 reply row,
		// the 3 other rows being header, topic and footer.
		clickFooter(replies);
		waitPosted();
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(1, replies.getAdapter().getCount() - 3);

		Intent board = new Intent().putExtra("msm_parm", 22).putExtra("msm_action", "提臀");
		QuestionListActivity list = Robolectric.buildActivity(QuestionListActivity.class, board).setup().get();
		waitPosted();
		ListView topics = list.findViewById(R.id.sns_home_listview);
		// Board 22 holds only this topic, so the footer finds nothing and the list stays at one
		// row besides header and footer.
		clickFooter(topics);
		waitPosted();
		assertEquals(1, topics.getAdapter().getCount() - 2);
		assertEquals("only topic", ((ForumTopicNode) topics.getAdapter().getItem(1)).getQuestion());
	}

	private static void deleteWithCode(QuestionDetailActivity detail, int row, String code) {
		((ListView) detail.findViewById(R.id.sns_detail_listview)).performItemClick(null, row, row);
		detail.findViewById(R.id.sns_reply_delete_btn).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(code);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ApiServer.settle();
	}

	@Test
	public void adminDeletesAReplyOrTheTopicOnlyWithTheRightCode() {
		UserInfoNode asker = ApiServer.signUp("user1", "secret");
		int qaid = postTopic(asker, "spam topic", "21");
		new QuestionControl(MsmApplication.getInstance(), sink()).postQuestionReply(asker.getUid(), qaid,
				asker.getNickname(), "spam reply", asker.getDevice(), 0, null, null);
		ApiServer.settle();
		QuestionDetailActivity plain = openDetail(qaid);
		// The topic's own author, uid 1, is not shown the delete button.
		assertEquals(View.GONE, plain.findViewById(R.id.sns_reply_delete_btn).getVisibility());

		for (int i = 2; i <= 15; i++) {
			ApiServer.signUp("user" + i, "secret");
		}
		// After 15 sign-ups the current user is uid 15, and for this user the delete button
		// appears.
		assertEquals(15, MsmApplication.getInstance().getUserInfo().getUid());
		QuestionDetailActivity detail = openDetail(qaid);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.sns_reply_delete_btn).getVisibility());
		// A blank code is refused on the screen without a request.
		deleteWithCode(detail, 2, " ");
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		deleteWithCode(detail, 2, "1234");
		assertEquals("删除码错误", ShadowToast.getTextOfLatestToast());

		// The code "2580" is accepted: the reply goes and the reply count drops to 0.
		deleteWithCode(detail, 2, "2580");
		waitPosted();
		assertEquals("0", text(detail, R.id.sns_detail_reply_num));
		deleteWithCode(detail, 1, "2580");
		waitPosted();
		// The toast asserted after deleting the topic is the one for a topic or reply that no
		// longer exists.
		assertEquals("话题或回复不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReplyRowShowsOnlyItsOwnPicturesAndATopicLinkWithoutTopicCloses() throws Exception {
		UserInfoNode me = ApiServer.signUp("pictures", "secret");
		int qaid = postTopic(me, "show your meals", "31");
		QuestionControl qc = new QuestionControl(MsmApplication.getInstance(), sink());
		// Two replies, the first with three pictures, the second with one.
		for (int count : new int[] { 3, 1 }) {
			JSONArray pictures = new JSONArray();
			for (int i = 0; i < count; i++) {
				pictures.put(new JSONObject().put("type", 2).put("filetype", 2).put("attpath", "/att/1/1/1_" + i + ".jpg")
						.put("attsize", "3"));
			}
			qc.postQuestionReply(me.getUid(), qaid, me.getNickname(), count + " pictures", me.getDevice(), 0, null, pictures);
			ApiServer.settle();
		}
		ListView replies = openDetail(qaid).findViewById(R.id.sns_detail_listview);
		// Row 2 is the three-picture reply, built fresh with no view to reuse.
		View row = replies.getAdapter().getView(2, null, replies);
		assertEquals(View.VISIBLE, row.findViewById(R.id.attach_reply_img3).getVisibility());
		row = replies.getAdapter().getView(3, row, replies); // the row scrolled away is reused
		assertEquals(View.VISIBLE, row.findViewById(R.id.attach_reply_img1).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.attach_reply_img2).getVisibility());
		// Passing the three-picture row back as the convert view for row 3 shows the adapter hides
		// the picture slots the one-picture reply does not fill.
		assertEquals(View.GONE, row.findViewById(R.id.attach_reply_img3).getVisibility());

		// No topic in the intent: created only, the screen finishes at once and shows the failure
		// toast.
		QuestionDetailActivity none = Robolectric.buildActivity(QuestionDetailActivity.class, new Intent()).create().get();
		assertTrue(none.isFinishing());
		assertEquals("操作失败，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	/** Scrolling comes to rest, as the list reports it to its scroll listener. */
	static void scrollStops(ListView list) {
		// Robolectric does not scroll a list, so the idle state is sent straight to the listener
		// the list holds.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Pulls the list's header down past its height and lets go. */
	static void pullDown(ListView list) {
		// All three events share one time stamp; the 300-pixel move from y 0 is taken as more than
		// the header's height.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300, 0));
	}

	/** Waits until the answer {@code what} of a request sent waits for the screen, which has not yet seen it. */
	static void untilAnswered(android.app.Activity screen, int what) throws InterruptedException {
		// Reads the screen's private "mHandler" by reflection. hasMessages stays true only while
		// the answer is queued and not yet handled, which holds because this thread does not run
		// the main looper; the loop gives up silently after 500 × 10 ms = 5 s.
		Handler handler = ReflectionHelpers.getField(screen, "mHandler");
		for (int i = 0; i < 500 && !handler.hasMessages(what); i++) {
			Thread.sleep(10);
		}
	}

	static void clickFooter(ListView list) {
		// The last adapter position is the footer row; its first child is the view with the click
		// listener.
		int end = list.getAdapter().getCount() - 1;
		View footer = ((android.view.ViewGroup) list.getAdapter().getView(end, null, list)).getChildAt(0);
		// performClick returns true only when a listener ran, so a footer without one fails here.
		assertTrue(footer.performClick());
	}
}
