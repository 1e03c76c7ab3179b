/*
 * Drives the toolbox screens through Robolectric: the grid reached from the mine tab, the BMI
 * calculator, the knowledge list, the countdown and the stopwatch. Screens are opened either from
 * the grid, whose taps queue start intents that are checked in order, or built directly or by
 * their registered names. The BMI helper types values, idles the main looper and reads the result
 * and the marked category row. The countdown and stopwatch tick on background threads that sleep
 * in real time, so those tests poll with real sleeps and idle the main looper between polls.
 */
package jobs;

import static testsupport.Screens.follow;
import static testsupport.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import launch.HostTabs;
import msm.immdo.com.AssitBMIActivity;
import msm.immdo.com.AssitCountDownActivity;
import msm.immdo.com.AssitKnowledgeActivity;
import msm.immdo.com.AssitMainActivity;
import msm.immdo.com.AssitStopWatchActivity;
import msm.immdo.com.BodyBasicActivity;
import msm.immdo.com.CalorieArtActivity;
import msm.immdo.com.MainActivity;
import msm.immdo.com.R;
import msm.immdo.com.TimelineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13-17: the toolbox grid, BMI, knowledge, countdown and stopwatch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostTabs.LocalActivities.class, HostTabs.RealTabHost.class, HostTabs.RealTabSpec.class })
public class ToolboxJobTest {

	/** The mine tab's toolbox button, then the grid. */
	private static AssitMainActivity openToolbox() {
		// Setup runs the host through create, start and resume, so the tab host and its embedded
		// activities exist before the radio button is checked.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.main_radio_mine)).setChecked(true);
		// The embedded mine activity is held by the host's LocalActivityManager in its private
		// field "lam" and is looked up by the tab id "mine".
		Activity mine = ((android.app.LocalActivityManager) org.robolectric.util.ReflectionHelpers.getField(main, "lam"))
				.getActivity("mine");
		// The click only records a start intent on the mine activity; follow is then given that
		// activity and the expected class.
		mine.findViewById(R.id.sns_user_home_toolbox).performClick();
		return follow(mine, AssitMainActivity.class);
	}

	// The position is passed as both the position and the row id, so a handler reading either gets
	// the same index.
	private static void tap(GridView grid, int pos) {
		// getChildAt only returns a view for rows the grid has laid out; every test here taps one
		// of the first five rows.
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
	}

	// Each tap queues one start intent, and getNextStartedActivity takes the oldest, so the
	// expected classes must follow grid order.
	@Test
	public void toolboxGridOpensItsFiveScreens() {
		AssitMainActivity box = openToolbox();
		GridView grid = box.findViewById(R.id.showassit_gridview);
		// Five items: body data, calorie chart, knowledge, BMI and timeline, in that order.
		assertEquals(5, grid.getCount());
		Class<?>[] screens = { BodyBasicActivity.class, CalorieArtActivity.class, AssitKnowledgeActivity.class,
				AssitBMIActivity.class, TimelineActivity.class };
		for (int i = 0; i < screens.length; i++) {
			tap(grid, i);
			assertEquals(screens[i].getName(), shadowOf(box).getNextStartedActivity().getComponent().getClassName());
		}
		// The back button finishes the grid screen directly.
		box.findViewById(R.id.toolbox_btn_back).performClick();
		assertTrue(box.isFinishing());
	}

	// Returns the shown BMI, a space and the name of the marked category row, or the BMI and "-"
	// when no row carries a marker.
	private static String bmi(AssitBMIActivity a, String weight, String height) {
		((EditText) a.findViewById(R.id.bmi_weight)).setText(weight);
		((EditText) a.findViewById(R.id.bmi_height)).setText(height);
		a.findViewById(R.id.bmi_cal_txt).performClick();
		// Idling runs anything the click posted, so the result text and the list adapter are up to
		// date before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = a.findViewById(R.id.bmi_data_listview);
		for (int i = 0; i < rows.getCount(); i++) {
			// Each row is built fresh from the adapter, so rows are read whether or not the list
			// has laid them out.
			TextView cls = rows.getAdapter().getView(i, null, rows).findViewById(R.id.sub_bmi_class);
			// The left compound drawable is the marker on the category the result falls in; the
			// first marked row wins.
			if (cls.getCompoundDrawables()[0] != null) {
				return text(a, R.id.bmi_result_txt) + " " + cls.getText();
			}
		}
		return text(a, R.id.bmi_result_txt) + " -";
	}

