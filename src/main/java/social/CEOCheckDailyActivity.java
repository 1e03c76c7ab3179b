/*
 * Screen for one subject's daily check-in. onCreate reads the subject ID, builds the weekday bar
 * and day grid, then asks FeedControl for this month's check-ins. Every reply comes back through
 * handleMessage on mHandler. A list reply fills checkList, which both the grid's cell colours and
 * the check-in button read. A successful check-in triggers a fresh list request. Back and delete
 * both cancel the pending request before finishing.
 */
package social;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import httpcontrol.ErrorMsg;
import httpcontrol.FeedControl;
import httpcontrol.MsgCode;

import httpnode.CheckInNode;
import httpnode.SubjectNode;
import httpnode.UserInfoNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;

import util.CacheData;
import util.CalendarUtil;
import util.StringUtil;
import util.SystemUtil;
import util.ToastUtil;

/**
 * Daily check-in for subject "msm_parm": shows the days of the current month under their weekdays
 * with the user's check-ins marked, checks the signed-in user in for today, and drops the saved
 * CEO task.
 */
public class CEOCheckDailyActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {

	/**
	 * Created with this activity as callback, so FeedControl's replies are handled in
	 * handleMessage on the main thread.
	 */
	private Handler mHandler;
	private FeedControl mControl;
	private UserInfoNode myInfo;

	private int subjectID;
	/**
	 * Computed once in onCreate and reused for every list request this screen makes, including the
	 * one sent after a check-in.
	 */
	private String yearMonth;
	/**
	 * Also fixed at creation. It is compared with each CheckInNode's day to decide whether the
	 * button is enabled.
	 */
	private int today;
	/**
	 * True from sending a check-in until its reply arrives. A SYSTEM_MAINTAINING reply also clears
	 * it.
	 */
	private boolean isSending;
	/**
	 * Cleared and refilled on each list reply. It is never null, so the adapter can scan it before
	 * the first reply arrives.
	 */
	private List<CheckInNode> checkList;

