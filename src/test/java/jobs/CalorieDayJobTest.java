/*
 * Drives the day-detail, timeline, calorie-chart and daily-reminder screens end to end under
 * Robolectric. Each test seeds the calorie database through the static helpers of CalorieJobTest,
 * then clicks views and reads their text, adapters and started intents. Each next screen is built
 * from the intent the previous one left on its shadow. The main looper is idled after every step
 * whose result arrives as a posted task. Sharing goes through the ApiServer rule, whose settle
 * call comes before any assertion on the server's reply. Seeded dates are computed from today so
 * they fall inside the ranges the screens show.
 */
package jobs;

import static jobs.CalorieJobTest.follow;
import static jobs.CalorieJobTest.press;
import static jobs.CalorieJobTest.record;
import static jobs.CalorieJobTest.tapRow;
import static testsupport.Screens.text;
import static jobs.CalorieJobTest.todayWith;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import httpcontrol.ErrorMsg;
import httpnode.UserInfoNode;
import msm.immdo.com.AssitKnowledgeActivity;
import msm.immdo.com.AssitMainActivity;
import msm.immdo.com.CalorieAddActivity;
import msm.immdo.com.CalorieArtActivity;
import msm.immdo.com.CalorieTodayActivity;
import msm.immdo.com.DayOneActivity;
import msm.immdo.com.GlobalData;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;
import msm.immdo.com.SharePanelActivity;
import msm.immdo.com.TimelineActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import node.PlanNode;
import receiver.MsmCalorieDailyReceiver;
import service.MsmCalorieService;
import social.LoginActivity;
import sqlite.CommonDBCtrl;
import sqlite.PlanController;
import testsupport.ApiServer;
import util.CalendarUtil;
import util.SPUtil;

/** Jobs 5 to 8: one day with its share, the timeline, the calorie chart and the daily reminder. */
@RunWith(RobolectricTestRunner.class)
public class CalorieDayJobTest {
	/**
	 * JUnit rule for the server that the share buttons talk to; signUp and settle are the static
	 * entry points used below.
	 */
	@Rule
	public ApiServer api = new ApiServer();

	/**
	 * Today as an int date, read once per test instance; yesterday is derived from it, so the two
	 * fields always agree with each other.
	 */
	private final int now = CalendarUtil.getNowDateInt();
	private final int yesterday = CalendarUtil.getModifiedDate(now, -1);

	@Before
	public void runTasksInline() {
		// Runs AsyncTask background work inline, so one looper idle after a screen starts is
		// enough to see its loaded data.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void dayOneShowsTheDayAndSharesItThroughTheServerThenThePanel() {
		UserInfoNode me = ApiServer.signUp("dayone", "secret1");
		// Yesterday holds two foods (types 1 and 2) and one exercise (type 101); the day screen
		// reached from the recent list must sum only the foods.
		CalorieTodayActivity today = todayWith(record(yesterday, 1, "米饭", 200, "232"),
				record(yesterday, 101, "慢跑", 30, "210"), record(yesterday, 2, "鸡胸肉", 100, "133"));
		// Row 0 of the recent list is a header, so row 1 is yesterday, and tapping it opens
		// yesterday's DayOneActivity.
		tapRow((ListView) today.findViewById(R.id.calorie_recent_listview), 1);
		DayOneActivity day = follow(today, DayOneActivity.class).get();
		// 232 + 133 = 365: the 210 burned by the type-101 record is not part of the intake total.
		assertEquals(day.getString(R.string.ui_all_in) + "365", text(day, R.id.sub_cal_today_all_in));
		LinearLayout rows = day.findViewById(R.id.sub_cal_today_record_lay);
		assertEquals(3, rows.getChildCount());
		// Tapping a record row opens CalorieAddActivity for it, the same target as a row on
		// today's screen.
		rows.getChildAt(2).performClick();
		assertEquals(CalorieAddActivity.class.getName(), shadowOf(day).getNextStartedActivity().getComponent().getClassName());
		day.findViewById(R.id.sub_cal_today_help_btn).performClick();
		assertEquals(AssitKnowledgeActivity.class.getName(), shadowOf(day).getNextStartedActivity().getComponent().getClassName());

		// Sharing goes to the server first; the panel intent, with the share address in msm_parm,
		// exists only after settling.
		day.findViewById(R.id.sub_cal_today_share_btn).performClick();
		ApiServer.settle();
		Intent panel = shadowOf(day).getNextStartedActivity();
		assertEquals(SharePanelActivity.class.getName(), panel.getComponent().getClassName());
		// The address must end with the signed-up user's uid followed by _1; on failure the
		// message prints the actual value.
		assertTrue(panel.getStringExtra("msm_parm"), panel.getStringExtra("msm_parm").endsWith("?id=" + me.getUid() + "_1"));
	}

