/*
 * Drives posting a topic and a reply through the real screens under Robolectric: the poster screen
 * opens the board, attachment and calorie screens, and their results are handed back by
 * returnResult as the system would. Pictures come from a faked camera that writes a known byte
 * string to the requested file, so after posting the test reads the topic back through
 * QuestionControl and downloads each picture to compare bytes. The sink() handler and the shared
 * last of ForumJobTest carry control results, and MediaScanner is installed before each test.
 * Other tests cover the draft, the 140-character limit, signed-out posting, a failed reply request
 * and the three-picture limit of the attachment screen.
 */
package jobs;

import static testsupport.ApiServer.follow;
import static jobs.ForumJobTest.last;
import static jobs.ForumJobTest.sink;
import static testsupport.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.net.URL;
import java.nio.file.Files;

import httpcontrol.QuestionControl;
import httpnode.AttachmentNode;
import httpnode.ForumTopicNode;
import httpnode.QuestionParentNode;
import httpnode.ReplyNode;
import httpnode.UserInfoNode;

import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;
import node.CalorieNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import social.AttachmentAddActivity;
import social.BoardSelectActivity;
import social.ConnectCalorieActivity;
import social.LoginActivity;
import social.PostQuestionActivity;
import social.PostReplyActivity;
import social.QuestionHomeActivity;
import social.QuestionListActivity;
import sqlite.CalorieController;
import testsupport.ApiServer;
import testsupport.MediaScanner;
import util.CalendarUtil;

/** Jobs 29 and 30: posting a topic and a reply, with pictures, a day's records and the draft. */
@RunWith(RobolectricTestRunner.class)
public class ForumPostJobTest {
	@Rule
	public ApiServer api = new ApiServer();

	@org.junit.Before
	public void storageAndMediaScanner() {
		// Installed before each test, before any screen that takes or saves pictures is built.
		MediaScanner.install();
	}

	private static void addTodayRecord(String name, String calorie) {
		// A record dated today, so the calorie screen opened by connectToday lists it in its first
		// day group.
		CalorieNode n = new CalorieNode();
		n.setSaveDate(CalendarUtil.getNowDateInt());
		n.setType(1);
		n.setNumber(100);
		n.setCalorie(calorie);
		n.setName(name);
		CalorieController c = new CalorieController(MsmApplication.getInstance());
		c.insert(n);
		c.close();
	}

