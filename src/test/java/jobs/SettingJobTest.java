/*
 * Drives the settings screen under Robolectric, reaching it the way a user does. MainActivity is
 * set up, its mine radio button is checked, and the hosted mine activity is taken from the private
 * LocalActivityManager field. Its settings row is clicked, and the intent it starts builds a
 * SettingActivity. Each test then clicks rows and dialog buttons and checks shared preferences,
 * scheduled alarms, toasts and the next started intent. Calling ApiServer.signUp before
 * openSettings is what switches the screen into its signed-in form.
 */
package jobs;

import static testsupport.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TimePicker;

import java.time.Duration;
import java.util.Calendar;

import launch.HostTabs;
import msm.immdo.com.AssitTextBrowserActivity;
import msm.immdo.com.MainActivity;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;
import msm.immdo.com.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import receiver.MsmCalorieDailyReceiver;
import social.BindAvatarActivity;
import social.BindEmailPhoneActivity;
import social.LoginActivity;
import social.PasswdChangeActivity;
import social.UserCityActivity;
import testsupport.ApiServer;
import util.SPUtil;

/** Job 18: the settings screen, reached from the mine tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostTabs.LocalActivities.class, HostTabs.RealTabHost.class, HostTabs.RealTabSpec.class })
public class SettingJobTest {

	// JUnit applies this rule around every test method, so the static ApiServer calls in the tests
	// run while it is active.
	@Rule
	public ApiServer api = new ApiServer();

	// Opens SettingActivity through the mine tab rather than building it directly, so the path
	// from tab to screen is checked as well; the assertion stops the test here if the settings row
	// starts any other screen.
	private static SettingActivity openSettings() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.main_radio_mine)).setChecked(true);
		// lam is read by reflection because MainActivity keeps it in a field; getActivity("mine")
		// returns the tab's activity only after checking the radio button has switched to that
		// tab.
		Activity mine = ((LocalActivityManager) ReflectionHelpers.getField(main, "lam")).getActivity("mine");
		mine.findViewById(R.id.sns_user_home_settings).performClick();
		Intent next = shadowOf(mine).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
		// Advancing the main looper by one second lets work that SettingActivity posts with a
		// short delay during setup run before the caller reads its views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return s;
	}

	// Pops the next started intent from the activity's shadow queue and returns its class name, or
	// null if nothing was started; each call consumes one intent, so a call must follow each click
	// in order.
	private static String started(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void reminderTimeIsSavedOnLeavingAndRegistered() {
		SettingActivity s = openSettings();
		// A fresh screen shows 19:00 before any time has been picked.
		assertEquals("19:00", text(s, R.id.setting_cal_txt_time));
		s.findViewById(R.id.settings_calorie_lay_time).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view is the TimePicker, so setting hour 7 and minute 30 on it and pressing
		// the positive button stands for the user's choice.
		TimePicker picker = (TimePicker) shadowOf(dialog).getView();
		picker.setHour(7);
		picker.setMinute(30);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the dialog's posted work, after which the label must read 07:30.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("07:30", text(s, R.id.setting_cal_txt_time));
		// Preferences and the alarm are checked only after the back press, because the test
		// expects saving and scheduling to happen when the screen is left.
		s.findViewById(R.id.setting_btn_back).performClick();
		assertTrue(s.isFinishing());

		SharedPreferences sp = SPUtil.getDefaultSP(s);
		assertTrue(sp.getBoolean("cal_bool", false));
		assertEquals(7, sp.getInt("cal_hour", 0));
		assertEquals(30, sp.getInt("cal_minute", 0));
		// The alarm must repeat every INTERVAL_DAY, and its first trigger, read back through a
		// Calendar in the default zone, must fall at 07:30.
		ShadowAlarmManager am = shadowOf((AlarmManager) s.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = am.getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		// The PendingIntent's saved intent must carry the daily-calorie action and name
		// MsmCalorieDailyReceiver explicitly.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(MsmCalorieDailyReceiver.MSM_RECEIVER_CALORIE_DAILY, fired.getAction());
		assertEquals(MsmCalorieDailyReceiver.class.getName(), fired.getComponent().getClassName());
	}

	@Test
	public void reminderOffIsSavedCancelledAndReadBack() {
		SettingActivity s = openSettings();
		// Leaving with the default reminder still on must schedule exactly one alarm.
		s.findViewById(R.id.setting_btn_back).performClick();
		ShadowAlarmManager am = shadowOf((AlarmManager) s.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, am.getScheduledAlarms().size());

		// A second screen built directly reads the saved state; clicking the switch turns the
		// reminder off, and the label then reads 21:00.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		again.findViewById(R.id.setting_cal_txt_switch).performClick();
		assertEquals("21:00", text(again, R.id.setting_cal_txt_time));
		// the time can't be picked while the reminder is off
		again.findViewById(R.id.settings_calorie_lay_time).performClick();
		// getLatestAlertDialog is null here only because this test opened no dialog before, so any
		// dialog from the click would show up.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		again.findViewById(R.id.setting_btn_back).performClick();
		// After leaving, cal_bool is false, while cal_hour keeps the 19 saved on the first leave
		// and the daily alarm is cancelled.
		assertFalse(SPUtil.getDefaultSP(s).getBoolean("cal_bool", true));
		assertEquals(19, SPUtil.getDefaultSP(s).getInt("cal_hour", 0));
		assertEquals(0, am.getScheduledAlarms().size());

		// A third screen, built only from the stored off state, shows 21:00 too, so the label
		// follows the saved flag and not the earlier instance.
		SettingActivity third = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("21:00", text(third, R.id.setting_cal_txt_time));
	}

	@Test
	public void accountEntriesAskForSignInWhenSignedOut() {
		SettingActivity s = openSettings();
		// Signed out, the nickname line shows the label with no user name after it.
		assertEquals("我的帐号", text(s, R.id.settings_nickname_txt));
		int[] rows = { R.id.settings_lay_bind_email, R.id.settings_lay_avatar, R.id.settings_lay_pwd_change,
				R.id.settings_lay_city_change };
		for (int row : rows) {
			// The toast record is reset for each row so that a toast left by the previous row
			// cannot satisfy the check; each row must prompt for sign-in and start LoginActivity.
			ShadowToast.reset();
			s.findViewById(row).performClick();
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
			assertEquals(LoginActivity.class.getName(), started(s));
		}
	}

	@Test
	public void signedInEntriesOpenTheirScreensAndLogOffSignsOut() {
		// the city that UserCityActivity saved before
		SPUtil.saveString(SPUtil.getDefaultSP(MsmApplication.getInstance()), "city_name", "杭州");
		// Signing up before the screen opens is what makes the nickname line end with the user
		// name.
		ApiServer.signUp("settinguser", "secret1");
		SettingActivity s = openSettings();
		assertEquals("我的帐号: settinguser", text(s, R.id.settings_nickname_txt));
		assertEquals("杭州", text(s, R.id.setting_txt_cityname));
		// Each click's intent is popped by started straight after it, which pairs every row with
		// the screen it opens.
		s.findViewById(R.id.settings_lay_bind_email).performClick();
		assertEquals(BindEmailPhoneActivity.class.getName(), started(s));
		s.findViewById(R.id.settings_lay_avatar).performClick();
		assertEquals(BindAvatarActivity.class.getName(), started(s));
		s.findViewById(R.id.settings_lay_pwd_change).performClick();
		assertEquals(PasswdChangeActivity.class.getName(), started(s));
		s.findViewById(R.id.settings_lay_city_change).performClick();
		assertEquals(UserCityActivity.class.getName(), started(s));

		// Confirming log-off must clear the uid both in the application's user info and in the
		// stored uid; the -1 default shows that the key was written as 0.
		s.findViewById(R.id.settings_lay_logoff).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, MsmApplication.getInstance().getUserInfo().getUid());
		assertEquals(0, SPUtil.getDefaultSP(s).getInt("uid", -1));
		// The nickname line returns to its signed-out text while the saved city stays, and an
		// online broadcast is the first one the application has sent.
		assertEquals("我的帐号", text(s, R.id.settings_nickname_txt));
		assertEquals("杭州", text(s, R.id.setting_txt_cityname));
		Intent online = shadowOf(s.getApplication()).getBroadcastIntents().get(0);
		assertEquals("online", online.getAction());
	}

	@Test
	public void feedbackWebsiteMailAndDisclaimer() {
		SettingActivity s = openSettings();
		s.findViewById(R.id.setting_cal_txt_feedback).performClick();
		// the feedback stand-in has no screen to open
		assertNull(shadowOf(s).getNextStartedActivity());
		// The website and mail rows build implicit intents, and the mail subject carries the
		// version number.
		s.findViewById(R.id.settings_lay_website).performClick();
		Intent site = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.app.example/", site.getDataString());
		s.findViewById(R.id.settings_lay_email).performClick();
		Intent mail = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@app.example", mail.getDataString());
		assertEquals("意见反馈（版本号 1）", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// The disclaimer row starts AssitTextBrowserActivity; that screen is built from the intent
		// to check its title and the opening of its text, and its back button finishes it.
		s.findViewById(R.id.setting_txt_noresponse).performClick();
		Intent next = shadowOf(s).getNextStartedActivity();
		AssitTextBrowserActivity page = Robolectric.buildActivity(AssitTextBrowserActivity.class, next).setup().get();
		assertEquals("免责声明", text(page, R.id.tools_title_txtview_web));
		assertTrue(text(page, R.id.tool_sw_web_cont).startsWith("本应用提供的热量数据"));
		page.findViewById(R.id.tools_web_cont_back_btn).performClick();
		assertTrue(page.isFinishing());
	}
}
