/*
 * Runs the subject, CEO task and venue screens against ApiServer. Subjects are pulled over the
 * network, so waitPull advances the main looper two seconds and then calls ApiServer.settle before
 * any list is read. joinSecondSubject walks the list, detail and confirm screens to save one
 * subject as the current task in CacheData. CEOHomeActivity, opened before the join, must fill in
 * from what the join sends and must empty again when the task is dropped from the daily check-in
 * screen. External storage is marked mounted before every test.
 */
package jobs;

import static testsupport.ApiServer.follow;
import static testsupport.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import msm.immdo.com.R;
import msm.immdo.com.SharePanelActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import social.CEOCheckDailyActivity;
import social.CEOCheckRankActivity;
import social.CEOConfirmActivity;
import social.CEOHomeActivity;
import social.ClubPOIActivity;
import social.QuestionDetailActivity;
import social.SubjectDetailActivity;
import social.SubjectHomeActivity;
import testsupport.ApiServer;
import util.CacheData;
import util.SPUtil;

/** Jobs 31-33: subjects, the CEO task with its rank and daily check-in, the venue screen. */
@RunWith(RobolectricTestRunner.class)
public class SubjectJobTest {
	/**
	 * JUnit applies this rule around every test, so the static ApiServer calls below run while it
	 * is active.
	 */
	@Rule
	public ApiServer api = new ApiServer();

	@Before
	public void sdCard() {
		// Every test here sees mounted external storage, unlike the share panel test, where the
		// picture is kept in the app's own folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static void waitPull() {
		// Two seconds of main-looper time come first so that the screen's delayed work has run
		// before ApiServer.settle is called.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ApiServer.settle();
	}

	/** Subjects come newest first: the not-free one, then two free ones; saves subject 2 as the CEO task. */
	private static CEOConfirmActivity joinSecondSubject() {
		SubjectHomeActivity home = Robolectric.buildActivity(SubjectHomeActivity.class).setup().get();
		waitPull();
		ListView list = home.findViewById(R.id.sns_subhome_listview);
		// List positions 1 to 3 hold the three subjects, newest first, so position 2 is the
		// middle, free one.
		list.performItemClick(list, 2, 2);
		SubjectDetailActivity detail = follow(home, SubjectDetailActivity.class);
		detail.findViewById(R.id.sns_ceo_cfm_btn_ok).performClick();
		CEOConfirmActivity confirm = follow(detail, CEOConfirmActivity.class);
		confirm.findViewById(R.id.ceo_confirm_save_btn).performClick();
		return confirm;
	}