	@Test
	public void dayOpenedAfterAnEditListsEachRecordOnce() {
		// Two records on yesterday, so any row count other than 2 below means rows were duplicated
		// or lost.
		todayWith(record(yesterday, 1, "鸡蛋", 100, "144"), record(yesterday, 3, "草鱼", 200, "226"));
		GlobalData.getGlobalData().setUpdateCalorie(true); // as a saved edit leaves it
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DayOneActivity.class).putExtra("msm_parm", yesterday);
		// Opened directly with yesterday's date in msm_parm while the update flag is set.
		DayOneActivity day = Robolectric.buildActivity(DayOneActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GlobalData.getGlobalData().setUpdateCalorie(false); // the next case starts as a fresh app does
		// Exactly two rows for two records: whatever the flag triggers during setup and the idle
		// must not add the rows a second time.
		assertEquals(2, ((LinearLayout) day.findViewById(R.id.sub_cal_today_record_lay)).getChildCount());
	}

	@Test
	public void timelineListsThirtyOrNinetyDaysAndOpensAnyDay() {
		// Fifty days back lies outside the thirty-day range but inside the ninety-day one.
		int fiftyAgo = CalendarUtil.getModifiedDate(now, -50);
		CalorieTodayActivity today = todayWith(record(yesterday, 1, "米饭", 100, "116"),
				record(fiftyAgo, 5, "黄瓜", 100, "16"), record(fiftyAgo, 103, "深蹲", 10, "50"));
		today.findViewById(R.id.calorie_recent_threes).performClick();
		TimelineActivity line = follow(today, TimelineActivity.class).get();
		ListView list = line.findViewById(R.id.timeline_listview);
		// Thirty-day tab: only yesterday has records.
		assertEquals(1, list.getAdapter().getCount());
		line.findViewById(R.id.timeline_month_three).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The ninety-day tab adds the day fifty days back as row 1; it loads asynchronously, hence
		// the idle before counting.
		assertEquals(2, list.getAdapter().getCount());
		// 34 = 50 burned − 16 eaten, the same burn-minus-intake figure the recent list shows on
		// today's screen.
		assertEquals("34", ((Map<?, ?>) list.getAdapter().getItem(1)).get("number"));
		tapRow(list, 1);
		assertEquals(fiftyAgo, shadowOf(line).getNextStartedActivity().getIntExtra("msm_parm", 0));

		line.findViewById(R.id.timeline_month_spec).performClick();
		// The specific-day button shows a date-picker dialog; its month argument is zero-based, so
		// 2013, 4, 1 picks 1 May 2013.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(dialog).getView()).updateDate(2013, 4, 1);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent other = shadowOf(line).getNextStartedActivity();
		assertEquals(DayOneActivity.class.getName(), other.getComponent().getClassName());
		// Confirming opens that day as a yyyyMMdd int, although no record exists for it.
		assertEquals(20130501, other.getIntExtra("msm_parm", 0));

		// a tab tapped while the other tab's days are on their way shows its own days only
		line.findViewById(R.id.timeline_month_one).performClick();
		// Switching tabs before the looper runs leaves the thirty-day load pending; after idling,
		// the list must still hold the ninety-day rows, not the older tab's result.
		line.findViewById(R.id.timeline_month_three).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
		// back leaves while the days are on their way
		line.findViewById(R.id.timeline_month_one).performClick();
		// Leaving before the pending load is delivered must not fail when the result arrives on
		// the idle that follows.
		line.findViewById(R.id.timeline_top_back_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(line.isFinishing());
	}

	@Test
	public void calorieChartFromTheToolboxShowsNinetyDays() {
		PlanNode plan = new PlanNode();
		// A plan from yesterday to 29 days ahead, 70 to 67, stored before the chart opens.
		plan.setStartDate(CalendarUtil.getModifiedDate(now, -1));
		plan.setEndDate(CalendarUtil.getModifiedDate(now, 29));
		plan.setStartWeight("70");
		plan.setEndWeight("67");
		PlanController plans = new PlanController(RuntimeEnvironment.getApplication());
		plans.insert(plan);
		plans.close();
		// The expected plan-line value comes from the same per-day figure the database computes,
		// so the test does not restate its formula.
		int daily = new CommonDBCtrl(RuntimeEnvironment.getApplication()).getPlanAverageCalorie(plan);
		todayWith(record(yesterday, 1, "米饭", 100, "116"), record(CalendarUtil.getModifiedDate(now, -2), 102, "篮球", 60, "360"));
		AssitMainActivity tools = Robolectric.buildActivity(AssitMainActivity.class).setup().get();
		GridView grid = tools.findViewById(R.id.showassit_gridview);
		// Grid position 1 of the toolbox opens the calorie chart.
		grid.performItemClick(null, 1, 1);
		CalorieArtActivity art = follow(tools, CalorieArtActivity.class).get();
		// The looper runs one second forward, which also runs tasks posted with a delay, before
		// the chart is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		LinearLayout chart = art.findViewById(R.id.calorie_art_container_lay);
		// A single chart view holds the series arrays that are read by reflection below.
		assertEquals(1, chart.getChildCount());
		float[][] lines = ReflectionHelpers.getField(chart.getChildAt(0), "series"); // intake, need and burn, plan
		// Oldest first over the two days with records: eaten 0 on day −2 and 116 yesterday; burned
		// 360 then 0; plan 0 before its start, then its daily value.
		assertArrayEquals(new float[] { 0, 116 }, lines[0], 0);
		assertArrayEquals(new float[] { 360, 0 }, lines[1], 0);
		assertArrayEquals(new float[] { 0, daily }, lines[2], 0);
		// The report hint begins with the slash-padded date ninety days back, where the shown
		// range starts.
		assertTrue(text(art, R.id.calorie_art_txt_report_hint).startsWith(
				CalendarUtil.padSlashDate(String.valueOf(CalendarUtil.getModifiedDate(now, -90)))));
	}

	@Test
	public void dailyReminderAtTheSavedTimeOpensAddingFood() {
		Application app = RuntimeEnvironment.getApplication();
		Calendar cal = Calendar.getInstance();
		// Saving the current hour and minute makes the service find the reminder due right now.
		SPUtil.saveInt(SPUtil.getDefaultSP(app), "cal_hour", cal.get(Calendar.HOUR_OF_DAY));
		SPUtil.saveInt(SPUtil.getDefaultSP(app), "cal_minute", cal.get(Calendar.MINUTE));
		// The receiver only starts the service; the service is then created and started by hand so
		// that it runs its check.
		new MsmCalorieDailyReceiver().onReceive(app, new Intent(MsmCalorieDailyReceiver.MSM_RECEIVER_CALORIE_DAILY));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(MsmCalorieService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(MsmCalorieService.class, service).create().startCommand(0, 1);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The reminder is posted under id 1 with the calorie-notify title.
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals(app.getString(R.string.ui_opt_cal_notify), shadowOf(n).getContentTitle().toString());
		// The intent saved in the notification's PendingIntent opens CalorieAddActivity in its
		// food-adding form.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		CalorieAddActivity add = Robolectric.buildActivity(CalorieAddActivity.class, tap).setup().get();
		assertEquals(add.getString(R.string.ui_cal_add_cal), text(add, R.id.calroie_title_top));
	}

	@Test
	public void shareRefusedWithoutRecordsOrSignInAndAnUnknownUserGetsTheServerError() {
		// No records today: the share button answers with the not-today toast and starts nothing.
		CalorieTodayActivity today = todayWith();
		today.findViewById(R.id.sub_cal_today_share_btn).performClick();
		assertEquals(today.getString(R.string.ui_hint_not_today), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(today).getNextStartedActivity());

		// Yesterday has no records yet; its share button is tried signed out, then with an unknown
		// uid.
		Intent open = new Intent(today, DayOneActivity.class).putExtra("msm_parm", yesterday);
		DayOneActivity empty = Robolectric.buildActivity(DayOneActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Signed out, the login screen is started.
		empty.findViewById(R.id.sub_cal_today_share_btn).performClick(); // signed out
		assertEquals(LoginActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

		MsmApplication app = MsmApplication.getInstance();
		UserInfoNode stranger = app.getUserInfo();
		// With a uid set, the empty day is refused with the empty-data hint; no server settle is
		// needed to see it.
		stranger.setUid(999);
		app.setUserInfo(stranger);
		empty.findViewById(R.id.sub_cal_today_share_btn).performClick();
		assertEquals(empty.getString(R.string.ui_hint_empty_calorie_data), ShadowToast.getTextOfLatestToast());

		// One record on yesterday, so the next share reaches the server.
		todayWith(record(yesterday, 6, "苹果", 200, "108"));
		DayOneActivity day = Robolectric.buildActivity(DayOneActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		day.findViewById(R.id.sub_cal_today_share_btn).performClick();
		ApiServer.settle();
		// The server's 2002 error for the unknown uid is shown as a toast through ErrorMsg, and no
		// panel opens.
		assertEquals(ErrorMsg.getErrorMessage("2002"), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(day).getNextStartedActivity());
	}

	@Test
	public void emptyRangesShowTheirHintsAndTheReminderKeepsToItsTime() {
		// Empty database: once its load arrives, the timeline shows the no-search toast.
		TimelineActivity line = Robolectric.buildActivity(TimelineActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(line.getString(R.string.ui_hint_no_search), ShadowToast.getTextOfLatestToast());
		CalorieArtActivity art = Robolectric.buildActivity(CalorieArtActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// With no records, the chart shows the empty-data hint instead of a date range.
		assertEquals(art.getString(R.string.ui_hint_empty_calorie_data), text(art, R.id.calorie_art_txt_report_hint));

		Application app = RuntimeEnvironment.getApplication();
		Calendar cal = Calendar.getInstance();
		SPUtil.saveInt(SPUtil.getDefaultSP(app), "cal_hour", cal.get(Calendar.HOUR_OF_DAY));
		// One minute ahead of now, wrapping 59 to 0 while keeping the hour, so the service's time
		// check does not match.
		SPUtil.saveInt(SPUtil.getDefaultSP(app), "cal_minute", (cal.get(Calendar.MINUTE) + 1) % 60);
		Robolectric.buildService(MsmCalorieService.class).create().startCommand(0, 1);
		SPUtil.saveInt(SPUtil.getDefaultSP(app), "cal_minute", cal.get(Calendar.MINUTE));
		// The time now matches, but the reminder switch cal_bool is off.
		SPUtil.saveBoolean(SPUtil.getDefaultSP(app), "cal_bool", false);
		Robolectric.buildService(MsmCalorieService.class).create().startCommand(0, 1);
		// The receiver ignores an unrelated action, so no service starts.
		new MsmCalorieDailyReceiver().onReceive(app, new Intent("msm.immdo.com.other"));
		assertNull(shadowOf(app).getNextStartedService());
		// None of the three runs posted a notification.
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}
}
