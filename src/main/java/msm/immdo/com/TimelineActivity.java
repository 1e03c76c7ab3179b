/*
 * Shows a timeline of daily calorie totals for a date range ending today. It defaults to the last
 * 30 days, offers a 90-day tab, and has a date picker that jumps straight to one day. Each range
 * change resets the three lists and starts an AsyncTask that reads records in the background. Back
 * on the UI thread, the task groups the records by save date, sums each day and hands the group
 * maps to the adapter. Tapping a row opens DayOneActivity for that row's date, and returning to
 * the screen reloads only when the shared GlobalData update flag is set.
 */
package msm.immdo.com;

import adapter.SimpleSumCalorieAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import node.CalorieNode;

import sqlite.CalorieController;

import util.CalendarUtil;
import util.ToastUtil;

public class TimelineActivity extends BaseActivity implements View.OnClickListener {

	private SimpleSumCalorieAdapter mAdapter;
	private ListView expListView;

	/**
	 * Raw records from the last query; buildCalorieDuringDataArray splits them into children, one
	 * list per day, and groups holds the matching display map at the same index.
	 */
	private List<CalorieNode> dataList;
	private List<Map<String, String>> groups;
	private List<List<CalorieNode>> children;

	/**
	 * Range bounds as date integers from CalendarUtil; endDate stays at the day the screen was
	 * created, and only startDate moves with the tabs.
	 */
	private int startDate;
	private int endDate;

	private TextView txtOneMonth;
	private TextView txtThreeMonth;
	private TextView txtSelectDate;
    private TextView[] dateTextViews;