	/** Through the attachment screen: each picture comes from the camera, which writes its file. */
	private static void addPictures(Activity poster, int viewId, int count) throws Exception {
		poster.findViewById(viewId).performClick();
		AttachmentAddActivity attach = follow(poster, AttachmentAddActivity.class);
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				Thread.sleep(1000); // the camera file is named by the wall clock's second
			}
			attach.findViewById(R.id.sns_attach_camera_btn).performClick();
			Intent camera = shadowOf(attach).getNextStartedActivity();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// The file gets "picture i" as its bytes so a download after posting can be matched to
			// the picture taken.
			Files.write(new File(out.getPath()).toPath(), ("picture " + i).getBytes());
			// No result data is needed, since the file's path was already given in EXTRA_OUTPUT.
			shadowOf(attach).receiveResult(camera, Activity.RESULT_OK, null);
		}
		attach.findViewById(R.id.sns_attach_save_btn).performClick();
		returnResult(poster, attach);
	}

	private static void returnResult(Activity to, Activity from) {
		// Delivers the finished screen's result code and intent to the poster against the request
		// it started for a result; the finishing check makes sure the screen really ended.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
				shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static void connectToday(Activity poster, int viewId) throws InterruptedException {
		poster.findViewById(viewId).performClick();
		ConnectCalorieActivity connect = follow(poster, ConnectCalorieActivity.class);
		ExpandableListView days = connect.findViewById(R.id.sns_relate_cal_listview);
		// Polls for up to 500 × 10 ms = 5 s, running the main looper each time so the task's
		// result is delivered.
		for (int i = 0; i < 500 && days.getExpandableListAdapter().getGroupCount() == 0; i++) {
			Thread.sleep(10); // the records are read by an AsyncTask
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Position 0 is today's group, the only day with records, and picking it ends the screen.
		days.performItemClick(null, 0, 0);
		returnResult(poster, connect);
	}

	private static byte[] download(String webPath) throws Exception {
		// Picture files are served under "/upload" of the API address held in the msm.api system
		// property.
		try (InputStream in = new URL(System.getProperty("msm.api") + "/upload" + webPath).openStream()) {
			return in.readAllBytes();
		}
	}

	private static QuestionParentNode topic(int qaid) {
		UserInfoNode me = MsmApplication.getInstance().getUserInfo();
		// Reads a topic with its replies and attachments as the current user; the result is in
		// last once settled.
		new QuestionControl(MsmApplication.getInstance(), sink()).getQuestionParent(me.getUid(), qaid, me.getDevice(), 20);
		ApiServer.settle();
		return (QuestionParentNode) last.obj;
	}

	/** The newest topic of every board. */
	private static QuestionParentNode newestTopic() {
		// The first listed topic is taken as the newest one.
		new QuestionControl(MsmApplication.getInstance(), sink()).getHomeBoardTopicList(1, 0, 0, "", 20);
		ApiServer.settle();
		return topic(((ForumTopicNode) ((java.util.List<?>) last.obj).get(0)).getQaID());
	}

	@Test
	public void postTopicToBoardWithPicturesAndTodaysRecordsKeepingTheDraft() throws Exception {
		ApiServer.signUp("poster29", "secret29");
		addTodayRecord("rice", "116");
		addTodayRecord("egg", "80");
		QuestionHomeActivity home = Robolectric.buildActivity(QuestionHomeActivity.class).setup().get();
		home.findViewById(R.id.sns_grid_add_btn).performClick();
		PostQuestionActivity post = follow(home, PostQuestionActivity.class);

		// unsent text is kept as a draft and comes back
		((EditText) post.findViewById(R.id.sns_post_topic_input_edt)).setText("my first week");
		post.findViewById(R.id.sns_post_topic_back_btn).performClick();
		assertEquals("内容已保存为草稿", ShadowToast.getTextOfLatestToast());
		assertTrue(post.isFinishing());
		post = Robolectric.buildActivity(PostQuestionActivity.class).setup().get();
		assertEquals("my first week", text(post, R.id.sns_post_topic_input_edt));
		// 140 − 13 characters in "my first week" = 127 left.
		assertEquals("127", text(post, R.id.sns_post_topic_rest_txt));

		post.findViewById(R.id.sns_post_topic_board_txt).performClick();
		BoardSelectActivity boards = follow(post, BoardSelectActivity.class);
		((ListView) boards.findViewById(R.id.sns_board_select_listview)).performItemClick(null, 2, 2);
		returnResult(post, boards);
		addPictures(post, R.id.sns_post_topic_attach_txt, 2);
		connectToday(post, R.id.sns_post_topic_cal);
		// Once linked, the calorie field shows today's date.
		assertEquals(CalendarUtil.getYmdString(CalendarUtil.getNowDateInt() + ""), text(post, R.id.sns_post_topic_cal));

		post.findViewById(R.id.sns_post_topic_save_btn).performClick();
		ApiServer.settle();
		assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
		assertTrue(post.isFinishing());
		// A successful post sets the app's update flag.
		assertTrue(MsmApplication.getInstance().isShouldUpdate());

		QuestionParentNode sent = newestTopic();
		assertEquals("my first week", sent.getQuestionParent().getQuestion());
		// Both of today's records are linked to the topic.
		assertEquals(2, sent.getQuestionParent().getConnList().size());
		assertEquals(2, sent.getAttachList().size());
		assertArrayEquals("picture 0".getBytes(), download(sent.getAttachList().get(0).getWebUrl()));
		assertArrayEquals("picture 1".getBytes(), download(sent.getAttachList().get(1).getWebUrl()));
		// the board chosen (the third in the list), listed once though the list screen sees the update flag
		QuestionListActivity board = Robolectric.buildActivity(QuestionListActivity.class,
				new Intent().putExtra("msm_parm", 23).putExtra("msm_action", "胸部")).setup().get();
		ForumJobTest.waitPosted();
		// One row besides the header and footer, so the update flag does not list the new topic
		// twice.
		assertEquals(1, ((ListView) board.findViewById(R.id.sns_home_listview)).getAdapter().getCount() - 2);
		// and the draft cleared
		assertEquals("", text(Robolectric.buildActivity(PostQuestionActivity.class).setup().get(),
				R.id.sns_post_topic_input_edt));
	}

	@Test
	public void replyToFloorWithAPictureAndTodaysRecords() throws Exception {
		UserInfoNode me = ApiServer.signUp("replier30", "secret30");
		addTodayRecord("apple", "52");
		int qaid = ForumJobTest.postTopic(me, "a topic to answer", "21");
		Intent floor = new Intent().putExtra("msm_opt", qaid).putExtra("msm_parm", 2);
		PostReplyActivity reply = Robolectric.buildActivity(PostReplyActivity.class, floor).setup().get();
		EditText edit = reply.findViewById(R.id.sns_post_reply_input_edt);
		// The floor from msm_parm is written into the input as a prefix, and appended text follows
		// it.
		assertEquals("回复2楼：", edit.getText().toString());
		edit.append("same here");
		addPictures(reply, R.id.sns_post_reply_attach_txt, 1);
		connectToday(reply, R.id.sns_post_reply_cal);
		// the picture goes up, then the network drops for the reply: sending again posts it
		reply.findViewById(R.id.sns_post_reply_save_btn).performClick();
		// Waits until the picture's upload answer is queued, so only the reply request remains to
		// be sent.
		ForumJobTest.untilAnswered(reply, 205103);
		String api = System.getProperty("msm.api");
		// msm.api points at a local port only while settling, so the reply request made then
		// fails; the address is restored before sending again.
		System.setProperty("msm.api", "http://127.0.0.1:9");
		ApiServer.settle();
		System.setProperty("msm.api", api);
		// After the failed reply the screen stays open, keeping its text, picture and records for
		// a retry.
		assertFalse(reply.isFinishing());
		reply.findViewById(R.id.sns_post_reply_save_btn).performClick();
		ApiServer.settle();
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		assertTrue(reply.isFinishing());

		// The only reply, with its text, linked record and picture as sent.
		ReplyNode sent = topic(qaid).getReplyList().get(0);
		assertEquals("回复2楼：same here", sent.getReplyCont());
		assertEquals("apple", sent.getConnList().get(0).getName());
		AttachmentNode picture = sent.getAttachList().get(0);
		assertArrayEquals("picture 0".getBytes(), download(picture.getWebUrl()));
	}

	@Test
	public void topicEmptyLongerThan140OrSignedOutIsNotPosted() throws Exception {
		PostQuestionActivity post = Robolectric.buildActivity(PostQuestionActivity.class).setup().get();
		EditText edit = post.findViewById(R.id.sns_post_topic_input_edt);
		edit.setText("signed out");
		post.findViewById(R.id.sns_post_topic_save_btn).performClick();
		// Signed out, sending opens the login screen instead of posting.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(post).getNextStartedActivity().getComponent().getClassName());

		ApiServer.signUp("rules29", "secret29");
		edit.setText("   ");
		post.findViewById(R.id.sns_post_topic_save_btn).performClick();
		// Spaces alone count as empty and are refused on the screen.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		edit.setText("x".repeat(141));
		// 140 − 141 characters = -1 left.
		assertEquals("-1", text(post, R.id.sns_post_topic_rest_txt));
		post.findViewById(R.id.sns_post_topic_save_btn).performClick();
		ApiServer.settle();
		assertEquals("内容为空或过长", ShadowToast.getTextOfLatestToast());
		assertFalse(post.isFinishing());
		// with a picture: it goes up before the topic is refused, and the shortened topic takes it
		addPictures(post, R.id.sns_post_topic_attach_txt, 1);
		post.findViewById(R.id.sns_post_topic_save_btn).performClick();
		ApiServer.settle();
		assertEquals("内容为空或过长", ShadowToast.getTextOfLatestToast());
		edit.setText("x".repeat(140));
		post.findViewById(R.id.sns_post_topic_save_btn).performClick();
		ApiServer.settle();
		assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
		QuestionParentNode sent = newestTopic();
		assertEquals(140, sent.getQuestionParent().getQuestion().length());
		// One attachment: the retry with 140 characters posts the topic with the picture only
		// once.
		assertEquals(1, sent.getAttachList().size());
	}

	@Test
	public void aPhotoTakenWhileTheScreenIsRecreatedIsAdded() throws Exception {
		ActivityController<AttachmentAddActivity> screen = Robolectric.buildActivity(AttachmentAddActivity.class,
				new Intent().putExtra("msm_opt", 3)).setup();
		screen.get().findViewById(R.id.sns_attach_camera_btn).performClick();
		Intent camera = shadowOf(screen.get()).getNextStartedActivity();
		String taken = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		screen.recreate(); // the system drops the screen while the camera is in front
		// The camera result reaches the recreated screen, which still knows the requested file
		// path.
		shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null);
		screen.get().findViewById(R.id.sns_attach_save_btn).performClick();
		@SuppressWarnings("unchecked")
		ArrayList<AttachmentNode> back = (ArrayList<AttachmentNode>) shadowOf(screen.get()).getResultIntent()
				.getSerializableExtra("msm_parm");
		assertEquals(taken, back.get(0).getLocalPath());
	}

	@Test
	public void replyPicturesStopAtThreeAndAFreedSlotTakesTheNext() throws Exception {
		// Three existing pictures fill every slot, so the fourth image slot stays hidden.
		ArrayList<AttachmentNode> full = new ArrayList<AttachmentNode>();
		for (int i = 0; i < 3; i++) {
			AttachmentNode n = new AttachmentNode();
			n.setLocalPath("/sdcard/msm/photo/old" + i + ".png");
			full.add(n);
		}
		Intent reopen = new Intent().putExtra("msm_opt", 3).putExtra("msm_parm", full);
		AttachmentAddActivity attach = Robolectric.buildActivity(AttachmentAddActivity.class, reopen).setup().get();
		assertEquals(android.view.View.GONE, attach.findViewById(R.id.sns_attach_img4).getVisibility());
		attach.findViewById(R.id.sns_attach_camera_btn).performClick();
		shadowOf(attach).receiveResult(shadowOf(attach).getNextStartedActivity(), Activity.RESULT_OK, null);
		// With all slots full, a picture from the camera is refused with the limit toast.
		assertEquals("最多只能添加3张图片", ShadowToast.getTextOfLatestToast());

		// A long click on the second slot frees it.
		attach.findViewById(R.id.sns_attach_img2).performLongClick();
		attach.findViewById(R.id.sns_attach_camera_btn).performClick();
		Intent camera = shadowOf(attach).getNextStartedActivity();
		String taken = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		shadowOf(attach).receiveResult(camera, Activity.RESULT_OK, null);
		attach.findViewById(R.id.sns_attach_save_btn).performClick();
		@SuppressWarnings("unchecked")
		ArrayList<AttachmentNode> back = (ArrayList<AttachmentNode>) shadowOf(attach).getResultIntent()
				.getSerializableExtra("msm_parm");
		assertEquals("/sdcard/msm/photo/old0.png", back.get(0).getLocalPath());
		// The new picture takes the freed second slot while the other two keep their places.
		assertEquals(taken, back.get(1).getLocalPath());
		assertEquals("/sdcard/msm/photo/old2.png", back.get(2).getLocalPath());
	}
}
