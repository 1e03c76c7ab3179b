/*
 * Drives the group screens from end to end under Robolectric against the ApiServer rule. After a
 * request, ApiServer.settle is called before asserting, so the answer has reached the screen. The
 * helpers chain the flow: groupList starts the list and waits out its first pull, createGroup goes
 * through the list's add button, openChat taps the first group and builds the chat from the
 * started intent, and openJoin goes through the chat's more popup. holdRequests occupies the
 * request pool so a test can catch a screen while its request is still pending; the caller must
 * count the latch down to let the work run again. The acting user changes by signing up or by
 * setting the application's user, and every screen opened afterwards acts as that user.
 */
package jobs;

import static testsupport.ApiServer.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import node.BodyNode;
import httpbase.DefaultThreadPool;
import httpcontrol.ErrorMsg;
import httpcontrol.FeedControl;
import httpnode.GroupNode;
import httpnode.UserInfoNode;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import social.GroupChatActivity;
import social.GroupCheckInActivity;
import social.GroupCreateActivity;
import social.GroupJoinActivity;
import social.GroupListActivity;
import social.GroupMembersActivity;
import sqlite.BodyController;
import testsupport.ApiServer;
import testsupport.MediaScanner;
import util.CalendarUtil;

/** Jobs 34 and 35: groups in pages, create and edit, join and leave, the chat, members and check-ins. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobTest {
	@Rule
	public ApiServer api = new ApiServer();

	/**
	 * Runs before each test, so MediaScanner is installed before any screen handles camera or
	 * cover pictures.
	 */
	@Before
	public void sdCard() {
		MediaScanner.install();
	}

	/**
	 * The main looper is idled for two seconds of virtual time first, so delayed posts such as the
	 * end of a pull-to-refresh run. The settle afterwards lets the answers of any requests they
	 * started arrive.
	 */
	private static void waitPull() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ApiServer.settle();
	}

	private static GroupListActivity groupList() {
		// setup() takes the screen through create, start and resume, and waitPull lets the first
		// page arrive, so callers can count rows at once.
		GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
		waitPull();
		return list;
	}

	private static ListView listOf(Activity a) {
		// Besides the groups, the adapter holds two more rows, which is why the counts below
		// subtract 2. Position 1 is the first group, and the adapter's last row holds the button
		// that asks for the next page.
		return a.findViewById(R.id.sns_grouplist_listview);
	}

	/** The signed-in user creates a group through the list's add button, with a cover from the camera. */
	private static GroupCreateActivity createGroup(String name) {
		return createGroup(name, true);
	}

	/**
	 * Returns the create screen after settle, so callers can check its toast and whether it is
	 * finishing. When withCover is false no picture is chosen, which a later test uses to show
	 * that no cover is uploaded.
	 */
	private static GroupCreateActivity createGroup(String name, boolean withCover) {
		GroupListActivity list = groupList();
		list.findViewById(R.id.sns_grouplist_add_btn).performClick();
		GroupCreateActivity create = follow(list, GroupCreateActivity.class);
		((EditText) create.findViewById(R.id.sns_groupadd_edt_name)).setText(name);
		((EditText) create.findViewById(R.id.sns_groupadd_edt_brief)).setText("We walk every evening");
		if (withCover) {
			coverFromCamera(create);
		}
		create.findViewById(R.id.sns_groupadd_btn_createit).performClick();
		ApiServer.settle();
		return create;
	}

	/** A photo from the camera, which returns no intent as it was given the output file, then cropped. */
	private static void coverFromCamera(GroupCreateActivity create) {
		// The two results must come in this order: the camera's, with null data, makes the screen
		// start the crop, and only then is there a second started activity to answer.
		create.findViewById(R.id.sns_groupaadd_btn_camera).performClick();
		Intent camera = shadowOf(create).getNextStartedActivityForResult().intent;
		shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(create).getNextStartedActivityForResult().intent;
		// The crop's answer carries an 8 by 8 bitmap under "data", the extra the screen takes the
		// cropped picture from.
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(create).receiveResult(crop, Activity.RESULT_OK, cropped);
	}

	/** Keeps the request pool's four workers busy, as a slow network does, until the latch opens. */
	private static CountDownLatch holdRequests() {
		// A single latch releases all four tasks at once. Until countDown is called, every request
		// the app queues waits behind them.
		CountDownLatch open = new CountDownLatch(1);
		for (int i = 0; i < 4; i++) {
			DefaultThreadPool.getInstance().execute(() -> {
				try {
					open.await();
				} catch (InterruptedException e) {
					// Restores the interrupt flag, so an interrupted worker ends its task and does
					// not swallow the interrupt.
					Thread.currentThread().interrupt();
				}
			});
		}
		return open;
	}

	/** Opens the first group of the list in the chat screen. */
	private static ActivityController<GroupChatActivity> openChat() {
		GroupListActivity list = groupList();
		// Position 1 is the first group, after the list's leading row. Building the chat from the
		// started intent gives it the same "msm_parm" extra the list put there.
		listOf(list).performItemClick(listOf(list), 1, 1);
		Intent next = shadowOf(list).getNextStartedActivity();
		ActivityController<GroupChatActivity> chat = Robolectric.buildActivity(GroupChatActivity.class, next).setup();
		ApiServer.settle();
		return chat;
	}

	private static GroupJoinActivity openJoin(GroupChatActivity chat) {
		// The join item sits in the popup that the more button opens, so the two clicks must come
		// in this order.
		chat.findViewById(R.id.sns_chating_more_btn).performClick();
		chat.findViewById(R.id.pop_chat_join).performClick();
		return follow(chat, GroupJoinActivity.class);
	}

	private static byte[] served(String webPath) throws Exception {
		// Reads the uploaded file straight from the server named by the msm.api property. A
		// missing file throws FileNotFoundException, which one test expects.
		try (InputStream in = new URL(System.getProperty("msm.api") + "/upload" + webPath).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void groupsInPagesCreateWithCoverEditJoinLeaveAndRejoin() throws Exception {
		// The owner is kept so the test can switch back to the creator later.
		UserInfoNode owner = ApiServer.signUp("groupowner", "secret1");
		GroupCreateActivity create = createGroup("Evening walkers");
		assertEquals(create.getString(R.string.sns_grp_add_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(create.isFinishing());

		GroupListActivity list = groupList();
		// The newly created group is the only one, so the count minus the two extra rows is 1.
		assertEquals(1, listOf(list).getAdapter().getCount() - 2);
		listOf(list).performItemClick(listOf(list), 1, 1);
		// The list hands the chosen group to the next screen as a serializable "msm_parm" extra;
		// this node supplies the name and the cover's URL.
		GroupNode group = (GroupNode) shadowOf(list).getNextStartedActivity().getSerializableExtra("msm_parm");
		assertEquals("Evening walkers", group.getName());
		// Non-empty bytes at the cover URL show that the cropped picture was uploaded along with
		// the group.
		assertTrue(served(group.getCoverUrl()).length > 0);

		// the creator edits the brief from the members screen
		GroupMembersActivity members = Robolectric.buildActivity(GroupMembersActivity.class,
				new Intent().putExtra("msm_parm", group)).setup().get();
		ApiServer.settle();
		members.findViewById(R.id.sns_groupmembers_edit_btn).performClick();
		GroupCreateActivity edit = follow(members, GroupCreateActivity.class);
		// When the group is edited the name field is disabled, so only the brief and the cover can
		// change.
		assertFalse(edit.findViewById(R.id.sns_groupadd_edt_name).isEnabled());
		// the image loader fetches the cover from the stand-in, as msm.api sets
		ImageView cover = edit.findViewById(R.id.sns_groupaadd_icon);
		// The loader answers off the main thread, so this polls up to 250 times, sleeping 20 ms
		// each round, about five seconds in all. Each round idles the main looper so the loaded
		// picture can be set.
		for (int i = 0; i < 250 && cover.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(cover.getDrawable());
		((EditText) edit.findViewById(R.id.sns_groupadd_edt_brief)).setText("We walk at seven");
		coverFromCamera(edit);
		edit.findViewById(R.id.sns_groupadd_btn_createit).performClick();
		// the edit is saved while the new cover's upload is slow: the screen stays with its progress
		CountDownLatch slow = holdRequests();
		// Polls up to 500 times at 10 ms for the edit toast, idling the main looper each round so
		// the toast can be posted.
		for (int i = 0; i < 500 && !edit.getString(R.string.sns_grp_edit_ok).equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(edit.getString(R.string.sns_grp_edit_ok), ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// Releasing the pool lets the held work finish; afterwards the screen finishes and its
		// progress dialog is no longer showing.
		slow.countDown();
		ApiServer.settle();
		assertTrue(edit.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// another user joins, leaves and joins again
		ApiServer.signUp("groupguest", "secret1");
		ActivityController<GroupChatActivity> chat = openChat();
		// the join screen turned while its status check is slow drops the dialog and the request
		slow = holdRequests();
		chat.get().findViewById(R.id.sns_chating_more_btn).performClick();
		chat.get().findViewById(R.id.pop_chat_join).performClick();
		// The join screen is built directly from the started intent, so the test owns its
		// controller and can destroy it. The latest dialog right after setup is the one shown for
		// the pending check.
		ActivityController<GroupJoinActivity> turned = Robolectric.buildActivity(GroupJoinActivity.class,
				shadowOf(chat.get()).getNextStartedActivity()).setup();
		Dialog checking = ShadowDialog.getLatestDialog();
		turned.pause().stop().destroy();
		// Destroying the screen dismissed the dialog; the pool is released only afterwards.
		assertFalse(checking.isShowing());
		slow.countDown();
		ApiServer.settle();
		// A fresh join screen from the same chat, now with its status check able to finish.
		GroupJoinActivity join = openJoin(chat.get());
		Button action = join.findViewById(R.id.sns_groupjoin_join_btn);
		assertEquals("We walk at seven",
				((android.widget.TextView) join.findViewById(R.id.sns_groupjoin_brief)).getText().toString());
		// The button's label follows the user's state: join before joining, leave once a member,
		// and join again after leaving.
		assertEquals(join.getString(R.string.sns_grp_joinme), action.getText().toString());
		action.performClick();
		ApiServer.settle();
		assertEquals(join.getString(R.string.sns_grp_au_join_ok), ShadowToast.getTextOfLatestToast());

		join = openJoin(chat.get());
		action = join.findViewById(R.id.sns_groupjoin_join_btn);
		assertEquals(join.getString(R.string.sns_grp_left), action.getText().toString());
		action.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ApiServer.settle();
		assertEquals(join.getString(R.string.sns_grp_au_left), ShadowToast.getTextOfLatestToast());

		join = openJoin(chat.get());
		action = join.findViewById(R.id.sns_groupjoin_join_btn);
		assertEquals(join.getString(R.string.sns_grp_joinagain), action.getText().toString());
		action.performClick();
		ApiServer.settle();
		assertEquals(join.getString(R.string.sns_grp_au_join_ok), ShadowToast.getTextOfLatestToast());
		chat.pause().stop();

		// the creator cannot leave
		MsmApplication.getInstance().setUserInfo(owner);
		chat = openChat();
		join = openJoin(chat.get());
		assertEquals(join.getString(R.string.sns_grp_au_strong),
				((Button) join.findViewById(R.id.sns_groupjoin_join_btn)).getText().toString());
		// For the creator the button shows its own label and stays disabled, so the creator cannot
		// leave.
		assertFalse(join.findViewById(R.id.sns_groupjoin_join_btn).isEnabled());
		chat.pause().stop();

		// a group made without a cover uploads none, not the picture last picked on this phone
		ApiServer.signUp("groupplain", "secret1");
		GroupCreateActivity plain = createGroup("Morning runners", false);
		assertEquals(plain.getString(R.string.sns_grp_add_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(plain.isFinishing());
		list = groupList();
		listOf(list).performItemClick(listOf(list), 1, 1);
		GroupNode second = (GroupNode) shadowOf(list).getNextStartedActivity().getSerializableExtra("msm_parm");
		assertEquals("Morning runners", second.getName());
		// No file exists at the second group's cover URL, so reading it throws
		// FileNotFoundException.
		assertThrows(java.io.FileNotFoundException.class, () -> served(second.getCoverUrl()));

		// the footer asks for the next page and the list stops on its last row while it loads: the page comes once
		FeedControl control = new FeedControl(MsmApplication.getInstance(), new Handler(Looper.getMainLooper()));
		UserInfoNode me = MsmApplication.getInstance().getUserInfo();
		for (int i = 0; i < 19; i++) {
			control.addNewGroup(me.getUid(), me.getNickname(), "Walkers " + i, "Every day", "", me.getToken());
		}
		ApiServer.settle();
		ListView rows = listOf(groupList());
		assertEquals(20, rows.getAdapter().getCount() - 2);
		slow = holdRequests();
		((ViewGroup) rows.getAdapter().getView(rows.getCount() - 1, null, rows)).getChildAt(0).performClick();
		// With the load pending, the list is scrolled to its last group row and scrolling stops
		// there; ForumJobTest.scrollStops delivers that stop. Exactly 21 rows after the release
		// shows the page was added only once.
		rows.setSelection(rows.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ForumJobTest.scrollStops(rows);
		slow.countDown();
		ApiServer.settle();
		assertEquals(21, rows.getAdapter().getCount() - 2);
	}

	private static void post(GroupChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.sns_chating_edt_input)).setText(text);
		chat.findViewById(R.id.sns_chating_send_btn).performClick();
		ApiServer.settle();
	}

	private static ListView chatList(GroupChatActivity chat) {
		return chat.findViewById(R.id.sns_chating_listview);
	}

	@Test
	public void chatHistoryQuoteCopyWeightMembersAndCheckIns() {
		UserInfoNode owner = ApiServer.signUp("chatowner", "secret1");
		createGroup("Lunch salads");
		ActivityController<GroupChatActivity> ownerChat = openChat();
		// 22 messages is more than the 20 that one load of the chat shows.
		for (int i = 1; i <= 22; i++) {
			post(ownerChat.get(), "salad " + i);
		}
		ownerChat.pause().stop();

		UserInfoNode guest = ApiServer.signUp("chatguest", "secret1");
		ActivityController<GroupChatActivity> chat = openChat();
		// The guest joins, so the chat opened next loads as a member's, with the send button
		// enabled.
		openJoin(chat.get()).findViewById(R.id.sns_groupjoin_join_btn).performClick();
		ApiServer.settle();
		// opened again from the list: the newest 20 and the member's status
		chat.pause().stop();
		chat = openChat();
		ListView list = chatList(chat.get());
		// The count minus the two extra rows gives the 20 newest messages.
		int rows = list.getAdapter().getCount() - 2;
		assertEquals(20, rows);
		assertTrue(chat.get().findViewById(R.id.sns_chating_send_btn).isEnabled());

		// pulling down brings the two oldest, and a pull past the oldest brings nothing
		chat.get().onRefresh();
		waitPull();
		assertEquals(22, list.getAdapter().getCount() - 2);
		chat.get().onRefresh();
		waitPull();
		assertEquals(22, list.getAdapter().getCount() - 2);

		post(chat.get(), "hello walkers");
		// The guest's own post is added once the send's answer arrives, making 23.
		assertEquals(23, list.getAdapter().getCount() - 2);

		// quote and copy the oldest message
		list.performItemClick(list, 1, 1);
		chat.get().onContextItemSelected(new RoboMenuItem(0));
		// The quote takes the author's name, chatowner, into the input.
		assertEquals("To chatowner: ", ((EditText) chat.get().findViewById(R.id.sns_chating_edt_input)).getText().toString());
		chat.get().onContextItemSelected(new RoboMenuItem(1));
		ClipboardManager clip = (ClipboardManager) chat.get().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("salad 1", clip.getPrimaryClip().getItemAt(0).getText().toString());
		// a long press picks its row as a tap does: copy the newest message
		int newest = list.getAdapter().getCount() - 2;
		list.getChildAt(newest - list.getFirstVisiblePosition()).performLongClick();
		chat.get().onContextItemSelected(new RoboMenuItem(1));
		assertEquals("hello walkers", clip.getPrimaryClip().getItemAt(0).getText().toString());

		// the month's check-ins by day; a second check-in today is refused
		chat.get().findViewById(R.id.sns_chating_more_btn).performClick();
		chat.get().findViewById(R.id.pop_chat_checkin).performClick();
		GroupCheckInActivity check = follow(chat.get(), GroupCheckInActivity.class);
		ExpandableListView days = check.findViewById(R.id.sns_groupcheckin_exp);
		// Nothing has been checked in this month, so there are no day groups yet.
		assertEquals(0, days.getExpandableListAdapter().getGroupCount());
		((EditText) check.findViewById(R.id.sns_groupcheckin_msg_edit)).setText("ran 5 km");
		check.findViewById(R.id.sns_groupcheckin_checkin_btn).performClick();
		ApiServer.settle();
		assertEquals(1, days.getExpandableListAdapter().getGroupCount());
		// Group 0 is today, and its child 0 holds the check-in just sent.
		assertEquals("ran 5 km", ((httpnode.CheckInNode) days.getExpandableListAdapter().getChild(0, 0)).getMessage());
		check.findViewById(R.id.sns_groupcheckin_checkin_btn).performClick();
		ApiServer.settle();
		// A second check-in on the same day is refused, and the toast shows the text ErrorMsg
		// gives for the server's code.
		assertEquals(ErrorMsg.getErrorMessage("4002"), ShadowToast.getTextOfLatestToast());
		// opened again, the month's list shows today; it answers with codes of its own, not a day's list's
		GroupCheckInActivity again = Robolectric.buildActivity(GroupCheckInActivity.class, check.getIntent()).setup().get();
		ApiServer.settle();
		assertEquals(1, ((ExpandableListView) again.findViewById(R.id.sns_groupcheckin_exp)).getExpandableListAdapter().getGroupCount());
		List<Integer> codes = new ArrayList<>();
		// The handler's callback records each message's what, so the monthly call and the day's
		// call can be told apart by their codes.
		FeedControl feed = new FeedControl(again, new Handler(Looper.getMainLooper(), m -> codes.add(m.what)));
		int groupID = ((GroupNode) check.getIntent().getSerializableExtra("msm_parm")).getGroupID();
		// The first six digits of today's date number are passed as the month; below, the date
		// number modulo 100 is passed as the day.
		String month = String.valueOf(CalendarUtil.getNowDateInt()).substring(0, 6);
		feed.getGroupCheckedInMonthlyList(guest.getUid(), groupID, month, guest.getToken());
		feed.getGroupCheckedInList(guest.getUid(), groupID, 0, month, CalendarUtil.getNowDateInt() % 100, guest.getToken(), 20);
		ApiServer.settle();
		// Each call posted one message, and the two codes differ.
		assertEquals(2, codes.size());
		assertNotEquals(codes.get(0), codes.get(1));

		// the creator mutes the guest, whose next post is refused
		MsmApplication.getInstance().setUserInfo(owner);
		ActivityController<GroupChatActivity> ownChat = openChat();
		// today's weight as a check-in
		BodyNode weight = new BodyNode();
		weight.setSaveDate(CalendarUtil.getNowDateInt());
		weight.setWeight("61.5");
		BodyController body = new BodyController(ownChat.get());
		body.insert(weight);
		body.close();
		ownChat.get().findViewById(R.id.sns_chating_more_btn).performClick();
		ownChat.get().findViewById(R.id.pop_chat_weight).performClick();
		ApiServer.settle();
		assertEquals(ownChat.get().getString(R.string.sns_grp_ck_ok), ShadowToast.getTextOfLatestToast());

		ownChat.get().findViewById(R.id.sns_chating_more_btn).performClick();
		ownChat.get().findViewById(R.id.pop_chat_members).performClick();
		GroupMembersActivity members = follow(ownChat.get(), GroupMembersActivity.class);
		GridView grid = members.findViewById(R.id.sns_groupmembers_gridview);
		// The grid holds two members, the creator and the guest.
		assertEquals(2, grid.getAdapter().getCount());
		// Tapping the guest and choosing item 0 opens a confirmation. Its positive button mutes
		// the guest, who still counts as a member afterwards.
		grid.performItemClick(grid, 1, 1);
		members.onContextItemSelected(new RoboMenuItem(0));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ApiServer.settle();
		assertEquals(members.getString(R.string.sns_grp_mag_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(2, grid.getAdapter().getCount());
		ownChat.pause().stop();

		MsmApplication.getInstance().setUserInfo(guest);
		// The guest's chat screen is still open. The post is refused with the message for the
		// server's code, and the list stays at 23.
		post(chat.get(), "still here");
		assertEquals(ErrorMsg.getErrorMessage("5004"), ShadowToast.getTextOfLatestToast());
		assertEquals(23, list.getAdapter().getCount() - 2);

		// the creator opens the members again and lifts the mute with a long press on the guest
		MsmApplication.getInstance().setUserInfo(owner);
		// Rebuilt from the same intent, the screen loads the members again, now with the guest
		// muted.
		members = Robolectric.buildActivity(GroupMembersActivity.class, members.getIntent()).setup().get();
		ApiServer.settle();
		grid = members.findViewById(R.id.sns_groupmembers_gridview);
		// A long press chooses the guest, as the tap did; confirming item 0 again lifts the mute,
		// so the next post is added and the list reaches 24.
		grid.getChildAt(1).performLongClick();
		members.onContextItemSelected(new RoboMenuItem(0));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ApiServer.settle();
		MsmApplication.getInstance().setUserInfo(guest);
		post(chat.get(), "back again");
		assertEquals(24, list.getAdapter().getCount() - 2);
		chat.pause().stop();
	}
}
