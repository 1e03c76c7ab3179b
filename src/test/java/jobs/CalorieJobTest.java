/*
 * Exercises today's calorie screen and the adding screen with its food, exercise, amount, keypad
 * and search pickers. It checks what reaches the calorie database and the bundled food, menu and
 * exercise databases. Its static helpers are shared with CalorieDayJobTest: record builds a row,
 * todayWith stores rows and opens today's screen, follow and forResult build the next screen from
 * the intent the current one left on its shadow, and answer hands a finished child's result back.
 * Each request needs forResult before answer, because forResult only peeks at the request and
 * answer consumes it.
 */
package jobs;

import static testsupport.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import common.MathCalorie;
import httpnode.FoodNode;
import msm.immdo.com.AssitKnowledgeActivity;

import msm.immdo.com.CalorieAddActivity;
import msm.immdo.com.CalorieTodayActivity;
import msm.immdo.com.DayOneActivity;
import msm.immdo.com.HumanFitnessListActivity;
import msm.immdo.com.HumanFoodListActivity;
import msm.immdo.com.HumanSearchActivity;
import msm.immdo.com.InputNumberActivity;
import msm.immdo.com.R;
import msm.immdo.com.SelectNumberActivity;
import msm.immdo.com.TimelineActivity;

import node.CalorieNode;
import node.FitnessNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import sqlite.CalorieController;
import sqlitefile.FileDBController;
import util.CalendarUtil;

/** Jobs 3 and 4: today's calorie screen, adding, viewing, editing and deleting records. */
@RunWith(RobolectricTestRunner.class)
public class CalorieJobTest {