	@Test
	public void bmiFromTheGridShowsValueAndCategory() {
		// Built directly so the grid tap can be followed without going through the tabs.
		AssitMainActivity box = Robolectric.buildActivity(AssitMainActivity.class).setup().get();
		tap((GridView) box.findViewById(R.id.showassit_gridview), 3);
		AssitBMIActivity a = follow(box, AssitBMIActivity.class);
		// The latest toast is the one shown as the empty BMI screen opens, before any value is
		// typed.
		assertEquals("请输入体重（公斤）和身高（厘米）", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.bmi_result_txt).getVisibility());
		// 65 / 1.70² ≈ 22.49, and the expected 22.4 shows the value is cut, not rounded, to one
		// decimal.
		assertEquals("22.4 正常", bmi(a, "65", "170"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.bmi_result_txt).getVisibility());

		// once body data is saved the screen opens with it and its BMI (49 kg, 165 cm by default)
		Robolectric.buildActivity(BodyBasicActivity.class).setup().get().findViewById(R.id.bodybasic_btn_ok).performClick();
		// A fresh BMI screen is needed because only a newly created screen reads the saved body
		// data.
		AssitBMIActivity last = Robolectric.buildActivity(AssitBMIActivity.class).setup().get();
		assertEquals("49", text(last, R.id.bmi_weight));
		assertEquals("165", text(last, R.id.bmi_height));
		// 49 / 1.65² ≈ 17.998, cut to 17.9 in the same way.
		assertEquals("17.9", text(last, R.id.bmi_result_txt));
	}

	@Test
	public void bmiCategoriesAtTheirBoundsAndEmptyOrZeroInput() {
		// A height of 200 cm makes the divisor 2² = 4, so these weights land exactly on category
		// bounds.
		AssitBMIActivity a = Robolectric.buildActivity(AssitBMIActivity.class).setup().get();
		// 72 / 4 = 18.0 already counts as the second category, and likewise 96 → 24, 112 → 28, 120
		// → 30 and 180 → 45: each lower bound is inclusive.
		assertEquals("18.0 偏瘦", bmi(a, "72", "200"));
		assertEquals("24.0 超重", bmi(a, "96", "200"));
		assertEquals("28.0 肥胖", bmi(a, "112", "200"));
		assertEquals("30.0 重度肥胖", bmi(a, "120", "200"));
		assertEquals("45.0 极重度肥胖", bmi(a, "180", "200"));
		// an empty field, a lone dot or a zero height keeps the last result
		assertEquals("45.0 极重度肥胖", bmi(a, "", "170"));
		assertEquals("45.0 极重度肥胖", bmi(a, ".", "170"));
		assertEquals("45.0 极重度肥胖", bmi(a, "60", "0"));
	}

	@Test
	public void knowledgeShowsTheTappedAnswerAndBackClosesItFirst() {
		AssitMainActivity box = Robolectric.buildActivity(AssitMainActivity.class).setup().get();
		tap((GridView) box.findViewById(R.id.showassit_gridview), 2);
		AssitKnowledgeActivity a = follow(box, AssitKnowledgeActivity.class);
		ListView list = a.findViewById(R.id.assit_knowledge_listview);
		// Twelve questions are listed, and the first row's question text is checked as laid out.
		assertEquals(12, list.getCount());
		assertEquals("这个应用能做什么？", ((TextView) list.getChildAt(0).findViewById(R.id.item_know_question)).getText());
		list.performItemClick(list.getChildAt(0), 0, 0);
		View panel = a.findViewById(R.id.assit_qa_containt_layout);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertTrue(text(a, R.id.assit_pop_answer_txt).startsWith("记录每天的饮食和运动"));
		// The first back only hides the answer panel; the screen finishes on the second.
		a.findViewById(R.id.assit_knowledge_btn_back).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(a.isFinishing());
		a.findViewById(R.id.assit_knowledge_btn_back).performClick();
		assertTrue(a.isFinishing());
	}

	/** Nothing opens the countdown and the stopwatch: they start by their registered names. */
	private static <T extends Activity> ActivityController<T> byName(Class<T> cls) {
		// Naming the class by package and class name makes the intent resolve only through the
		// manifest declaration.
		Intent intent = new Intent().setClassName("msm.immdo.com", cls.getName());
		// Fails when the activity is not registered under that name in the package manager.
		assertNotNull(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Turns a dial by the given degrees from twelve o'clock with a finger. */
	private static void turn(View dial, float degrees) {
		// The finger starts at twelve o'clock, a quarter of the dial's width above its centre;
		// getWidth and getHeight need the dial to be laid out, which setup ensures.
		float cx = dial.getWidth() / 2f, cy = dial.getHeight() / 2f, r = cx / 2;
		// Degrees are turned into a point on the same circle: x grows with the sine and y shrinks
		// with the cosine because screen y points down, so positive angles turn clockwise.
		double rad = Math.toRadians(degrees);
		// All three events share one timestamp; the dial is only given the positions.
		long t = SystemClock.uptimeMillis();
		dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy - r, 0));
		dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
				(float) (cx + r * Math.sin(rad)), (float) (cy - r * Math.cos(rad)), 0));
		dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP,
				(float) (cx + r * Math.sin(rad)), (float) (cy - r * Math.cos(rad)), 0));
		// Idling lets any update the dial posted reach the time text before it is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper in real time (the screens' tick threads sleep for real). */
	private static void waitFor(java.util.function.BooleanSupplier done, long ms) {
		// Wall-clock time is used, not the looper's, because the tick threads sleep in real time.
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			pause(20);
		}
		// Fails if the condition was still false at the deadline.
		assertTrue(done.getAsBoolean());
	}

	// Sleeps, then idles the main looper so messages posted by the tick threads during the sleep
	// run on the test thread.
	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// An interrupt is turned into a test failure instead of being swallowed.
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void countdownOfOneMinuteNotifiesAtZero() {
		ActivityController<AssitCountDownActivity> c = byName(AssitCountDownActivity.class);
		AssitCountDownActivity a = c.get();
		// 6.5° is just past the first minute step, so the dial reads one minute.
		turn(a.findViewById(R.id.tools_countd_img_slide_minute), 6.5f);
		assertEquals("00:01:00", text(a, R.id.tool_countd_txt_seconds));
		a.findViewById(R.id.tools_countd_btn_start).performClick();
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first tick after a second proves the countdown runs.
		waitFor(() -> text(a, R.id.tool_countd_txt_seconds).equals("00:00:59"), 5000);
		// Up to seventy seconds, enough for a one-minute countdown to reach zero and post its
		// single notification.
		waitFor(() -> shadowOf(nm).size() == 1, 70000);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("倒计时结束", shadowOf(n).getContentTitle());
		assertEquals("设定时长：00:01:00", shadowOf(n).getContentText());
		// Tapping the notification reopens the countdown screen.
		assertEquals(AssitCountDownActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// back to stopped: the screen may be left
		a.findViewById(R.id.assit_countd_btn_back).performClick();
		assertTrue(a.isFinishing());
		// Destroying the controller ends the activity once its timer has stopped.
		c.destroy();
	}

	@Test
	public void countdownDialsStartPauseStopRules() {
		// Built directly: this test starts from zeroed dials.
		ActivityController<AssitCountDownActivity> c = Robolectric.buildActivity(AssitCountDownActivity.class).setup();
		AssitCountDownActivity a = c.get();
		View start = a.findViewById(R.id.tools_countd_btn_start), pause = a.findViewById(R.id.tools_countd_btn_pause);
		// Zero set time is refused, and so is a pause while nothing runs.
		start.performClick();
		assertEquals("请设置至少 1 分钟的倒计时", ShadowToast.getTextOfLatestToast());
		pause.performClick();
		assertEquals("倒计时没有在运行", ShadowToast.getTextOfLatestToast());
		// one step back from zero wraps to the last step of each dial, one forward comes back
		turn(a.findViewById(R.id.tools_countd_img_slide_hour), -1.5f);
		turn(a.findViewById(R.id.tools_countd_img_slide_minute), -1.5f);
		// A small turn backwards wraps each dial to its last value: hours 23, minutes 59.
		assertEquals("23:59:00", text(a, R.id.tool_countd_txt_seconds));
		turn(a.findViewById(R.id.tools_countd_img_slide_hour), 1.5f);
		turn(a.findViewById(R.id.tools_countd_img_slide_minute), 1.5f);
		assertEquals("00:00:00", text(a, R.id.tool_countd_txt_seconds));
		// 45 steps of the hour dial are 3 hours, 90 of the minute dial 15 minutes
		turn(a.findViewById(R.id.tools_countd_img_slide_hour), 45.5f);
		turn(a.findViewById(R.id.tools_countd_img_slide_minute), 90.5f);
		// 45.5° of the hour dial gives 3 hours (15° an hour) and 90.5° of the minute dial 15
		// minutes (6° a minute).
		assertEquals("03:15:00", text(a, R.id.tool_countd_txt_seconds));
		turn(a.findViewById(R.id.tools_countd_img_slide_minute), -6.5f);
		// 6.5° backwards takes one minute off, leaving the hours alone.
		assertEquals("03:14:00", text(a, R.id.tool_countd_txt_seconds));
		start.performClick();
		// The second start while running only shows a toast.
		start.performClick();
		assertEquals("倒计时正在进行中", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.assit_countd_btn_back).performClick();
		// Leaving while the countdown runs is refused with a toast.
		assertEquals("请先停止倒计时再退出", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// A tick must land before the pause, so the stop below is tested from a paused countdown
		// that has moved off its set time.
		waitFor(() -> text(a, R.id.tool_countd_txt_seconds).equals("03:13:59"), 5000);
		pause.performClick();
		// a paused countdown ignores the dials; stop goes back to the set time
		turn(a.findViewById(R.id.tools_countd_img_slide_minute), 30.5f);
		a.findViewById(R.id.tools_countd_btn_stop).performClick();
		assertEquals("03:14:00", text(a, R.id.tool_countd_txt_seconds));
		// Destroying also ends the countdown's thread.
		c.destroy();
	}

	@Test
	public void stopwatchKeepsThreeLapsAndResets() {
		ActivityController<AssitStopWatchActivity> c = byName(AssitStopWatchActivity.class);
		AssitStopWatchActivity a = c.get();
		View lap = a.findViewById(R.id.tool_sw_btn_stop), reset = a.findViewById(R.id.tool_sw_btn_restart);
		// The shown format is minutes, seconds and tenths, with no hours part.
		assertEquals("00:00:0", text(a, R.id.tool_sw_txt_time_minute_seconds));
		a.findViewById(R.id.tool_sw_btn_start).performClick();
		// A second start while running only shows a toast; reset and back are likewise refused
		// while running.
		a.findViewById(R.id.tool_sw_btn_start).performClick();
		assertEquals("秒表已经在运行", ShadowToast.getTextOfLatestToast());
		reset.performClick();
		assertEquals("秒表正在运行，请先暂停再清零", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.tools_sw_back_btn).performClick();
		assertEquals("请先停止秒表再退出", ShadowToast.getTextOfLatestToast());
		// ten ticks of a tenth make a second; a lap keeps the time shown
		waitFor(() -> text(a, R.id.tool_sw_txt_time_minute_seconds).startsWith("00:01:"), 5000);
		int[] laps = { R.id.tool_sw_btn_node1_info, R.id.tool_sw_btn_node2_info, R.id.tool_sw_btn_node3_info };
		lap.performClick();
		// A lap's text carries an extra "00:" hour part ahead of the shown time; later lap slots
		// stay invisible until used.
		assertEquals("00:" + text(a, R.id.tool_sw_txt_time_minute_seconds), text(a, laps[0]));
		assertEquals(View.INVISIBLE, a.findViewById(laps[1]).getVisibility());
		waitFor(() -> text(a, R.id.tool_sw_txt_time_minute_seconds).startsWith("00:02:"), 5000);
		lap.performClick();
		// Two laps in a row show the same time, so the second and third slots match.
		lap.performClick();
		assertEquals("00:" + text(a, R.id.tool_sw_txt_time_minute_seconds), text(a, laps[2]));
		assertEquals(text(a, laps[1]), text(a, laps[2]));
		// the third lap stops the watch
		pause(200);
		String shown = text(a, R.id.tool_sw_txt_time_minute_seconds);
		pause(300);
		assertEquals(shown, text(a, R.id.tool_sw_txt_time_minute_seconds));
		// Reset is allowed once stopped: the time returns to zero and the lap slots are hidden
		// again.
		reset.performClick();
		assertEquals("00:00:0", text(a, R.id.tool_sw_txt_time_minute_seconds));
		assertEquals(View.INVISIBLE, a.findViewById(laps[0]).getVisibility());
		a.findViewById(R.id.tools_sw_back_btn).performClick();
		assertTrue(a.isFinishing());
		c.destroy();
	}
}
