/*
 * Checks the basic body screen. Data entered on the first start, after the splash screen, is
 * saved, and the daily need shown follows from gender, height, weight, age and labour factor. The
 * calorie screen then uses the saved need. Values are typed on the numeric keypad activity, and
 * its result is passed back to the body screen by hand. The test also covers the default need,
 * cancel, one saved row per day and when a BodyNode counts as having data.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import msm.immdo.com.BodyBasicActivity;
import msm.immdo.com.CalorieTodayActivity;
import msm.immdo.com.GlobalData;
import msm.immdo.com.InputNumberActivity;
import msm.immdo.com.R;
import msm.immdo.com.SplashActivity;

import node.BodyNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sqlite.BodyController;
import util.CalendarUtil;

/** Job 9: the basic body data and the daily need it gives. */
@RunWith(RobolectricTestRunner.class)
public class BodyJobTest {

	private static String need(Activity body) {
		// The need is read as shown text, so it is compared as a string such as "2229".
		return ((TextView) body.findViewById(R.id.bodybasic_txt_result)).getText().toString();
	}

	/** Taps a row of the body screen, types the digits on the keypad it opens and hands back the result. */
	private static void typeOnKeypad(BodyBasicActivity body, int row, int... keys) {
		body.findViewById(row).performClick();
		Intent toKeypad = shadowOf(body).getNextStartedActivity();
		assertEquals(InputNumberActivity.class.getName(), toKeypad.getComponent().getClassName());
		InputNumberActivity pad = Robolectric.buildActivity(InputNumberActivity.class, toKeypad).setup().get();
		// Three deletes clear the value already shown; defaults such as 165 have at most three
		// digits.
		for (int i = 0; i < 3; i++) {
			pad.findViewById(R.id.pop_keyboard_key_lay_delete).performClick();
		}
		for (int key : keys) {
			pad.findViewById(key).performClick();
		}
		pad.findViewById(R.id.pop_keyboard_key_lay_ok).performClick();
		// The keypad's result code and intent are delivered to the body screen as if the system
		// returned them.
		shadowOf(body).receiveResult(toKeypad, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
	}

	private static BodyNode saved() {
		BodyController bc = new BodyController(RuntimeEnvironment.getApplication());
		// Reads back the saved basic data; the tests treat null as nothing saved.
		BodyNode node = bc.getBasicBodyData(0, 1, true);
		bc.close();
		return node;
	}

	@Test
	public void bodyDataFromTheFirstStartIsSavedAndGivesTheDailyNeed() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// One second lets the splash screen's delay pass, after which it starts the body screen
		// for the first start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent toBody = shadowOf(splash).getNextStartedActivity();
		BodyBasicActivity body = Robolectric.buildActivity(BodyBasicActivity.class, toBody).setup().get();

		body.findViewById(R.id.bodybasic_txt_man).performClick();
		typeOnKeypad(body, R.id.bodybasic_height_lay, R.id.pop_keyboard_key1, R.id.pop_keyboard_key8, R.id.pop_keyboard_key0);
		typeOnKeypad(body, R.id.bodybasic_weight_lay, R.id.pop_keyboard_key8, R.id.pop_keyboard_key0);
		typeOnKeypad(body, R.id.bodybasic_age_lay, R.id.pop_keyboard_key3, R.id.pop_keyboard_key0);
		// bodybasic_txt_norm selects the 1.2 labour factor used in the need below.
		body.findViewById(R.id.bodybasic_txt_norm).performClick();
		// man, 180 cm, 80 kg, 30 years, labour 1.2: (66 + 1096 + 900 - 204) * 1.2 = 2229.6
		assertEquals("2229", need(body));
		assertEquals("180" + body.getString(R.string.ui_art_cm),
				((TextView) body.findViewById(R.id.bodybasic_height_txt)).getText().toString());
		body.findViewById(R.id.bodybasic_btn_ok).performClick();
		assertTrue(body.isFinishing());

		BodyNode node = saved();
		assertEquals(180, node.getHeight());
		// Weight and labour come back as text and height, age and gender as numbers, with gender 1
		// for man.
		assertEquals("80", node.getWeight());
		assertEquals(30, node.getAge());
		assertEquals(1, node.getGender());
		assertEquals("1.2", node.getLabour());
		assertEquals(CalendarUtil.getNowDateInt(), node.getSaveDate());

		// the calorie screen takes its basic need from the saved data
		Robolectric.buildActivity(CalorieTodayActivity.class).setup();
		// Creating the calorie screen loads the saved basic need into the global today node.
		assertEquals(2229, GlobalData.getGlobalData().getTodayNode().getBasicData());
	}

	@Test
	public void needRulesDefaultsOneRowADayAndCancel() {
		BodyBasicActivity body = Robolectric.buildActivity(BodyBasicActivity.class).setup().get();
		// no data: woman, 165 cm, 49 kg, 18 years, 1.15: (655 + 470.4 + 313.5 - 84.6) * 1.15 = 1557.44
		assertEquals("1557", need(body));
		// bodybasic_txt_hard changes only the labour factor to 1.25, so the base of 1354.3 stays
		// the same.
		body.findViewById(R.id.bodybasic_txt_hard).performClick();
		assertEquals("1692", need(body)); // 1354.3 * 1.25 = 1692.88
		body.findViewById(R.id.bodybasic_btn_cancel).performClick();
		// Cancel saves nothing and leaves the calorie update flag false.
		assertNull(saved());
		assertFalse(GlobalData.getGlobalData().getUpdateCalorie());

		BodyBasicActivity first = Robolectric.buildActivity(BodyBasicActivity.class).setup().get();
		first.findViewById(R.id.bodybasic_btn_ok).performClick();
		// Saving sets the global flag that says the calorie data needs updating.
		assertTrue(GlobalData.getGlobalData().getUpdateCalorie());
		// a second save on the same day changes today's row instead of adding one
		BodyBasicActivity again = Robolectric.buildActivity(BodyBasicActivity.class).setup().get();
		// A screen opened again shows the saved defaults and gives the same need.
		assertEquals("1557", need(again));
		again.findViewById(R.id.bodybasic_txt_light).performClick();
		typeOnKeypad(again, R.id.bodybasic_weight_lay, R.id.pop_keyboard_key5, R.id.pop_keyboard_key5);
		again.findViewById(R.id.bodybasic_btn_ok).performClick();
		BodyController bc = new BodyController(RuntimeEnvironment.getApplication());
		// One row for today after two saves shows that the second save updated the first.
		assertEquals(1, bc.getBodyDataDuring(CalendarUtil.getNowDateInt(), 1).size());
		bc.close();
		assertEquals("55", saved().getWeight());

		// the need counts only for data with age, weight, height and labour
		BodyNode empty = new BodyNode();
		// A new node has no data, but setting weight and height is enough, so its age and labour
		// start with usable values; age 0 makes hasData false again.
		assertFalse(empty.hasData());
		empty.setWeight("60");
		empty.setHeight(170);
		assertTrue(empty.hasData());
		empty.setAge(0);
		assertFalse(empty.hasData());
		// The BodyNode checks change nothing in storage, so the saved row is still there.
		assertNotNull(saved());
	}
}
