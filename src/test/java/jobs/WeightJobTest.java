/*
 * Tests the weight screens: the chart reached from the mine tab, the number pad that adds or edits
 * a weight for a date, and the list whose tap or long-press menu edits, deletes and copies a
 * record. Screens are built in turn from the intents the previous one started, so each step
 * consumes one started intent in order. After a change the chart or list is paused and resumed so
 * it reloads from the database, and weights reads the stored records through the app's body
 * controller. The helpers are package-visible so other tests can use them.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import launch.HostTabs;
import msm.immdo.com.MainActivity;
import msm.immdo.com.R;
import msm.immdo.com.WeightAddActivity;
import msm.immdo.com.WeightArtActivity;
import msm.immdo.com.WeightListActivity;

import node.BodyNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import sqlite.BodyController;
import util.CalendarUtil;

/** Job 10: the weight chart, adding a weight for a date, and the list that edits, deletes and copies. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostTabs.LocalActivities.class, HostTabs.RealTabHost.class, HostTabs.RealTabSpec.class })
public class WeightJobTest {

	// Takes the oldest start intent recorded for the activity and fails unless it targets the
	// expected class.
	static Intent next(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the mine tab and taps its row with the given name. */
	static Intent mineRow(int nameRes, Class<?> expected) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.main_radio_mine)).setChecked(true);
		// The embedded mine activity is held by the host's LocalActivityManager in the private
		// field "lam".
		Activity mine = ((LocalActivityManager) ReflectionHelpers.getField(main, "lam")).getActivity("mine");
		ListView rows = mine.findViewById(R.id.sns_user_home_main_list);
		String name = mine.getString(nameRes);
		// Rows are matched on their shown text against the string resource, so a reordered list
		// still finds the row.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (name.equals(((TextView) row.findViewById(R.id.sns_uc_homeitem_txt)).getText().toString())) {
				rows.performItemClick(row, i, i);
				return next(mine, expected);
			}
		}
		// No row carries the name.
		throw new AssertionError("no row " + name);
	}

	/** Taps the list row, then the context menu entry at the given place. */
	static void menu(ListView list, int row, int entry) {
		// A tap opens the row's menu as an AlertDialog list; in these screens entry 0 edits, 1
		// deletes and 2 copies.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView entries = dialog.getListView();
		entries.performItemClick(entries.getAdapter().getView(entry, null, entries), entry, entry);
	}

	/** Long-presses the list row, then picks the context menu entry at the given place. */
	static void longMenu(ListView list, int row, int entry) {
		// Idling first lets the list lay out its children, since getChildAt only returns laid-out
		// rows.
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(row).performLongClick();
		ListView entries = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
		entries.performItemClick(entries.getAdapter().getView(entry, null, entries), entry, entry);
	}

	static void keys(Activity pad, int... ids) {
		for (int id : ids) {
			pad.findViewById(id).performClick();
		}
	}

	static List<BodyNode> weights() {
		// A new controller is opened and closed on each call, so every read sees the latest
		// database state.
		BodyController bc = new BodyController(RuntimeEnvironment.getApplication());
		List<BodyNode> list = bc.getWeightDataList(0);
		bc.close();
		return list;
	}

	@Test
	public void weightsAreAddedChartedEditedCopiedAndDeleted() {
		ActivityController<WeightArtActivity> artCtl = Robolectric.buildActivity(WeightArtActivity.class,
				mineRow(R.string.ui_tools_weight_art, WeightArtActivity.class)).setup();
		WeightArtActivity art = artCtl.get();
		// With no weights stored, the empty hint shows, and tapping it opens the add screen.
		assertEquals(View.VISIBLE, art.findViewById(R.id.weight_current_empty_hint).getVisibility());
		art.findViewById(R.id.weight_current_empty_hint).performClick();
		WeightAddActivity add = Robolectric.buildActivity(WeightAddActivity.class, next(art, WeightAddActivity.class)).setup().get();
		// Keys 6, 5, dot and 5 build 65.5.
		keys(add, R.id.pop_numpad_key6, R.id.pop_numpad_key5, R.id.pop_numpad_key_dot, R.id.pop_numpad_key5);
		assertEquals("65.5", ((TextView) add.findViewById(R.id.weight_daily_edittext_txt)).getText().toString());
		add.findViewById(R.id.weight_daily_add_btn).performClick();
		assertTrue(add.isFinishing());
		assertEquals("65.5", weights().get(0).getWeight());
		// A weight added without choosing a date is stored under today's date.
		assertEquals(CalendarUtil.getNowDateInt(), weights().get(0).getSaveDate());

		// Pausing and resuming makes the chart reload: the hint hides and the chart has content.
		artCtl.pause().resume();
		assertEquals(View.GONE, art.findViewById(R.id.weight_current_empty_hint).getVisibility());
		assertTrue(((LinearLayout) art.findViewById(R.id.weight_art_container_lay)).getChildCount() > 0);

		art.findViewById(R.id.weight_art_listall_btn).performClick();
		ActivityController<WeightListActivity> listCtl = Robolectric.buildActivity(WeightListActivity.class,
				next(art, WeightListActivity.class)).setup();
		WeightListActivity list = listCtl.get();
		ListView rows = list.findViewById(R.id.weight_listall_listview);
		assertEquals(1, rows.getAdapter().getCount());

		// edit: the add screen opens on the record, the new value replaces it
		menu(rows, 0, 0);
		WeightAddActivity edit = Robolectric.buildActivity(WeightAddActivity.class, next(list, WeightAddActivity.class)).setup().get();
		assertEquals("65.5", ((TextView) edit.findViewById(R.id.weight_daily_edittext_txt)).getText().toString());
		// Delete removes the last character, turning 65.5 into 65., then 2 makes 65.2.
		keys(edit, R.id.pop_numpad_lay_delete, R.id.pop_numpad_key2);
		edit.findViewById(R.id.weight_daily_add_btn).performClick();
		listCtl.pause().resume();
		// The edit replaces the record instead of adding a second one.
		assertEquals(1, weights().size());
		assertEquals("65.2", weights().get(0).getWeight());

		// copy puts weight, unit and date on the clipboard
		menu(rows, 0, 2);
		ClipboardManager clip = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text starts with the weight followed by the unit string.
		assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().startsWith("65.2" + list.getString(R.string.ui_art_kg)));
		assertEquals(list.getString(R.string.ui_copy_ok), ShadowToast.getTextOfLatestToast());

		// delete asks first
		menu(rows, 0, 1);
		// The delete entry first shows a confirm dialog; only its positive button removes the
		// record.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, weights().size());
		assertEquals(0, rows.getAdapter().getCount());
	}

	@Test
	public void emptyShortAndLongEntriesAndAChosenDate() {
		WeightAddActivity add = Robolectric.buildActivity(WeightAddActivity.class).setup().get();
		TextView shown = add.findViewById(R.id.weight_daily_edittext_txt);
		// zero and the dot can't start a value; an empty or one-digit value is refused
		keys(add, R.id.pop_numpad_key0, R.id.pop_numpad_key_dot);
		// A leading zero and a leading dot are both ignored, so nothing is shown.
		assertEquals("", shown.getText().toString());
		add.findViewById(R.id.weight_daily_add_btn).performClick();
		assertEquals(add.getString(R.string.ui_weight_limit), ShadowToast.getTextOfLatestToast());
		// A single digit is refused in the same way as an empty value, so nothing is stored.
		keys(add, R.id.pop_numpad_key7);
		add.findViewById(R.id.weight_daily_add_btn).performClick();
		assertEquals(0, weights().size());
		// one dot at most, and no more than six characters
		keys(add, R.id.pop_numpad_key0, R.id.pop_numpad_key_dot, R.id.pop_numpad_key1, R.id.pop_numpad_key_dot,
				R.id.pop_numpad_key2, R.id.pop_numpad_key3, R.id.pop_numpad_key4);
		// From 7: 0 gives 70, dot 70., 1 70.1, the second dot is ignored, 2 and 3 give 70.123, and
		// 4 would be a seventh character and is dropped.
		assertEquals("70.123", shown.getText().toString());

		// a chosen date keeps one record a day
		add.findViewById(R.id.weight_daily_date_lay).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		DatePicker picker = (DatePicker) shadowOf(dialog).getView();
		// The month argument is zero-based, so index 2 is shown and stored as month 3.
		picker.updateDate(2024, 2, 9);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(add.getString(R.string.ui_plan_date_now) + add.getString(R.string.ui_unit_ymd, 2024, 3, 9),
				((TextView) add.findViewById(R.id.weight_daily_date_txt)).getText().toString());
		add.findViewById(R.id.weight_daily_add_btn).performClick();
		// The chosen date is stored as year × 10000 + month × 100 + day.
		assertEquals(20240309, weights().get(0).getSaveDate());
		assertEquals("70.123", weights().get(0).getWeight());

		// a new add screen starts from the latest weight
		WeightAddActivity again = Robolectric.buildActivity(WeightAddActivity.class).setup().get();
		// The add screen is prefilled with the latest stored weight.
		assertEquals("70.123", ((TextView) again.findViewById(R.id.weight_daily_edittext_txt)).getText().toString());
		// Two deletes leave 70.1, which is saved as a second record for today.
		keys(again, R.id.pop_numpad_lay_delete, R.id.pop_numpad_lay_delete);
		again.findViewById(R.id.weight_daily_add_btn).performClick();

		// a long-pressed row of the list is the one copied
		WeightListActivity list = Robolectric.buildActivity(WeightListActivity.class).setup().get();
		// Row 1 is the record with the chosen date, so the copied text begins with 70.123.
		longMenu((ListView) list.findViewById(R.id.weight_listall_listview), 1, 2);
		ClipboardManager clip = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().startsWith("70.123" + list.getString(R.string.ui_art_kg)));
	}
}