    private ProgressBar loadingbar;
    /**
     * The query in flight, kept so that a newer query or leaving the screen can cancel it.
     */
    private AsyncGetDuringCalorieRecord queryTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cnt_timeline_dot);
		initTimelineParam();
		initTimelineViews();
		switchTabView(0);
		startQuerying();
	}

	private void initTimelineParam() {
		dataList = new ArrayList<CalorieNode>();
		groups = new ArrayList<Map<String, String>>();
		children = new ArrayList<List<CalorieNode>>();
	}

	private void initTimelineViews() {
		endDate = CalendarUtil.getNowDateInt();
		// The default range is the 30 days before today, which matches tab 0 chosen in onCreate.
		startDate = CalendarUtil.getModifiedDate(endDate, -30);
		expListView = (ListView) findViewById(R.id.timeline_listview);
		loadingbar =(ProgressBar)findViewById(R.id.timeline_top_loading);
		// The adapter is given the current groups list, but initTimelineParam replaces that list
		// with a new one, so each reload passes the new list in again through forceRefresh.
		mAdapter = new SimpleSumCalorieAdapter(this, groups);
		expListView.setAdapter(mAdapter);
		expListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (children != null && groups != null && groups.size() > 0 && children.size() > 0) {
					// Rows map one to one with children, so the first node of the tapped day
					// supplies the save date for the detail screen.
					CalorieNode mNode = children.get(position).get(0);
					userClickTimelineItemEvent(mNode);
				}
			}
		});

		findViewById(R.id.timeline_top_back_btn).setOnClickListener(this);
		txtOneMonth = (TextView) findViewById(R.id.timeline_month_one);
		txtThreeMonth = (TextView) findViewById(R.id.timeline_month_three);
		txtSelectDate = (TextView) findViewById(R.id.timeline_month_spec);
		txtOneMonth.setOnClickListener(this);
		txtThreeMonth.setOnClickListener(this);
		txtSelectDate.setOnClickListener(this);
        dateTextViews = new TextView[]{txtOneMonth, txtThreeMonth, txtSelectDate};
	}

	private void userClickTimelineItemEvent(CalorieNode mNode) {
		int mLongDate = mNode.getSaveDate();
		openDayDetailScreen(mLongDate);
	}

	private void openDayDetailScreen(int mLongDate) {
		Intent intent = new Intent();
		intent.setClass(TimelineActivity.this, DayOneActivity.class);
		// DayOneActivity receives the date int under msm_parm and false under msm_action.
		intent.putExtra("msm_action", false);
		intent.putExtra("msm_parm", mLongDate);
		startActivity(intent);
	}

	private void startQuerying() {
		// Clears the visible list at once, since groups was just replaced by an empty list, before
		// the new results arrive.
		mAdapter.forceRefresh(groups);
		// A query still on its way is cancelled, so only the newest one fills the lists.
		if (queryTask != null)
			queryTask.cancel(false);
		queryTask = new AsyncGetDuringCalorieRecord();
		// No parameters are passed; doInBackground reads the startDate and endDate fields as they
		// are when it runs.
		queryTask.execute(new int[0][]);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Another screen sets this flag after saving, for example WeightAddActivity after a weight
		// entry; only then are the lists rebuilt for the current range.
		if (GlobalData.getGlobalData().getUpdateCalorie()) {
			initTimelineParam();
			startQuerying();
		}
	}

	private void exitTimelineScreen() {
		queryTask.cancel(false);
		dataList = null;
		groups = null;
		children = null;
		finish();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timeline_top_back_btn:
			exitTimelineScreen();
			break;
		case R.id.timeline_month_one:
			switchTabView(0);
			// A tab change moves only startDate back 30 or 90 days from endDate, then resets the
			// lists and queries again.
			startDate = CalendarUtil.getModifiedDate(endDate, -30);
			initTimelineParam();
			startQuerying();
			break;
		case R.id.timeline_month_three:
			switchTabView(1);
			startDate = CalendarUtil.getModifiedDate(endDate, -90);
			initTimelineParam();
			startQuerying();
			break;
		case R.id.timeline_month_spec:
			// The third tab leaves the range alone and opens one chosen day instead.
			selectDateDialog();
			break;
		default:
			break;
		}
	}

	private void switchTabView(int pos) {
		// Index 0 to 2 maps to one month, three months and chosen date; every tab is reset to
		// black text with no background, then the chosen one gets white text on the highlight
		// drawable.
		if (pos < 3) {
			for (int i = 0; i < 3; i++) {
				dateTextViews[i].setTextColor(getResources().getColor(R.color.black));
                dateTextViews[i].setBackgroundResource(0);
            }
			dateTextViews[pos].setTextColor(getResources().getColor(R.color.white));
            dateTextViews[pos].setBackgroundResource(R.drawable.tab_top_hilite_thin);
        }
	}

	private void selectDateDialog() {
		final DatePicker date = new DatePicker(this);
		new AlertDialog.Builder(this).setTitle(R.string.ui_tm_month_spec).setView(date)
				.setPositiveButton(R.string.ui_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						date.clearFocus();
						final int mYear = date.getYear();
						// DatePicker months count from 0, so 1 is added before building the date
						// int.
						final int mMonth = date.getMonth() + 1;
						final int mDay = date.getDayOfMonth();
						int mLongDate=CalendarUtil.getDateNumber(mYear,mMonth,mDay);
						openDayDetailScreen(mLongDate);
					}
					
				}).setNegativeButton(R.string.ui_cancel, null).create().show();
	}

	private void buildCalorieDuringDataArray() {
		int tempDate = 0;
		List<CalorieNode> data = null;
		// Records with the same save date that sit next to each other form one day, so the query
		// is expected to return them ordered by date; each new date starts a child list and a
		// group map holding the formatted date.
		for (CalorieNode mNode : dataList) {
			final int mDate = mNode.getSaveDate();
			if (mDate != tempDate) {
				tempDate = mDate;
				data = new ArrayList<CalorieNode>();
				data.add(mNode);
				children.add(data);
				Map<String, String> group = new HashMap<String, String>();
				group.put("date_ymd", CalendarUtil.getYmdBreakString(mDate));

				groups.add(group);
			} else {
				data.add(mNode);
			}
		}

		// Per day, types below 100 add to income and types above 100 add to outcome, each calorie
		// string truncated to an int first; type 100 counts toward neither. Example: 250.7 of type
		// 1 and 300.2 of type 101 give income 250, outcome 300 and number 50.
		final int mSize = children.size();
		for (int i = 0; i < mSize; i++) {
			float income = 0;
			float outcome = 0;
			int len = children.get(i).size();
			for (int j = 0; j < len; j++) {
				final CalorieNode node = children.get(i).get(j);
				final float calNum = Float.valueOf(node.getCalorie());
				final int type = node.getType();
				if (type < 100) {
					income = income + Float.valueOf(calNum).intValue();
				} else if (type > 100) {
					outcome = outcome + Float.valueOf(calNum).intValue();
				}
			}
			Map<String, String> group = groups.get(i);
			group.put("income", (int) income + "");
			group.put("outcome", (int) outcome + "");	
			group.put("number", ((int)(outcome-income))+"");
		}

	}

	private class AsyncGetDuringCalorieRecord extends AsyncTask<int[], Integer, List<CalorieNode>> {

		@Override
		protected void onPreExecute() {
			displayViewStatus(loadingbar, true);
		}

		@Override
		protected List<CalorieNode> doInBackground(int[]... params) {
			final CalorieController controller = new CalorieController(TimelineActivity.this);
			// Runs off the UI thread; the controller is opened and closed within this call.
			final List<CalorieNode> calorieNodes = controller.getCalorieByDuration(startDate, endDate, 0, false);
			controller.close();
			return calorieNodes;
		}

		@Override
		protected void onPostExecute(List<CalorieNode> result) {
			// Runs on the UI thread, so the lists and adapter can be touched here; a null or empty
			// result shows a toast and leaves groups empty.
			dataList = result;
			if (dataList != null && dataList.size() > 0) {
				buildCalorieDuringDataArray();
			} else {
				ToastUtil.ShowToast(TimelineActivity.this, R.string.ui_hint_no_search);
			}
			mAdapter.forceRefresh(groups);
			displayViewStatus(loadingbar, false);
		}
	}
}