	@Before
	public void runTasksInline() {
		// the screens' database AsyncTasks run on the calling thread, their results on the looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Follows the screen change that {@code from} just made, asserting the class. */
	static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
		// Consumes the next started intent, so a second call sees the one after it; fails if
		// nothing was started or the class differs.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// setup runs create, start and resume; the idle then delivers the database results the
		// screen posted to the looper.
		ActivityController<T> c = Robolectric.buildActivity(cls, next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/** Starts the screen {@code from} asked a result of; {@link #answer} hands the result back. */
	static <T extends Activity> T forResult(Activity from, Class<T> cls) {
		// Only peeks, leaving the request queued for answer to consume.
		ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
		assertEquals(cls.getName(), next.intent.getComponent().getClassName());
		T child = Robolectric.buildActivity(cls, next.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return child;
	}

	static void answer(Activity from, Activity child) {
		// Removes the request that forResult peeked; without a prior request this is null and the
		// call fails.
		ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		// The child must have finished itself, as on a save or a pick, before its result code and
		// intent go to from's onActivityResult.
		assertTrue(child.isFinishing());
		shadowOf(from).receiveResult(asked.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static void tapRow(ListView lv, int pos) {
		// The row view is built through the adapter because the list is never laid out; the idle
		// lets the click's posted work finish.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getItemIdAtPosition(pos));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void press(AlertDialog dialog, int button) {
		// The dialog was shown by the screen, so its button exists; the idle runs whatever the
		// click posts.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds an unsaved record with the fixed time 08:00:00, empty UID and server ID, and the
	 * given type, amount and calorie string; in these tests types from 101 up are summed as
	 * burned.
	 */
	static CalorieNode record(int date, int type, String name, int number, String calorie) {
		CalorieNode n = new CalorieNode();
		n.setSaveDate(date);
		n.setSaveTime("08:00:00");
		n.setType(type);
		n.setName(name);
		n.setNumber(number);
		n.setCalorie(calorie);
		n.setUID("");
		n.setServerID("");
		return n;
	}

	static List<CalorieNode> recordsOf(Activity a, int date) {
		// Opens and closes its own controller, so it reads what the database holds now rather than
		// what a screen shows.
		CalorieController c = new CalorieController(a);
		List<CalorieNode> list = c.getCalorieByDate(date);
		c.close();
		return list;
	}

	@Test
	public void todayAddsFoodFromTheListWithAnAmountAndShowsTheSums() {
		// Kept as a controller so the screen can later be paused and resumed to refresh.
		ActivityController<CalorieTodayActivity> todayC = Robolectric.buildActivity(CalorieTodayActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		CalorieTodayActivity today = todayC.get();
		int now = CalendarUtil.getNowDateInt();

		today.findViewById(R.id.showlatest_txt_add_calorie).performClick();
		CalorieAddActivity add = follow(today, CalorieAddActivity.class).get();
		// Selects lunch, which the save stores as type 2.
		add.findViewById(R.id.calorie_food_txt2).performClick(); // lunch
		add.findViewById(R.id.calorie_add_btn_search).performClick();
		HumanFoodListActivity foods = forResult(add, HumanFoodListActivity.class);
		tapRow((ListView) foods.findViewById(R.id.humanfood_offer_list_category), 1); // staple food
		tapRow((ListView) foods.findViewById(R.id.humanfood_offer_list_foodsname), 0);
		// The first staple food comes back with a default unit of 100.
		answer(add, foods);
		assertEquals("100", text(add, R.id.add_cal_unit_display_txt));

		add.findViewById(R.id.calorie_add_step3_lay).performClick();
		SelectNumberActivity amount = forResult(add, SelectNumberActivity.class);
		amount.findViewById(R.id.num_radio_n5).performClick(); // 150 g
		// The result recomputes the calories as 150 × 116 / 100 = 174.
		answer(add, amount);
		assertEquals("174", text(add, R.id.add_cal_enginee_number_txt)); // 116 kcal per 100 g

		add.findViewById(R.id.add_cal_btn_save).performClick();
		// Saving finishes the add screen and stores one record with the lunch type and the chosen
		// 150.
		assertTrue(add.isFinishing());
		List<CalorieNode> saved = recordsOf(today, now);
		assertEquals(1, saved.size());
		assertEquals(2, (int) saved.get(0).getType());
		assertEquals(150, saved.get(0).getNumber());

		// Pausing and resuming reloads today's sums, which now end with 174.
		todayC.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text(today, R.id.sub_cal_today_all_in).endsWith("174"));
	}

	static CalorieTodayActivity todayWith(CalorieNode... records) {
		// Records are inserted through the application context before the screen is built, so its
		// first load sees them; with no arguments, an empty today's screen opens.
		CalorieController c = new CalorieController(RuntimeEnvironment.getApplication());
		for (CalorieNode n : records) {
			c.insert(n);
		}
		c.close();
		CalorieTodayActivity today = Robolectric.buildActivity(CalorieTodayActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return today;
	}

	@Test
	public void todayShowsRecordsSumsHintAndRecentDaysAndOpensItsScreens() {
		int now = CalendarUtil.getNowDateInt(), yesterday = CalendarUtil.getModifiedDate(now, -1);
		// Today: 300 eaten and 210.8 burned; yesterday: 113 eaten and 360 burned.
		CalorieTodayActivity today = todayWith(record(now, 1, "米饭", 200, "300"), record(now, 101, "慢跑", 30, "210.8"),
				record(yesterday, 3, "草鱼", 100, "113"), record(yesterday, 102, "篮球", 60, "360"));
		assertEquals(today.getString(R.string.ui_all_in) + "300", text(today, R.id.sub_cal_today_all_in));
		// The burned sum drops the fraction, so 210.8 shows as 210.
		assertEquals(today.getString(R.string.ui_all_out) + "210", text(today, R.id.sub_cal_today_all_out));
		// With intake above burn, the result line ends with the fat hint.
		assertTrue(text(today, R.id.sub_cal_today_result).endsWith(today.getString(R.string.ui_hint_calorie_main_fat)));
		LinearLayout rows = today.findViewById(R.id.sub_cal_today_record_lay);
		// Only today's two records are listed.
		assertEquals(2, rows.getChildCount());

		rows.getChildAt(0).performClick(); // fitness first
		Intent view = shadowOf(today).getNextStartedActivity();
		// A record row opens the adding screen in view mode, with the record itself as a
		// serializable extra.
		assertEquals("view", view.getStringExtra("msm_action"));
		assertEquals("慢跑", ((CalorieNode) view.getSerializableExtra("msm_opt")).getName());

		ListView recent = today.findViewById(R.id.calorie_recent_listview);
		assertEquals(1 + 1 + 1, recent.getAdapter().getCount()); // header, yesterday, footer
		Map<?, ?> day = (Map<?, ?>) recent.getAdapter().getItem(1);
		assertEquals("113", day.get("income"));
		// 247 = 360 burned − 113 eaten.
		assertEquals("247", day.get("number"));
		tapRow(recent, 1);
		assertEquals(yesterday, shadowOf(today).getNextStartedActivity().getIntExtra("msm_parm", 0));
		tapRow(recent, 2); // the footer row opens nothing
		assertNull(shadowOf(today).getNextStartedActivity());

		today.findViewById(R.id.sub_cal_today_share_btn).performClick();
		Intent share = shadowOf(today).getNextStartedActivity();
		assertEquals(DayOneActivity.class.getName(), share.getComponent().getClassName());
		// On today's screen, share first opens DayOneActivity with a true msm_action flag instead
		// of calling the server.
		assertTrue(share.getBooleanExtra("msm_action", false));
		today.findViewById(R.id.sub_cal_today_help_btn).performClick();
		assertEquals(AssitKnowledgeActivity.class.getName(), shadowOf(today).getNextStartedActivity().getComponent().getClassName());
		today.findViewById(R.id.calorie_recent_threes).performClick();
		assertEquals(TimelineActivity.class.getName(), shadowOf(today).getNextStartedActivity().getComponent().getClassName());
		today.findViewById(R.id.showlatest_txt_add_fitness).performClick();
		// The add-exercise link passes fitness in msm_parm.
		assertEquals("fitness", shadowOf(today).getNextStartedActivity().getStringExtra("msm_parm"));
	}

	@Test
	public void addsExerciseFoundByTypedSearchWithKeyedCalories() {
		CalorieTodayActivity today = todayWith();
		today.findViewById(R.id.showlatest_txt_add_fitness).performClick();
		CalorieAddActivity add = follow(today, CalorieAddActivity.class).get();
		add.findViewById(R.id.calorie_add_btn_search).performClick();
		HumanFitnessListActivity fits = forResult(add, HumanFitnessListActivity.class);
		fits.findViewById(R.id.human_fit_guess_btn).performClick();
		HumanSearchActivity search = forResult(fits, HumanSearchActivity.class);
		((EditText) search.findViewById(R.id.humansearch_input_edt)).setText("泳");
		search.findViewById(R.id.humansearch_search_btn).performClick();
		ListView found = search.findViewById(R.id.humansearch_result_listview);
		assertEquals(2, found.getAdapter().getCount()); // 自由泳, 蛙泳
		// Row 1 is 蛙泳; its result is handed back through the search and then the exercise list,
		// innermost first.
		tapRow(found, 1);
		answer(fits, search);
		answer(add, fits);
		assertEquals("蛙泳", ((EditText) add.findViewById(R.id.add_cal_name_edittext)).getText().toString());
		// An exercise defaults to 60 as its amount.
		assertEquals("60", text(add, R.id.add_cal_unit_display_txt));

		add.findViewById(R.id.calorie_add_step4_lay).performClick();
		InputNumberActivity keys = forResult(add, InputNumberActivity.class);
		// The keypad opens with the exercise's 600; delete drops the last digit to 60, and key 5
		// makes 605.
		assertEquals("600", text(keys, R.id.pop_keyboard_number));
		keys.findViewById(R.id.pop_keyboard_key_lay_delete).performClick();
		keys.findViewById(R.id.pop_keyboard_key5).performClick();
		keys.findViewById(R.id.pop_keyboard_key_lay_ok).performClick();
		answer(add, keys);
		add.findViewById(R.id.add_cal_btn_save).performClick();

		CalorieNode saved = recordsOf(today, CalendarUtil.getNowDateInt()).get(0);
		assertEquals("蛙泳", saved.getName());
		// The keyed 605 is stored as is, with type 101 and the default amount of 60.
		assertEquals("605", saved.getCalorie());
		assertEquals(60, saved.getNumber());
		assertEquals(101, (int) saved.getType());
	}

	@Test
	public void picksExerciseFromACategoryAndItsFrequentListAfterwards() {
		CalorieTodayActivity today = todayWith();
		today.findViewById(R.id.showlatest_txt_add_fitness).performClick();
		CalorieAddActivity add = follow(today, CalorieAddActivity.class).get();
		add.findViewById(R.id.calorie_add_btn_search).performClick();
		HumanFitnessListActivity fits = forResult(add, HumanFitnessListActivity.class);
		tapRow((ListView) fits.findViewById(R.id.human_fitness_offer_list_category), 2); // ball games
		tapRow((ListView) fits.findViewById(R.id.human_fitness_offer_list_foodsname), 1); // 篮球
		answer(add, fits);
		add.findViewById(R.id.add_cal_btn_save).performClick();
		CalorieNode saved = recordsOf(today, CalendarUtil.getNowDateInt()).get(0);
		assertEquals("篮球", saved.getName());
		// 篮球 from the ball-games category is stored as type 102.
		assertEquals(102, (int) saved.getType());

		// the frequent list of the next visit holds the exercise picked
		HumanFitnessListActivity again = Robolectric.buildActivity(HumanFitnessListActivity.class).setup().get();
		// The looper runs one second forward so that the list's delayed loading has finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView cats = again.findViewById(R.id.human_fitness_offer_list_category);
		tapRow(cats, 0);
		ListView names = again.findViewById(R.id.human_fitness_offer_list_foodsname);
		// Category 0 is the frequent list; after one save it holds only 篮球.
		assertEquals(1, names.getAdapter().getCount());
		assertEquals("篮球", ((FitnessNode) names.getAdapter().getItem(0)).getName());
	}

	@Test
	public void viewsEditsMovesToAnotherDateAndDeletesARecord() {
		// The record is moved to three days before today.
		int now = CalendarUtil.getNowDateInt(), earlier = CalendarUtil.getModifiedDate(now, -3);
		CalorieTodayActivity today = todayWith(record(now, 1, "米饭", 200, "232"));
		((LinearLayout) today.findViewById(R.id.sub_cal_today_record_lay)).getChildAt(0).performClick();
		CalorieAddActivity view = follow(today, CalorieAddActivity.class).get();
		assertEquals("232", text(view, R.id.add_cal_enginee_number_txt));
		// In view mode, the save button stays hidden until edit is pressed.
		assertEquals(View.GONE, view.findViewById(R.id.add_cal_btn_save).getVisibility());
		view.findViewById(R.id.add_cal_btn_edit).performClick();
		view.findViewById(R.id.calorie_add_step5_lay).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		DatePicker picker = (DatePicker) shadowOf(dialog).getView();
		// The −1 maps CalendarUtil's month to the picker's zero-based month.
		picker.updateDate(CalendarUtil.getYear(earlier), CalendarUtil.getMonth(earlier) - 1, CalendarUtil.getDay(earlier));
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		((EditText) view.findViewById(R.id.add_cal_name_edittext)).setText("糙米饭");
		view.findViewById(R.id.add_cal_btn_save).performClick();
		// Saving a changed date moves the record: none is left today, and the renamed one sits on
		// the earlier day.
		assertEquals(0, recordsOf(today, now).size());
		CalorieNode moved = recordsOf(today, earlier).get(0);
		assertEquals("糙米饭", moved.getName());

		Intent open = new Intent(today, CalorieAddActivity.class).putExtra("msm_action", "view").putExtra("msm_opt", moved);
		CalorieAddActivity again = Robolectric.buildActivity(CalorieAddActivity.class, open).setup().get();
		// The date line shows the record's date in dash-padded form.
		assertEquals(CalendarUtil.padDashDate(String.valueOf(earlier)), text(again, R.id.add_cal_date_value_txt));
		again.findViewById(R.id.add_cal_btn_delete).performClick();
		// The negative button cancels, so the record stays.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, recordsOf(today, earlier).size());
		again.findViewById(R.id.add_cal_btn_delete).performClick();
		// The positive button deletes it and closes the screen.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, recordsOf(today, earlier).size());
		assertTrue(again.isFinishing());
	}

	@Test
	public void amountAndCaloriesEmptyOrZeroAndAHandTypedExerciseFoundLater() {
		CalorieTodayActivity today = todayWith();
		today.findViewById(R.id.showlatest_txt_add_fitness).performClick();
		CalorieAddActivity add = follow(today, CalorieAddActivity.class).get();
		((EditText) add.findViewById(R.id.add_cal_name_edittext)).setText("飞盘");
		add.findViewById(R.id.add_cal_btn_save).performClick(); // no amount, no calories yet
		assertEquals(add.getString(R.string.ui_hint_empty), ShadowToast.getTextOfLatestToast());
		// The refused save keeps the screen open.
		assertTrue(!add.isFinishing());

		add.findViewById(R.id.calorie_add_step4_lay).performClick();
		InputNumberActivity keys = forResult(add, InputNumberActivity.class);
		keys.findViewById(R.id.pop_keyboard_key0).performClick(); // no leading zero
		keys.findViewById(R.id.pop_keyboard_key_lay_delete).performClick();
		// Zero followed by delete leaves nothing; OK then shows the other-input toast but still
		// returns, and the calories read 0.
		keys.findViewById(R.id.pop_keyboard_key_lay_ok).performClick();
		assertEquals(keys.getString(R.string.ui_num_w_other_input), ShadowToast.getTextOfLatestToast());
		answer(add, keys);
		assertEquals("0", text(add, R.id.add_cal_enginee_number_txt));

		add.findViewById(R.id.calorie_add_step3_lay).performClick();
		SelectNumberActivity amount = forResult(add, SelectNumberActivity.class);
		amount.findViewById(R.id.num_sel_input_btn).performClick();
		amount.findViewById(R.id.number_sel_save).performClick(); // nothing typed
		assertEquals(amount.getString(R.string.ui_hint_nodata), ShadowToast.getTextOfLatestToast());
		assertTrue(!amount.isFinishing());
		((EditText) amount.findViewById(R.id.num_sel_edt_input)).setText("0");
		amount.findViewById(R.id.number_sel_save).performClick();
		answer(add, amount);
		// An amount of 0 is refused with the zero hint, and the amount falls back to the exercise
		// default.
		assertEquals(add.getString(R.string.ui_hint_zero), ShadowToast.getTextOfLatestToast());
		assertEquals("60", text(add, R.id.add_cal_unit_display_txt)); // the exercise default
		add.findViewById(R.id.calorie_add_step4_lay).performClick();
		keys = forResult(add, InputNumberActivity.class);
		keys.findViewById(R.id.pop_keyboard_key9).performClick();
		keys.findViewById(R.id.pop_keyboard_key0).performClick();
		// Keys 9 and 0 give 90, which is stored as the calorie string.
		keys.findViewById(R.id.pop_keyboard_key_lay_ok).performClick();
		answer(add, keys);
		add.findViewById(R.id.add_cal_btn_save).performClick();
		assertEquals("90", recordsOf(today, CalendarUtil.getNowDateInt()).get(0).getCalorie());

		// the exercise typed by hand is offered by the search afterwards
		Intent find = new Intent(today, HumanSearchActivity.class).putExtra("msm_opt", "fitness").putExtra("msm_parm", "飞盘");
		// fitness in msm_opt and 飞盘 in msm_parm search the exercise database, which now holds the
		// hand-typed exercise at 90.
		HumanSearchActivity search = Robolectric.buildActivity(HumanSearchActivity.class, find).setup().get();
		ListView found = search.findViewById(R.id.humansearch_result_listview);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("90", ((FitnessNode) found.getAdapter().getItem(0)).getCalorie());
	}

	@Test
	public void rawDatabasesAnswerByCategoryFrequencyAndName() {
		Application app = RuntimeEnvironment.getApplication();
		// Each FileDBController opens one bundled database chosen by its flag and is closed before
		// the next one opens.
		FileDBController food = new FileDBController(app, FileDBController.DB_FLAG_FOOD);
		List<FoodNode> staple = food.getFoodByCategory(1, 0);
		// Category 1 holds five foods, 米饭 first; with 2 as the second argument, two rows come
		// back; the unknown category 99 gives none.
		assertEquals(5, staple.size());
		assertEquals("米饭", staple.get(0).getName());
		assertEquals(2, food.getFoodByCategory(1, 2).size());
		assertEquals(0, food.getFoodByCategory(99, 0).size());
		// Nothing has been used yet, so the frequency list starts empty.
		assertEquals(0, food.getFoodByFrequency(0).size());
		FoodNode rice = staple.get(0), bread = staple.get(3);
		rice.setFrequence(1);
		bread.setFrequence(3);
		food.updateFood(rice);
		food.updateFood(bread);
		// Ordered by frequency, highest first: 全麦面包 (3) before 米饭 (1).
		List<FoodNode> used = food.getFoodByFrequency(0);
		assertEquals("全麦面包", used.get(0).getName());
		assertEquals("米饭", used.get(1).getName());
		assertEquals(3, food.getFoodByNameLike("鱼", 0).size());
		assertEquals("113", food.getFoodByExactName("草鱼").getCalorie());
		// An exact-name lookup returns null where the like search matched three.
		assertNull(food.getFoodByExactName("鱼"));
		food.closeDb();

		FileDBController menu = new FileDBController(app, FileDBController.DB_FLAG_MENU);
		// Menu category 152 starts with 宫保鸡丁.
		assertEquals("宫保鸡丁", menu.getMenuByCategory(152, 0).get(0).getName());
		assertEquals(5, menu.getMenuByNameLike("鱼", 0).size());
		FoodNode dish = menu.getMenuByExactName("麻婆豆腐");
		dish.setFrequence(2);
		menu.updateMenu(dish);
		// Raising 麻婆豆腐's frequency to 2 puts it first in the menu's frequency list, which row 0 of
		// the dish tab shows below.
		assertEquals("麻婆豆腐", menu.getMenuByFrequency(0).get(0).getName());
		menu.closeDb();

		FileDBController fit = new FileDBController(app, FileDBController.DB_FLAG_FITNESS);
		assertEquals(4, fit.getFitnessByCategory(5, 0).size());
		assertEquals(5, fit.getFitnessByNameLike("球", 0).size());
		assertEquals(0, fit.getFitnessByFrequency(0).size());
		fit.closeDb();

		// the dish tab of the food list shows the dishes of the region tapped
		HumanFoodListActivity foods = Robolectric.buildActivity(HumanFoodListActivity.class).setup().get();
		// The right tab switches the lists to dishes.
		foods.findViewById(R.id.humanfood_right).performClick();
		ListView names = foods.findViewById(R.id.humanfood_offer_list_foodsname);
		assertEquals("西红柿炒鸡蛋", ((FoodNode) names.getAdapter().getItem(0)).getName());
		tapRow((ListView) foods.findViewById(R.id.humanfood_offer_list_category), 3);
		assertEquals("白切鸡", ((FoodNode) names.getAdapter().getItem(0)).getName());
		tapRow((ListView) foods.findViewById(R.id.humanfood_offer_list_category), 0); // the dishes used
		assertEquals("麻婆豆腐", ((FoodNode) names.getAdapter().getItem(0)).getName());
	}

	@Test
	public void calorieRulesAndRecordQueries() {
		assertEquals(2005, MathCalorie.getBasicCalorie(1, 170, 70f, 30, 1.2f, 0));
		assertEquals(1910, MathCalorie.getBasicCalorie(2, 170, 70f, 30, 1.2f, 100));
		// 2 × 7700 = 15400.
		assertEquals(15400, MathCalorie.getCalorieFromWeight(2));
		// 375 = 150 × 250 / 100, so the fraction of 250.7 does not count; an empty calorie string
		// gives 0.
		assertEquals(375, MathCalorie.getCountCalorie(150, 100, "250.7"));
		assertEquals(0, MathCalorie.getCountCalorie(150, 100, ""));

		int now = CalendarUtil.getNowDateInt(), d1 = CalendarUtil.getModifiedDate(now, -1), d2 = CalendarUtil.getModifiedDate(now, -2);
		CalorieController c = new CalorieController(RuntimeEnvironment.getApplication());
		c.insert(record(d2, 1, "米饭", 100, "116"));
		c.insert(record(d1, 101, "慢跑", 60, "420"));
		c.insert(record(d1, 1, "米饭", 200, "232"));
		c.insert(record(now, 100, "其他", 1, "10"));
		c.insert(record(now, 7, "核桃", 20, "129"));
		List<CalorieNode> day = c.getCalorieByDate(d1);
		assertEquals("慢跑", day.get(0).getName()); // highest type first
		// d2 to d1, oldest first: three records.
		List<CalorieNode> span = c.getCalorieByDuration(d2, d1, 0, true);
		assertEquals(3, span.size());
		assertEquals(d2, span.get(0).getSaveDate());
		// With 1 and false, only the newest record, today's, is returned.
		List<CalorieNode> latest = c.getCalorieByDuration(d2, now, 1, false);
		assertEquals(1, latest.size());
		assertEquals(now, latest.get(0).getSaveDate());
		assertEquals(2, c.getFoodNameListAll(0).size()); // 米饭 once, 核桃
		assertEquals(2, c.getFitnessNameListAll(0).size()); // 慢跑 and type 100
		c.close();

		// today's sums count type 100 in neither intake nor burn
		CalorieTodayActivity today = Robolectric.buildActivity(CalorieTodayActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Today holds 核桃 at 129 (type 7) and 其他 at 10 (type 100), so intake reads 129 and burn
		// reads 0.
		assertEquals(today.getString(R.string.ui_all_in) + "129", text(today, R.id.sub_cal_today_all_in));
		assertEquals(today.getString(R.string.ui_all_out) + "0", text(today, R.id.sub_cal_today_all_out));
	}
}
