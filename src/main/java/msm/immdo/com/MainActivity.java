/*
 * Hosts five tab pages, each a separate activity embedded in a TabHost and run by a
 * LocalActivityManager, and switches between them from a radio group. The host's lifecycle
 * callbacks are forwarded to the manager so the embedded activities pause, resume, stop and are
 * destroyed along with this screen. The radio buttons are collected into an array whose index
 * order matches the order the tabs are added. The selected button's text turns white and the rest
 * turn black. onCreate must fill that array before the first highlight call, and it attaches the
 * click listener only after the initial tab is shown.
 */
package msm.immdo.com;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import social.CEOHomeActivity;
import social.QuestionHomeActivity;
import social.SubjectHomeActivity;
import social.UserHomeActivity;

public class MainActivity extends BaseActivity {
	private static final String TAG_CALORIE = "calorie";
	private static final String TAG_CEO = "ceo";
	private static final String TAG_SUBJECT = "subject";
	private static final String TAG_FORUM = "forum";
	private static final String TAG_MINE = "mine";
	// main view
	private TabHost tabHostMain;
	/**
	 * Runs the embedded tab activities; every lifecycle override below forwards to it before
	 * calling super.
	 */
	private LocalActivityManager lam;
	// main view tabspec radio button
	private RadioGroup radioGroup;
	/**
	 * Indices 0 to 4 are calorie, ceo, subject, forum and mine, the same order as the tabs and the
	 * positions passed to setCurrentTabView.
	 */
	private RadioButton[] radios;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cnt_main);
		
		// Order matters: radios is null until initRadioButtonList runs, so setCurrentTabView(0)
		// must come after it.
		initMainView(savedInstanceState);
		initRadioButtonList();
		initTabSpec();
		setCurrentTabView(0);
		setTabSpecEvent();
		addUmengFullServices(this);
	}

	private void initMainView(Bundle savedInstanceState) {
		// The false argument is singleMode, so the manager may keep several tab activities alive
		// at once instead of one.
		lam = new LocalActivityManager(this, false);
		// Restores the embedded activities' saved state; the manager must be created and
		// dispatched before TabHost.setup(lam), which intent-content tabs need.
		lam.dispatchCreate(savedInstanceState);
		tabHostMain = (TabHost) findViewById(R.id.main_tabhost);
		tabHostMain.setup(lam);
		// Clears the shared calorie-update flag each time this screen is created.
		GlobalData.getGlobalData().setUpdateCalorie(false);
	}

	protected void onResume() {
		lam.dispatchResume();
		super.onResume();
	}

	protected void onPause() {
		// Passing isFinishing lets the manager finish the embedded activities when this one is
		// finishing.
		lam.dispatchPause(this.isFinishing());
		super.onPause();
	}

	protected void onStop() {
		lam.dispatchStop();
		super.onStop();
	}

	protected void onDestroy() {
		lam.dispatchDestroy(this.isFinishing());
		super.onDestroy();
	}

	private void initTabSpec() {
		TabSpec tSpecCalorie = tabHostMain
				.newTabSpec(TAG_CALORIE)
				.setIndicator(TAG_CALORIE)
				.setContent(
						new Intent(MainActivity.this,
								CalorieTodayActivity.class));
		tabHostMain.addTab(tSpecCalorie);

		TabSpec tSpecCeo = tabHostMain
				.newTabSpec(TAG_CEO)
				.setIndicator(TAG_CEO)
				.setContent(new Intent(MainActivity.this, CEOHomeActivity.class));
		tabHostMain.addTab(tSpecCeo);

		TabSpec tSpecSubjectSpec = tabHostMain
				.newTabSpec(TAG_SUBJECT)
				.setIndicator(TAG_SUBJECT)
				.setContent(new Intent(MainActivity.this, SubjectHomeActivity.class));
		tabHostMain.addTab(tSpecSubjectSpec);

		TabSpec tabSpecForum = tabHostMain
				.newTabSpec(TAG_FORUM)
				.setIndicator(TAG_FORUM)
				.setContent(new Intent(MainActivity.this,QuestionHomeActivity.class));
		tabHostMain.addTab(tabSpecForum);

		TabSpec tSpecMine = tabHostMain
				.newTabSpec(TAG_MINE)
				.setIndicator(TAG_MINE)
				.setContent(new Intent(MainActivity.this, UserHomeActivity.class));
		tabHostMain.addTab(tSpecMine);

		// Opens on the calorie tab, matching the highlight of index 0 set in onCreate.
		tabHostMain.setCurrentTabByTag(TAG_CALORIE);
	}

	private void initRadioButtonList() {
		RadioButton calorieButton = (RadioButton) this
				.findViewById(R.id.main_radio_calorie);
		RadioButton ceoButton = (RadioButton) this
				.findViewById(R.id.main_radio_ceo);
		RadioButton subjectButton=(RadioButton) this
				.findViewById(R.id.main_radio_subject);
		RadioButton forumButton = (RadioButton) this
				.findViewById(R.id.main_radio_forum);
		RadioButton mineButton = (RadioButton) this
				.findViewById(R.id.main_radio_mine);
		radios = new RadioButton[] { calorieButton, ceoButton, subjectButton, forumButton, mineButton };
	}

	private void setTabSpecEvent() {
		radioGroup = (RadioGroup) this.findViewById(R.id.main_radiogroup);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each case switches the tab by tag and highlights the same index; a
						// checked id not listed here changes nothing.
						switch (checkedId) {
						case R.id.main_radio_calorie:
							tabHostMain.setCurrentTabByTag(TAG_CALORIE);
							setCurrentTabView(0);
							break;
						case R.id.main_radio_ceo:
							tabHostMain.setCurrentTabByTag(TAG_CEO);
							setCurrentTabView(1);
							break;
						case R.id.main_radio_subject:
							tabHostMain.setCurrentTabByTag(TAG_SUBJECT);
							setCurrentTabView(2);
							break;
						case R.id.main_radio_forum:
							tabHostMain.setCurrentTabByTag(TAG_FORUM);
							setCurrentTabView(3);
							break;
						case R.id.main_radio_mine:
							tabHostMain.setCurrentTabByTag(TAG_MINE);
							setCurrentTabView(4);
							break;
						}
					}
				});
	}

	private void setCurrentTabView(int pos) {
		// Turns every button black, then turns the chosen one white, e.g. pos 2 leaves only the
		// subject button white; a pos outside 0 to 4 throws after all buttons have turned black.
		int num = radios.length;
		for (int i = 0; i < num; i++) {
			radios[i].setTextColor(getResources().getColor(R.color.black));
		}
		radios[pos].setTextColor(getResources().getColor(R.color.white));
	}
}
