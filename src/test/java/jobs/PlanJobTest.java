/*
 * Checks the weight plan screens, the plan's daily reminder and what the boot receiver registers.
 * Assertions read the plans table, the default shared preferences and Robolectric's shadow alarm
 * and notification managers. Plans are typed through PlanAddActivity or inserted straight into the
 * table with plan(), and plans() reads them back in history order. The navigation helpers menu,
 * longMenu, mineRow and next come from WeightJobTest. The HostTabs shadow classes are installed
 * for every test in this class.
 */
package jobs;

import static jobs.WeightJobTest.longMenu;
import static jobs.WeightJobTest.menu;
import static jobs.WeightJobTest.mineRow;
import static jobs.WeightJobTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import launch.HostTabs;
import msm.immdo.com.CalorieArtActivity;
import msm.immdo.com.PlanAddActivity;
import msm.immdo.com.PlanListActivity;
import msm.immdo.com.PlanMainActivity;
import msm.immdo.com.R;

import node.PlanNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import receiver.MsmBootReceiver;
import receiver.MsmCalorieDailyReceiver;
import receiver.MsmPlanAlarmReceiver;
import receiver.MsmRegistNotify;
import service.MsmCalorieService;
import service.MsmPlanService;
import sqlite.CommonDBCtrl;
import sqlite.PlanController;
import util.CalendarUtil;
import util.SPUtil;