	private LinearLayout loadingLayout;
	private Button btnCheckIn;
	private CheckDayAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_ceo_chechin);

		initCheckDailyParams();
		initCheckDailyViews();

		// the screen is already closing when no subject was passed
		if (!isFinishing()) {
			requestCheckList();
		}
	}

	private void initCheckDailyParams() {
		subjectID = 0;
		if (getIntent() != null) {
			subjectID = getIntent().getIntExtra("msm_parm", 0);
		}
		// finish() does not stop the rest of onCreate, so the fields and views are still set up;
		// only the list request is skipped.
		if (subjectID == 0) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_opt_err);
			finish();
		}
		mHandler = new Handler(this);
		mControl = new FeedControl(getApplicationContext(), mHandler);
		myInfo = MsmApplication.getInstance().getUserInfo();
		isSending = false;

		// For example May 2014 gives "201405".
		yearMonth = new StringBuilder().append(CalendarUtil.getYear())
				.append(StringUtil.PadZero(CalendarUtil.getFixMonth())).toString();
		today = CalendarUtil.getDay();
		checkList = new ArrayList<CheckInNode>();
	}

	private void initCheckDailyViews() {
		findViewById(R.id.ceo_checkin_back_btn).setOnClickListener(this);
		btnCheckIn = (Button) findViewById(R.id.ceo_checkin_checkin);
		btnCheckIn.setOnClickListener(this);
		findViewById(R.id.ceo_checkin_delete_btn).setOnClickListener(this);
		loadingLayout = (LinearLayout) findViewById(R.id.sns_checkin_loading_lay);

		SubjectNode subject = CacheData.getSerializedSubject();
		if (subject != null) {
			((TextView) findViewById(R.id.ceo_checkin_title)).setText(subject.getTitle());
		}
		// The weekday names of subject_week_day, Monday first, over the grid's seven columns.
		LinearLayout weekBar = (LinearLayout) findViewById(R.id.calendar_week_bar);
		for (String weekDay : getResources().getStringArray(R.array.subject_week_day)) {
			TextView txtWeek = new TextView(this);
			txtWeek.setGravity(Gravity.CENTER);
			txtWeek.setText(weekDay);
			weekBar.addView(txtWeek, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}

		GridView dayGrid = (GridView) findViewById(R.id.calendar_grid_biglay);
		mAdapter = new CheckDayAdapter();
		dayGrid.setAdapter(mAdapter);
	}

	private void requestCheckList() {
		displayViewStatus(loadingLayout, true);
		// Shows the loading layout, which handleMessage hides again on any reply.
		mControl.getSubjectCheckList(myInfo.getUid(), subjectID, 0, yearMonth, myInfo.getToken());
	}

	/**
	 * Checking in needs a signed-in user; otherwise the login screen opens. A second tap while a
	 * check-in is pending is refused.
	 */
	private void doCheckInAction() {
		if (myInfo.getUid() <= 0) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_login);
			startActivity(new Intent(this, LoginActivity.class));
		} else if (isSending) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_posting);
		} else {
			isSending = true;
			displayViewStatus(loadingLayout, true);
			mControl.doCheckInSubject(myInfo.getUid(), subjectID, 0, myInfo.getToken(),
					myInfo.getNickname());
		}
	}

	/**
	 * Linear scan of checkList. It runs once per drawn cell and once for the button, which is
	 * little work for one month of entries.
	 */
	private boolean isDayChecked(int day) {
		for (CheckInNode mNode : checkList) {
			if (mNode.getDay() == day) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Today's check-in is shown by the button: it is disabled once today is in the list.
	 */
	private void showCheckedDays() {
		btnCheckIn.setEnabled(!isDayChecked(today));
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Asks first; on OK the two task files that CEOConfirmActivity wrote are removed and the CEO
	 * tab is told through the same "newceotask" broadcast.
	 */
	private void confirmDeleteTask() {
		new AlertDialog.Builder(this).setMessage(R.string.sns_ceo_delete_msg)
				.setPositiveButton(R.string.ui_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The results of delete are ignored, so a file that is already missing
						// still counts as removed.
						new File(SystemUtil.getAppPath() + CacheData.JSON_FILE_SUBJECT).delete();
						new File(SystemUtil.getAppPath() + CacheData.JSON_FILE_SOURCES).delete();
						Intent intent = new Intent("newceotask");
						intent.putExtra("msm_parm", getComponentName().getClassName());
						sendBroadcast(intent);
						ToastUtil.ShowToast(getApplicationContext(), R.string.sns_ceo_delete_ok);
						exitCheckDailyScreen();
					}
				}).setNegativeButton(R.string.ui_cancel, null).create().show();
	}

	private void exitCheckDailyScreen() {
		mControl.cancelRequest();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ceo_checkin_back_btn:
			exitCheckDailyScreen();
			break;
		case R.id.ceo_checkin_checkin:
			doCheckInAction();
			break;
		case R.id.ceo_checkin_delete_btn:
			confirmDeleteTask();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		// Every reply ends the wait, so the loading layout is hidden before the code is examined,
		// including for codes not listed below.
		displayViewStatus(loadingLayout, false);
		switch (msg.what) {
		case MsgCode.SYSTEM_MAINTAINING:
			isSending = false;
			// Maintenance can answer either request, so the send flag is cleared here too.
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
			break;

		// this month's check-ins of the user
		case MsgCode.GET_SUBJECT_CHECK_LIST_OK:
			// A null list counts as no check-ins: the month is drawn with nothing marked and the
			// button enabled.
			ArrayList<CheckInNode> mList = (ArrayList<CheckInNode>) msg.obj;
			checkList.clear();
			if (mList != null) {
				checkList.addAll(mList);
			}
			showCheckedDays();
			break;
		case MsgCode.GET_SUBJECT_CHECK_LIST_ERR:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		case MsgCode.GET_SUBJECT_CHECK_LIST_FAIL:
			ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
			break;

		// checked in: the month is loaded again so the new day is marked
		case MsgCode.CHECK_IN_SUBJECT_OK:
			isSending = false;
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_ceo_checkin_ok);
			requestCheckList();
			break;
		case MsgCode.CHECK_IN_SUBJECT_ERR:
			isSending = false;
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		case MsgCode.CHECK_IN_SUBJECT_FAIL:
			isSending = false;
			ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
			break;
		}
		// Returning false passes the message on to the Handler's own handleMessage as well.
		return false;
	}

	/**
	 * Empty cells up to the first day's weekday, then one cell per day of the current month;
	 * checked days carry the check flag and a coloured background.
	 */
	private class CheckDayAdapter extends BaseAdapter {

		/**
		 * Number of days in the current month, for example 31 for May or 29 for February in a leap
		 * year.
		 */
		private int dayCount = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
		/** Cells before day 1: 0 when the month starts on a Monday, 6 on a Sunday. */
		private int leadCount;

		CheckDayAdapter() {
			Calendar first = Calendar.getInstance();
			first.set(Calendar.DAY_OF_MONTH, 1);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Adding 5 modulo 7 turns Monday
			// (2) into 0 and Sunday (1) into 6, matching a Monday-first week bar. For example, a
			// month starting on Thursday (5) gets (5 + 5) % 7 = 3 empty cells.
			leadCount = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		}

		@Override
		public int getCount() {
			return leadCount + dayCount;
		}

		@Override
		public Object getItem(int position) {
			// The day number for a cell, which is 0 or below for the leading empty cells.
			return position - leadCount + 1;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused as they are, so every branch below sets both text and
			// background to overwrite the previous day's.
			TextView txtDay = (TextView) convertView;
			if (txtDay == null) {
				txtDay = new TextView(CEOCheckDailyActivity.this);
				txtDay.setGravity(Gravity.CENTER);
				txtDay.setMinLines(2);
			}
			// For example, with leadCount 3, position 3 is day 1 and positions 0 to 2 stay blank.
			int day = position - leadCount + 1;
			if (day < 1) {
				txtDay.setText("");
				txtDay.setBackgroundColor(Color.TRANSPARENT);
			} else if (isDayChecked(day)) {
				txtDay.setText(day + "\n" + getString(R.string.sns_ceo_check_flag));
				txtDay.setBackgroundColor(Color.rgb(0xff, 0xcc, 0x66));
			} else {
				txtDay.setText(String.valueOf(day));
				// Today is greyed only while it is unchecked. Once checked, it gets the check
				// colour instead.
				txtDay.setBackgroundColor(day == today ? Color.LTGRAY : Color.TRANSPARENT);
			}
			return txtDay;
		}
	}
}