	@Test
	public void subjectsInPagesDetailShareForumAndJoinAsCeoTask() {
		ApiServer.signUp("subjecta", "secret1");
		SubjectHomeActivity home = Robolectric.buildActivity(SubjectHomeActivity.class).setup().get();
		waitPull();
		ListView list = home.findViewById(R.id.sns_subhome_listview);
		// Three subjects remain once headers and footers are taken off the adapter count.
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		// the newest subject is not free: refused with a toast, nothing opens
		list.performItemClick(list, 1, 1);
		assertEquals(home.getString(R.string.sns_sub_nofree), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		// Position 3 is the oldest subject, id 1, whose detail container holds two items.
		list.performItemClick(list, 3, 3);
		SubjectDetailActivity detail = follow(home, SubjectDetailActivity.class);
		assertEquals("Seven days of vegetables",
				((TextView) detail.findViewById(R.id.sns_subdetail_title)).getText().toString());
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.sns_subdetail_container)).getChildCount());

		// Share hands the subject's page link and its cover picture to the panel in msm_parm and
		// msm_value.
		detail.findViewById(R.id.sns_subdetail_share_btn).performClick();
		Intent share = shadowOf(detail).getNextStartedActivity();
		assertEquals(SharePanelActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("http://www.site.example/subject/subject.php?id=1", share.getStringExtra("msm_parm"));
		assertEquals("http://pd.site.example/subject/cover1.jpg!icons", share.getStringExtra("msm_value"));

		// the subject's own forum topic opens
		detail.findViewById(R.id.sns_ceo_cfm_btn_chat).performClick();
		QuestionDetailActivity topic = follow(detail, QuestionDetailActivity.class);
		// The topic screen loads its question from the server, so it needs its own pull before its
		// text is read.
		waitPull();
		assertEquals("Seven days of vegetables: Eat one more portion of vegetables every day for a week.",
				text(topic, R.id.sns_detail_question_txt));

		// Saving on the confirm screen stores subject 1 and its two sources in CacheData and shows
		// the added toast.
		detail.findViewById(R.id.sns_ceo_cfm_btn_ok).performClick();
		CEOConfirmActivity confirm = follow(detail, CEOConfirmActivity.class);
		confirm.findViewById(R.id.ceo_confirm_save_btn).performClick();
		assertEquals(confirm.getString(R.string.sns_ceo_add_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(1, CacheData.getSerializedSubject().getSubID());
		assertEquals(2, CacheData.getSerializedSourceList().getSourceList().size());
	}

	/** The CEO tab is open before the join: the broadcast brings the brief and sources, the drop empties it. */
	@Test
	public void ceoHomeShowsTaskRankDailyCheckInAndDrop() {
		ApiServer.signUp("ceoa", "secret1");
		CEOHomeActivity ceo = Robolectric.buildActivity(CEOHomeActivity.class).setup().get();
		// The CEO screen starts with its empty hint because this user has no saved task yet.
		assertTrue(ceo.findViewById(R.id.ceohome_empty_hint).isShown());
		joinSecondSubject();
		// Idling delivers what the join sent to the still-open CEO screen, which then shows
		// subject 2's brief and its single source.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("A short walk after every dinner for two weeks.", text(ceo, R.id.ceohome_subdetail_brief));
		assertEquals(1, ((LinearLayout) ceo.findViewById(R.id.ceohome_detail_container)).getChildCount());

		ceo.findViewById(R.id.ceohome_checkin_btn).performClick();
		CEOCheckDailyActivity daily = follow(ceo, CEOCheckDailyActivity.class);
		assertEquals("Walk after dinner", text(daily, R.id.ceo_checkin_title));
		View checkIn = daily.findViewById(R.id.ceo_checkin_checkin);
		// The check-in button is enabled beforehand; after ApiServer.settle the success toast
		// shows and the button is disabled.
		assertTrue(checkIn.isEnabled());
		checkIn.performClick();
		ApiServer.settle();
		assertEquals(daily.getString(R.string.sns_ceo_checkin_ok), ShadowToast.getTextOfLatestToast());
		assertFalse(checkIn.isEnabled());
		// today's cell stands in its weekday's column, under that weekday's name
		GridView days = daily.findViewById(R.id.calendar_grid_biglay);
		// Today's cell is found by scanning the adapter for today's day-of-month number.
		// getDayOfWeek gives 1 for Monday up to 7 for Sunday, so subtracting one yields columns 0
		// to 6. The cell index modulo 7 must equal that column; a Wednesday, for example, gives
		// column 2, so the cell must be at index 2, 9, 16 and so on.
		java.time.LocalDate today = java.time.LocalDate.now();
		int cell = 0;
		while (!days.getAdapter().getItem(cell).equals(today.getDayOfMonth())) cell++;
		int column = today.getDayOfWeek().getValue() - 1;
		assertEquals(column, cell % 7);
		// The week bar's child in that column must show the matching name from subject_week_day,
		// and today's cell text must end with the check flag.
		assertEquals(daily.getResources().getStringArray(R.array.subject_week_day)[column],
				((TextView) ((LinearLayout) daily.findViewById(R.id.calendar_week_bar)).getChildAt(column)).getText());
		assertTrue(((TextView) days.getAdapter().getView(cell, null, days)).getText().toString()
				.endsWith(daily.getString(R.string.sns_ceo_check_flag)));

		// The rank screen, opened from the CEO home, must list at least one entry.
		ceo.findViewById(R.id.ceohome_rank_btn).performClick();
		CEOCheckRankActivity rank = follow(ceo, CEOCheckRankActivity.class);
		ListView ranks = rank.findViewById(R.id.ceorank_listview);
		assertTrue(ranks.getAdapter().getCount() > 0);

		// Dropping the task from the daily screen and confirming it shows the delete toast,
		// finishes that screen and clears the saved subject; the CEO screen returns to an empty
		// brief and a visible hint.
		daily.findViewById(R.id.ceo_checkin_delete_btn).performClick();
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(daily.getString(R.string.sns_ceo_delete_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(daily.isFinishing());
		assertNull(CacheData.getSerializedSubject());
		assertEquals("", text(ceo, R.id.ceohome_subdetail_brief));
		assertTrue(ceo.findViewById(R.id.ceohome_empty_hint).isShown());
	}

	/** Job 33: the class button shows the categories; each is handed to the map app, in the saved city. */
	@Test
	public void venueCategoriesOpenTheMapAppInTheSavedCity() {
		ClubPOIActivity poi = Robolectric.buildActivity(ClubPOIActivity.class).setup().get();
		// The category menu stays hidden until the class button is clicked.
		View menu = poi.findViewById(R.id.sns_poi_club_pop_menu_lay);
		assertFalse(menu.isShown());
		poi.findViewById(R.id.sns_poi_club_class_btn).performClick();
		assertTrue(menu.isShown());
		poi.findViewById(R.id.pop_poi_jianfei).performClick();
		// With no city saved, the geo query after 0,0 is the category name alone.
		Intent search = shadowOf(poi).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, search.getAction());
		assertEquals("geo", search.getScheme());
		assertEquals("0,0?q=减肥中心", search.getData().getSchemeSpecificPart());
		// The menu is opened again and then hidden by its close button.
		poi.findViewById(R.id.sns_poi_club_class_btn).performClick();
		poi.findViewById(R.id.pop_poi_close).performClick();
		assertFalse(menu.isShown());

		// Once a city is saved, a new screen puts it in the title and in front of the category in
		// the query, separated by a space.
		SPUtil.saveString(SPUtil.getDefaultSP(poi), SPUtil.TAG_CITY_NAME, "杭州");
		poi = Robolectric.buildActivity(ClubPOIActivity.class).setup().get();
		assertEquals("杭州 附近场馆", text(poi, R.id.sns_poi_club_title));
		poi.findViewById(R.id.sns_poi_club_class_btn).performClick();
		poi.findViewById(R.id.pop_poi_yujia).performClick();
		assertEquals("0,0?q=杭州 瑜伽馆", shadowOf(poi).getNextStartedActivity().getData().getSchemeSpecificPart());
		// The back button finishes the venue screen.
		poi.findViewById(R.id.sns_poi_club_back_btn).performClick();
		assertTrue(poi.isFinishing());
	}
}