/** Jobs 11 and 12: plans with their reminder, and the reminders registered again after a reboot. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostTabs.LocalActivities.class, HostTabs.RealTabHost.class, HostTabs.RealTabSpec.class })
public class PlanJobTest {

	// The application context that every helper opens its controllers and system services with.
	private final Application app = RuntimeEnvironment.getApplication();

	private List<PlanNode> plans() {
		// Each read opens its own controller and closes it before returning, so a call after a
		// save sees the new rows.
		PlanController pc = new PlanController(app);
		List<PlanNode> list = pc.getPlanHistory();
		pc.close();
		return list;
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	// The first field is the plan's target text, the second the starting weight and the third the
	// target weight.
	private static void type(PlanAddActivity add, String target, String from, String to) {
		((EditText) add.findViewById(R.id.cont_weight_target_edt)).setText(target);
		((EditText) add.findViewById(R.id.weight_plan_edt_current_weight)).setText(from);
		((EditText) add.findViewById(R.id.weight_plan_edt_target_weight)).setText(to);
	}

	@Test
	public void aPlanIsAddedShownEditedChartedAndDeleted() {
		// The main screen is opened through the intent mineRow builds for the plan row. With no
		// plan saved yet, it shows the empty hint.
		ActivityController<PlanMainActivity> mainCtl = Robolectric.buildActivity(PlanMainActivity.class,
				mineRow(R.string.ui_plan_shoushen, PlanMainActivity.class)).setup();
		PlanMainActivity main = mainCtl.get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.plan_current_empty_hint).getVisibility());
		main.findViewById(R.id.weight_plan_add_btn).performClick();
		PlanAddActivity add = Robolectric.buildActivity(PlanAddActivity.class, next(main, PlanAddActivity.class)).setup().get();
		type(add, "Down to 65 by summer", "70", "65");
		add.findViewById(R.id.cont_plan_remindtime_result).performClick();
		AlertDialog timeDialog = ShadowAlertDialog.getLatestAlertDialog();
		// The time dialog's view is the picker; the time it is set to shows as "07:45" once the
		// positive button has been clicked and the looper idled.
		TimePicker picker = (TimePicker) shadowOf(timeDialog).getView();
		picker.setHour(7);
		picker.setMinute(45);
		timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("07:45", ((TextView) add.findViewById(R.id.cont_plan_remindtime_result)).getText().toString());
		add.findViewById(R.id.weight_plan_btn_save_now).performClick();
		assertTrue(add.isFinishing());
		PlanNode saved = plans().get(0);
		// With no duration chosen, the end is 15 days after today's start, and the status is 2.
		assertEquals(2, saved.getStatus());
		assertEquals(CalendarUtil.getNowDateInt(), saved.getStartDate());
		assertEquals(CalendarUtil.getModifiedDate(saved.getStartDate(), 15), saved.getEndDate());
		// its reminder is set for today at the chosen time, daily, for the plan receiver
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(MsmPlanAlarmReceiver.MSM_RECEIVER_PLAN_WEIGHT_ALARM, fired.getAction());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals("07:45:00", saved.getRemindTime());
		assertEquals("07:45:00", CalendarUtil.getCombineTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), at.get(Calendar.SECOND)));
		assertEquals(45, SPUtil.getInt(sp(), "planweight_minute"));

		// A pause and resume make the main screen read the new plan, which now fills the
		// current-plan layout.
		mainCtl.pause().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.plan_main_current_contains_lay).getVisibility());
		assertEquals("Down to 65 by summer", ((TextView) main.findViewById(R.id.plan_current_txt_target)).getText().toString());
		assertTrue(((TextView) main.findViewById(R.id.plan_current_txt_step_info)).getText().toString()
				.contains(main.getString(R.string.ui_plan_current_weight_info, "70", "65")));
		// One day has passed, counting today, so the bar's progress is 1 * 100 divided by the
		// plan's length as getDateDistance counts it, in integer division.
		assertEquals(1 * 100 / CalendarUtil.getDateDistance(saved.getStartDate(), saved.getEndDate()),
				((SeekBar) main.findViewById(R.id.plan_current_seekbar_now)).getProgress());

		main.findViewById(R.id.weight_plan_all_btn).performClick();
		ActivityController<PlanListActivity> listCtl = Robolectric.buildActivity(PlanListActivity.class,
				next(main, PlanListActivity.class)).setup();
		PlanListActivity list = listCtl.get();
		ListView rows = list.findViewById(R.id.plan_hist_listview);
		assertEquals(1, rows.getAdapter().getCount());

		// edit: marked as done, with a new target weight
		menu(rows, 0, 1);
		PlanAddActivity edit = Robolectric.buildActivity(PlanAddActivity.class, next(list, PlanAddActivity.class)).setup().get();
		assertEquals("70", ((EditText) edit.findViewById(R.id.weight_plan_edt_current_weight)).getText().toString());
		// The edit screen shows the plan's 15 days.
		assertEquals(edit.getString(R.string.ui_weight_during, 15),
				((TextView) edit.findViewById(R.id.weight_plan_txt_done_date)).getText().toString());
		((EditText) edit.findViewById(R.id.weight_plan_edt_target_weight)).setText("66");
		// The status 4 button then save updates the row in place: there is still one plan, with
		// the new target, status 4 and the same end date.
		edit.findViewById(R.id.weight_plan_btn_status_4).performClick();
		edit.findViewById(R.id.weight_plan_btn_save_now).performClick();
		assertEquals(1, plans().size());
		assertEquals("66", plans().get(0).getEndWeight());
		assertEquals(4, plans().get(0).getStatus());
		assertEquals(saved.getEndDate(), plans().get(0).getEndDate());
		mainCtl.pause().resume();
		// With its status now 4, the plan no longer shows as current, and the hint comes back.
		assertEquals(View.VISIBLE, main.findViewById(R.id.plan_current_empty_hint).getVisibility());

		// the chart of a past plan
		listCtl.pause().resume();
		menu(rows, 0, 0);
		Intent chart = next(list, CalorieArtActivity.class);
		assertEquals(saved.getID(), ((PlanNode) chart.getSerializableExtra("msm_parm")).getID());

		menu(rows, 0, 2);
		// The delete is confirmed and the looper idled, so the table and the list are both empty.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, plans().size());
		assertEquals(0, rows.getAdapter().getCount());
	}

	@Test
	public void addRefusesMissingWeightsAndDaysAndTurnsTheReminderOff() {
		// The "msm_action" extra set to "add" opens the screen for a new plan.
		PlanAddActivity add = Robolectric.buildActivity(PlanAddActivity.class,
				new Intent(app, PlanAddActivity.class).putExtra("msm_action", "add")).setup().get();
		// A missing target weight is refused with a toast and the screen stays open. The blank
		// target text is replaced with the default text.
		type(add, "", "70", "");
		add.findViewById(R.id.weight_plan_btn_save_now).performClick();
		assertEquals(add.getString(R.string.ui_plan_parm_need), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// a blank target takes the default text
		assertEquals(add.getString(R.string.ui_plan_default_target),
				((EditText) add.findViewById(R.id.cont_weight_target_edt)).getText().toString());
		type(add, "", "70", "60");
		((SeekBar) add.findViewById(R.id.weight_plan_seekbar_select_during)).setProgress(0);
		add.findViewById(R.id.weight_plan_btn_save_now).performClick();
		assertEquals(add.getString(R.string.ui_plan_parm_need_days), ShadowToast.getTextOfLatestToast());
		assertEquals(0, plans().size());

		// saved and added again, with the reminder of an earlier plan switched off
		SPUtil.saveBoolean(sp(), "planweight_bool", true);
		((SeekBar) add.findViewById(R.id.weight_plan_seekbar_select_during)).setProgress(30);
		add.findViewById(R.id.cont_plan_remindme_lay).performClick();
		// Save-and-add finishes this screen and starts another add screen with the same "add"
		// action.
		add.findViewById(R.id.weight_plan_btn_save_add).performClick();
		assertTrue(add.isFinishing());
		assertEquals("add", next(add, PlanAddActivity.class).getStringExtra("msm_action"));
		assertEquals(0, plans().get(0).getRemindSwitch());
		assertNull(alarms().getNextScheduledAlarm());
		assertFalse(SPUtil.getBoolean(sp(), "planweight_bool", true));
		// A duration of 30 gives an end date 30 days after the start.
		assertEquals(CalendarUtil.getModifiedDate(plans().get(0).getStartDate(), 30), plans().get(0).getEndDate());
	}

	private PlanNode plan(int start, int end, int status, String from, String to) {
		// Every plan here has type 1001 and a remind time of 07:30:00; the ID returned by insert
		// is stored, so tests can compare rows by ID.
		PlanNode p = new PlanNode();
		p.setStartDate(start);
		p.setEndDate(end);
		p.setStatus(status);
		p.setType(1001);
		p.setStartWeight(from);
		p.setEndWeight(to);
		p.setRemindTime("07:30:00");
		PlanController pc = new PlanController(app);
		p.setID(pc.insert(p));
		pc.close();
		return p;
	}

	@Test
	public void currentAndPastPlans() {
		int today = CalendarUtil.getNowDateInt();
		// past is status 2 and ended 11 days ago; done is status 4 and runs through today.
		PlanNode past = plan(CalendarUtil.getModifiedDate(today, -40), CalendarUtil.getModifiedDate(today, -11), 2, "72", "69");
		PlanNode done = plan(CalendarUtil.getModifiedDate(today, -10), CalendarUtil.getModifiedDate(today, 10), 4, "71", "68");
		// with no plan in progress today, the main screen shows the hint
		PlanMainActivity main = Robolectric.buildActivity(PlanMainActivity.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.plan_current_empty_hint).getVisibility());
		PlanNode current = plan(CalendarUtil.getModifiedDate(today, -9), CalendarUtil.getModifiedDate(today, 20), 2, "70.9", "65.2");

		PlanController pc = new PlanController(app);
		// Only current is status 2 and covers today. Ten days ago only done had started, since
		// current starts nine days ago and past ended eleven days ago.
		List<PlanNode> now = pc.getPlanByStatus(today, 2);
		assertEquals(1, now.size());
		assertEquals(current.getID(), now.get(0).getID());
		List<PlanNode> tenDaysAgo = pc.getPlanListByDate(CalendarUtil.getModifiedDate(today, -10));
		assertEquals(1, tenDaysAgo.size());
		assertEquals(done.getID(), tenDaysAgo.get(0).getID());
		// History runs from the latest start to the earliest: current, done, past.
		List<PlanNode> history = pc.getPlanHistory();
		assertEquals(current.getID(), history.get(0).getID());
		assertEquals(done.getID(), history.get(1).getID());
		assertEquals(past.getID(), history.get(2).getID());
		assertEquals(current.getID(), pc.getValidAllPlan(today).getID());
		assertEquals(3, pc.getAllPlanCount());
		pc.close();
		// the list's menu on a long-pressed row acts on that row
		PlanListActivity list = Robolectric.buildActivity(PlanListActivity.class).setup().get();
		// Row 1 of the history is done; the long press picks that row, so menu item 0 opens done's
		// chart.
		longMenu((ListView) list.findViewById(R.id.plan_hist_listview), 1, 0);
		assertEquals(done.getID(), ((PlanNode) next(list, CalorieArtActivity.class).getSerializableExtra("msm_parm")).getID());

		// the plan's daily calories: 5 kg (70 and 65) * 7700 over 30 days; 20 days left after today
		CommonDBCtrl common = new CommonDBCtrl(app);
		// Weights of 70.9 and 65.2 count as 5 kg: 5 * 7700 = 38500 spread over 30 days gives 1283
		// in integer division. Today is the tenth day of 30, so 20 days are left.
		assertEquals(38500 / 30, common.getPlanAverageCalorie(current));
		assertEquals(20, common.getCurrentPlanRestDays());
		PlanMainActivity shown = Robolectric.buildActivity(PlanMainActivity.class).setup().get();
		assertEquals(View.VISIBLE, shown.findViewById(R.id.plan_main_current_contains_lay).getVisibility());
		// day 10 of 30, counting the start day
		assertEquals(10 * 100 / 30, ((SeekBar) shown.findViewById(R.id.plan_current_seekbar_now)).getProgress());
		// The text starts with the dash-padded start date, the day reached, 10, and the 20 days
		// left.
		assertTrue(((TextView) shown.findViewById(R.id.plan_current_txt_step_info)).getText().toString().startsWith(
				shown.getString(R.string.ui_plan_current_date_info,
						CalendarUtil.padDashDate(String.valueOf(current.getStartDate())), 10, 20)));
	}

	@Test
	public void editingAPlanOverTheSpringClockChangeKeepsItsDays() {
		// The default zone is changed for this test only and restored in finally, so later tests
		// see the usual zone.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			// 15 days over 29 March 2026, when the clocks go forward an hour
			plan(20260320, 20260404, 4, "70", "65");
			PlanListActivity list = Robolectric.buildActivity(PlanListActivity.class).setup().get();
			menu(list.findViewById(R.id.plan_hist_listview), 0, 1);
			PlanAddActivity edit = Robolectric.buildActivity(PlanAddActivity.class, next(list, PlanAddActivity.class)).setup().get();
			assertEquals(edit.getString(R.string.ui_weight_during, 15),
					((TextView) edit.findViewById(R.id.weight_plan_txt_done_date)).getText().toString());
			edit.findViewById(R.id.weight_plan_btn_save_now).performClick();
			assertEquals(20260404, plans().get(0).getEndDate());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private SharedPreferences sp() {
		// The default preferences, where the reminder switches and saved times are read and
		// written.
		return SPUtil.getDefaultSP(app);
	}

	@Test
	public void alarmReceiverStartsTheServiceThatNotifiesOnlyAtTheSavedMinute() {
		Calendar now = Calendar.getInstance();
		// Close to the end of a minute, the target moves to the next minute and the test sleeps
		// three seconds. The clock the services read then stays in the minute saved below.
		if (now.get(Calendar.SECOND) > 57) {
			now.add(Calendar.MINUTE, 1);
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// The alarm must fire at exactly the calendar's time, as RTC_WAKEUP, and its intent must
		// name the plan receiver's class.
		new MsmRegistNotify().registPlanWeight(now, app, MsmPlanAlarmReceiver.MSM_RECEIVER_PLAN_WEIGHT_ALARM, 1);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(now.getTimeInMillis(), alarm.getTriggerAtMs());
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(MsmPlanAlarmReceiver.class.getName(), fired.getComponent().getClassName());

		// another action starts nothing; the alarm's own starts the plan service
		new MsmPlanAlarmReceiver().onReceive(app, new Intent("other"));
		assertNull(shadowOf(app).getNextStartedService());
		new MsmPlanAlarmReceiver().onReceive(app, fired);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(MsmPlanService.class.getName(), service.getComponent().getClassName());

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		SPUtil.saveInt(sp(), "planweight_hour", now.get(Calendar.HOUR_OF_DAY));
		// The saved minute is one minute ahead, wrapping with % 60 (minute 59 gives 0), so it does
		// not match and no notification is posted.
		SPUtil.saveInt(sp(), "planweight_minute", (now.get(Calendar.MINUTE) + 1) % 60);
		Robolectric.buildService(MsmPlanService.class, service).create().startCommand(0, 1);
		assertEquals(0, shadowOf(nm).size());
		SPUtil.saveInt(sp(), "planweight_minute", now.get(Calendar.MINUTE));
		// The right minute with the switch off also posts nothing. With the switch on,
		// notification 2 appears with the plan title and opens PlanMainActivity.
		SPUtil.saveBoolean(sp(), "planweight_bool", false);
		Robolectric.buildService(MsmPlanService.class, service).create().startCommand(0, 2);
		assertEquals(0, shadowOf(nm).size());
		SPUtil.saveBoolean(sp(), "planweight_bool", true);
		Robolectric.buildService(MsmPlanService.class, service).create().startCommand(0, 3);
		Notification note = shadowOf(nm).getNotification(2);
		assertEquals(app.getString(R.string.ui_opt_plan_notify), shadowOf(note).getContentTitle().toString());
		Intent open = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(PlanMainActivity.class.getName(), open.getComponent().getClassName());

		// the calorie service has the same check, on its own saved time
		SPUtil.saveInt(sp(), "cal_hour", now.get(Calendar.HOUR_OF_DAY));
		// Adding 59 modulo 60 gives the minute before (minute 0 gives 59), so the calorie service
		// posts nothing; at the current minute it posts notification 1.
		SPUtil.saveInt(sp(), "cal_minute", (now.get(Calendar.MINUTE) + 59) % 60);
		Robolectric.buildService(MsmCalorieService.class).create().startCommand(0, 1);
		assertNull(shadowOf(nm).getNotification(1));
		SPUtil.saveInt(sp(), "cal_minute", now.get(Calendar.MINUTE));
		Robolectric.buildService(MsmCalorieService.class).create().startCommand(0, 2);
		assertEquals(app.getString(R.string.ui_opt_cal_notify),
				shadowOf(shadowOf(nm).getNotification(1)).getContentTitle().toString());
	}

	@Test
	public void bootRegistersTheEnabledRemindersAgain() {
		SPUtil.saveInt(sp(), "planweight_hour", 7);
		SPUtil.saveInt(sp(), "planweight_minute", 30);
		SPUtil.saveInt(sp(), "cal_hour", 21);
		SPUtil.saveInt(sp(), "cal_minute", 5);
		// Times are saved for both reminders, but an intent with any other action registers
		// nothing.
		new MsmBootReceiver().onReceive(app, new Intent("other"));
		assertEquals(0, alarms().getScheduledAlarms().size());

		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// The package manager resolves the boot intent to this receiver, which shows it is
		// registered for that broadcast.
		assertEquals(MsmBootReceiver.class.getName(),
				app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);
		new MsmBootReceiver().onReceive(app, boot);
		// Both reminders come back, one per action. The times are built without zero padding, so
		// 7:30 reads "7:30:0" and 21:05 reads "21:5:0".
		assertEquals(2, alarms().getScheduledAlarms().size());
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			Intent fired = shadowOf(alarm.operation).getSavedIntent();
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.getTriggerAtMs());
			String time = at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + ":" + at.get(Calendar.SECOND);
			if (MsmPlanAlarmReceiver.MSM_RECEIVER_PLAN_WEIGHT_ALARM.equals(fired.getAction())) {
				assertEquals("7:30:0", time);
			} else {
				assertEquals(MsmCalorieDailyReceiver.MSM_RECEIVER_CALORIE_DAILY, fired.getAction());
				assertEquals(MsmCalorieDailyReceiver.class.getName(), fired.getComponent().getClassName());
				assertEquals("21:5:0", time);
			}
		}

		// a reminder switched off is not registered again
		new MsmRegistNotify().cancelPlanWeight(app);
		new MsmRegistNotify().cancelCalorieDaily(app);
		assertEquals(0, alarms().getScheduledAlarms().size());
		SPUtil.saveBoolean(sp(), "cal_bool", false);
		new MsmBootReceiver().onReceive(app, boot);
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals(MsmPlanAlarmReceiver.MSM_RECEIVER_PLAN_WEIGHT_ALARM,
				shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent().getAction());
	}
}
