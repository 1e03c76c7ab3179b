/*
 * Lets the user create or edit a weight plan held in a PlanNode and store it through
 * PlanController. onCreate finds the views first, then reads the intent's "msm_action" to pick
 * add, edit or view mode, fills the widgets from the plan and shows or hides the save buttons;
 * this order matters because the mode setup writes to views found earlier. Widget handlers write
 * straight into nodePlan and the hintHour and hintMinute fields. saveThisWeightPlan reads them to
 * check, insert or update the plan, then saveRemindService stores the reminder time in shared
 * preferences and registers or cancels the alarm.
 */
package msm.immdo.com;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import common.ResourceHelper;
import common.ThirdStatLib;

import java.util.Calendar;

import node.PlanNode;

import receiver.MsmPlanAlarmReceiver;
import receiver.MsmRegistNotify;

import sqlite.PlanController;

import util.CalendarUtil;
import util.LogUtil;
import util.SPUtil;
import util.ToastUtil;

public class PlanAddActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Default plan length in days; it seeds the seek bar, a new plan's lasting days and its end
	 * date, which is the start date plus 15 days.
	 */
	private static final int DEFAULT_PLAN_DURING = 15;

	private EditText edtTarget;
	private EditText edtStartWeight;
	private EditText edtHopeWeight;

	private LinearLayout saveLayout;
	private RelativeLayout startDateLay;
	private RelativeLayout remindSwitchLay;
	private RelativeLayout remindTimeLay;
	private TextView txtTopTitle;
	private TextView txtStartDate;
	private TextView txtDoneDays;
	private TextView txtReminderTime;
	private TextView txtStatusInfo;
	private SeekBar duringSeekBar;
	private ImageView imgRemindStatus;
	/**
	 * The five status buttons in order, so status n (1 to 5) maps to index n - 1 in
	 * showProgressButtonCurrent.
	 */
	private View[] statusButtonList;

	/**
	 * Start date parts as picked in the date dialog; startMonth is 1-based, while DatePicker
	 * months are 0-based.
	 */
	private int startYear;
	private int startMonth;
	private int startDay;
	/**
	 * Reminder hour and minute; saveRemindService sets the alarm from these fields, not from the
	 * plan's remind-time string, so the time dialog updates both.
	 */
	private int hintHour;
	private int hintMinute;

	private PlanNode nodePlan;
	/**
	 * Set to true only after a plan passes the checks and is stored; the save buttons leave the
	 * screen only then.
	 */
	private boolean bSaved;
	private boolean isEditMode;
	/**
	 * Screen mode from the intent, "add", "edit" or "view"; it decides the title, the status row
	 * and whether the save buttons show.
	 */
	private String viewMode;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cnt_plan_addnew);

		// Views must be found before initAddWeightPlanParms, which sets the title and status row,
		// and before setWidgetsValue fills them from nodePlan.
		initAddWeightPlanViews();
		initAddWeightPlanParms();
		setWidgetsValue();
		setEditModeStatus();
		updateTwoSavePlanButtons();

		LogUtil.ShowLog("Lanuched, hintHour=" + hintHour + ", minute="
				+ hintMinute);
	}

	private void initAddWeightPlanParms() {
		bSaved = false;
		isEditMode = false;
		viewMode = "add";

		Intent i = getIntent();
		if (i != null) {
			// The intent's "msm_action" extra replaces the "add" default; any value other than
			// "add" or "edit", such as "view", leaves nodePlan null, so the defaults below apply.
			viewMode = i.getStringExtra("msm_action");
			if (viewMode.equals("add")) {
				nodePlan = null;
				showProgressStatusLayout(false);
				txtTopTitle.setText(getString(R.string.ui_plan_weight_add));
			} else if (viewMode.equals("edit")) {
				// edit mode
				nodePlan = (PlanNode) i
						.getSerializableExtra("msm_parm");
				// Lasting days are the day distance between start and end minus one; the value
				// goes into the plan before setWidgetsValue shows it on the seek bar and label.
				int prevDays = CalendarUtil.getDateDistance(
						nodePlan.getStartDate(), nodePlan.getEndDate()) - 1;
				nodePlan.setLastingDays(prevDays);

				showProgressStatusLayout(true);
				isEditMode = true;
				txtTopTitle.setText(getString(R.string.ui_plan_weight_edit));

				// Hour and minute are read back from the stored remind time, so the time dialog
				// and the alarm start from it.
				hintHour = CalendarUtil.getTheHour(nodePlan.getRemindTime());
				hintMinute = CalendarUtil.getTheMinute(nodePlan.getRemindTime());
			}
		}

		// A new plan starts today, ends DEFAULT_PLAN_DURING days later, and has status 2, the
		// reminder on, type 1001 and an empty server ID.
		if (nodePlan == null) {
			// set the default parms for the first opened
			nodePlan = new PlanNode();
			nodePlan.setUID(GlobalData.getGlobalData().getUID());
			nodePlan.setServerID(""); // init as empty
			int todayArg = CalendarUtil.getNowDateInt();
			nodePlan.setStartDate(todayArg);
			String endDate = CalendarUtil.getAddedDate(nodePlan.getStartDate(),
					DEFAULT_PLAN_DURING);
			// getAddedDate gives a date string that parses to the same numeric date form that
			// getNowDateInt returns.
			nodePlan.setEndDate(Integer.valueOf(endDate));
			nodePlan.setStatus(2);
			nodePlan.setRemindSwitch(PlanNode.PLAN_REMIND_SWITCH_ON);
			nodePlan.setType(1001);
			nodePlan.setRemindTime(CalendarUtil.getLaterTime(10)); // put ahead
			// of current system
			// time.
			nodePlan.setLastingDays(DEFAULT_PLAN_DURING);

			hintHour = CalendarUtil.getNowHour(true);
			hintMinute = CalendarUtil.getNowMinute(10); // put ahead of current
			// system time.
		}
	}

	private void initAddWeightPlanViews() {
		findViewById(R.id.planadd_btn_back).setOnClickListener(this);

		edtTarget = (EditText) findViewById(R.id.cont_weight_target_edt);
		edtStartWeight = (EditText) findViewById(R.id.weight_plan_edt_current_weight);
		edtHopeWeight = (EditText) findViewById(R.id.weight_plan_edt_target_weight);

		saveLayout = (LinearLayout) findViewById(R.id.weight_plan_now_layout);
		startDateLay = (RelativeLayout) findViewById(R.id.cont_plan_startdate_lay);
		startDateLay.setOnClickListener(this);
		txtStartDate = (TextView) findViewById(R.id.weight_plan_txt_startdate);

		remindSwitchLay = (RelativeLayout) findViewById(R.id.cont_plan_remindme_lay);
		remindSwitchLay.setOnClickListener(this);

		remindTimeLay = (RelativeLayout) findViewById(R.id.weight_plan_remind_time_layout);
		remindTimeLay.setOnClickListener(this);
		txtReminderTime = (TextView) findViewById(R.id.cont_plan_remindtime_result);
		txtReminderTime.setOnClickListener(this);

		imgRemindStatus = (ImageView) findViewById(R.id.weight_plan_btn_reminder_switch);

		findViewById(R.id.weight_plan_btn_save_now).setOnClickListener(this);
		findViewById(R.id.weight_plan_btn_save_add).setOnClickListener(this);

		txtTopTitle = (TextView) findViewById(R.id.planadd_txt_top_title);
		txtStatusInfo = (TextView) findViewById(R.id.weight_plan_txt_status_info);
		txtDoneDays = (TextView) findViewById(R.id.weight_plan_txt_done_date);

		Button btnStatus1 = (Button) findViewById(R.id.weight_plan_btn_status_1);
		Button btnStatus2 = (Button) findViewById(R.id.weight_plan_btn_status_2);
		Button btnStatus3 = (Button) findViewById(R.id.weight_plan_btn_status_3);
		Button btnStatus4 = (Button) findViewById(R.id.weight_plan_btn_status_4);
		Button btnStatus5 = (Button) findViewById(R.id.weight_plan_btn_status_5);
		btnStatus1.setOnClickListener(this);
		btnStatus2.setOnClickListener(this);
		btnStatus3.setOnClickListener(this);
		btnStatus4.setOnClickListener(this);
		btnStatus5.setOnClickListener(this);
		statusButtonList = new View[] { btnStatus1, btnStatus2, btnStatus3,
				btnStatus4, btnStatus5 };

		duringSeekBar = (SeekBar) findViewById(R.id.weight_plan_seekbar_select_during);
		// This progress is replaced in setWidgetsValue by the plan's lasting days.
		duringSeekBar.setProgress(DEFAULT_PLAN_DURING);
		duringSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The end date is recomputed only when a drag ends, from the lasting days
				// onProgressChanged has already written; saveThisWeightPlan recomputes it again
				// before storing.
				String newDate = CalendarUtil.getAddedDate(
						nodePlan.getStartDate(), nodePlan.getLastingDays());
				nodePlan.setEndDate(Integer.parseInt(newDate));
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Each progress change, from the user or from setProgress in code, updates the
				// lasting days and the label; a progress of 0 is refused later on save.
				nodePlan.setLastingDays(progress);
				txtDoneDays.setText(getString(R.string.ui_weight_during,
						progress));
			}
		});
	}

	private void setWidgetsValue() {
		edtTarget.setText(nodePlan.getDescription());
		// Weights are kept as strings and shown as stored in the plan.
		edtStartWeight.setText(nodePlan.getStartWeight());
		edtHopeWeight.setText(nodePlan.getEndWeight());
		txtStartDate.setText(CalendarUtil.padDashDate(String.valueOf(nodePlan
				.getStartDate())));
		txtDoneDays.setText(getString(R.string.ui_weight_during,
				nodePlan.getLastingDays()));
		showProgressButtonCurrent(nodePlan.getStatus());
		displayRemindStatusView();
		// Shows the first five characters of the remind time, so that string must be at least five
		// characters long or substring throws.
		txtReminderTime.setText(nodePlan.getRemindTime().substring(0, 5));
		duringSeekBar.setProgress(nodePlan.getLastingDays());
	}

	private void displayRemindStatusView() {
		if (nodePlan.getRemindSwitch() == PlanNode.PLAN_REMIND_SWITCH_ON)
			imgRemindStatus.setBackgroundResource(R.drawable.icn_switch_on);
		else
			imgRemindStatus.setBackgroundResource(R.drawable.icn_switch_off);
	}

	private void setEditModeStatus() {
		// In edit mode isEditMode is true, so the text fields stay enabled; the title is set again
		// as in initAddWeightPlanParms.
		if (viewMode.equals("edit")) {
			edtTarget.setEnabled(isEditMode);
			edtStartWeight.setEnabled(isEditMode);
			edtHopeWeight.setEnabled(isEditMode);
			txtTopTitle.setText(getString(R.string.ui_plan_weight_edit));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.planadd_btn_back:
			finish();
			break;

		case R.id.weight_plan_btn_save_now:
			// The screen closes only if saving got through; when a check fails a toast shows and
			// the screen stays open.
			saveThisWeightPlan();
			if (bSaved)
				finish();
			break;

		case R.id.weight_plan_btn_save_add:
			saveThisWeightPlan();
			// Saved: the add screen opens again, empty, for the next plan.
			if (bSaved) {
				startActivity(new Intent(this, PlanAddActivity.class).putExtra("msm_action", "add"));
				finish();
			}
			break;

		case R.id.cont_plan_startdate_lay:
			showStartDateSelectDialog();
			break;

		// Each status button sets its own status, 1 to 5, on the plan at once, but it is only
		// stored on save.
		case R.id.weight_plan_btn_status_1:
			showProgressButtonCurrent(1);
			break;

		case R.id.weight_plan_btn_status_2:
			showProgressButtonCurrent(2);
			break;

		case R.id.weight_plan_btn_status_3:
			showProgressButtonCurrent(3);
			break;

		case R.id.weight_plan_btn_status_4:
			showProgressButtonCurrent(4);
			break;

		case R.id.weight_plan_btn_status_5:
			showProgressButtonCurrent(5);
			break;

		case R.id.cont_plan_remindme_lay:
			// The switch value is flipped first, then the icon is redrawn from the new value.
			updatePlanRemindStatusValue();
			displayRemindStatusView();
			break;

		case R.id.weight_plan_remind_time_layout:
		case R.id.cont_plan_remindtime_result:
			showReminderTimeDialog();
			break;
		}
	}

	private void updatePlanRemindStatusValue() {
		// Toggles between on and off; any other value is left as it is.
		if (nodePlan.getRemindSwitch() == PlanNode.PLAN_REMIND_SWITCH_OFF)
			nodePlan.setRemindSwitch(PlanNode.PLAN_REMIND_SWITCH_ON);
		else if (nodePlan.getRemindSwitch() == PlanNode.PLAN_REMIND_SWITCH_ON)
			nodePlan.setRemindSwitch(PlanNode.PLAN_REMIND_SWITCH_OFF);
	}

	/**
	 * Copies the text fields into the plan, fills in a default description if blank, then needs
	 * both weights and at least one lasting day. On success it recomputes the end date, updates
	 * (edit mode) or inserts the plan, logs a stat event, flags calorie data for refresh, sets up
	 * the reminder and sets bSaved; otherwise it shows a toast and bSaved stays false.
	 */
	private void saveThisWeightPlan() {
		String planDesc = edtTarget.getText().toString().trim();
		String startWeight = edtStartWeight.getText().toString().trim();
		String endWeight = edtHopeWeight.getText().toString().trim();

		nodePlan.setDescription(planDesc);
		nodePlan.setStartWeight(startWeight);
		nodePlan.setEndWeight(endWeight);
		nodePlan.setSavetime(CalendarUtil.getTimestamp());
		// A blank target field gets the default target text, in both the plan and the field.
		if (nodePlan.getDescription().trim().length() < 1) {
			String strDefaultDesc = getString(R.string.ui_plan_default_target);
			edtTarget.setText(strDefaultDesc);
			nodePlan.setDescription(strDefaultDesc);
		}

		if (nodePlan.getStartWeight().length() >= 1
				&& nodePlan.getEndWeight().length() >= 1) {
			if (nodePlan.getLastingDays() < 1) {
				ToastUtil.ShowToast(this, R.string.ui_plan_parm_need_days);
			} else {
				// The end date is derived here from the start date and lasting days, so a changed
				// start date or seek bar value is reflected; with the defaults it is the start
				// date plus 15 days.
				String endDate = CalendarUtil.getAddedDate(
						nodePlan.getStartDate(), nodePlan.getLastingDays());
				nodePlan.setEndDate(Integer.parseInt(endDate));

				// save all plan parms needed
				PlanController planCtrl = new PlanController(this);
				if (isEditMode) {
					if (nodePlan != null) {
						planCtrl.update(nodePlan);
						ThirdStatLib.statEventSimple(this, "plan_edit");  //Just edit
					}
				} else {
					planCtrl.insert(nodePlan);
					ThirdStatLib.statWeightPlanEvent(this,
							nodePlan.getStartDate(), nodePlan.getEndDate(),
							nodePlan.getStartWeight(), nodePlan.getEndWeight()); // stat
					// this
					// new
					// plan.
					if (nodePlan.getRemindSwitch() == PlanNode.PLAN_REMIND_SWITCH_ON) {
						ThirdStatLib.statKeyValue(this, "alarm_plan",
								nodePlan.getRemindTime());
					}
				}

				// The controller is closed before the reminder setup, after either an insert or an
				// update.
				planCtrl.close();
				// now setting notifier
				GlobalData.getGlobalData().setUpdateCalorie(true);
				saveRemindService();
				bSaved = true;
			}
		} else {
			ToastUtil.ShowToast(this, R.string.ui_plan_parm_need);
		}
	}

	/**
	 * Acts only for status 2 plans: with the reminder on it stores the flag, hour and minute in
	 * the default shared preferences and registers the alarm for today at hintHour:hintMinute;
	 * with it off it stores false and cancels the alarm. Other statuses leave both the preferences
	 * and the alarm unchanged.
	 */
	private void saveRemindService() {
		if (nodePlan.getStatus() == 2) { // "progressing" is the matched
			// default
			// status.
			MsmRegistNotify registNotify = new MsmRegistNotify();
			if (nodePlan.getRemindSwitch() == PlanNode.PLAN_REMIND_SWITCH_ON) {
				SPUtil.saveBoolean(SPUtil.getDefaultSP(this),
						"planweight_bool", true);
				SPUtil.saveInt(SPUtil.getDefaultSP(this),
						"planweight_hour", hintHour);
				SPUtil.saveInt(SPUtil.getDefaultSP(this),
						"planweight_minute", hintMinute);

				// The alarm time is today's date with the chosen hour and minute and zero seconds,
				// e.g. 07:30:00.000; it may be earlier than now, and the calendar is passed on
				// unchanged.
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(System.currentTimeMillis());
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				cal.set(Calendar.HOUR_OF_DAY, hintHour);
				cal.set(Calendar.MINUTE, hintMinute);
				registNotify.registPlanWeight(cal, this,
						MsmPlanAlarmReceiver.MSM_RECEIVER_PLAN_WEIGHT_ALARM,
						1);
				LogUtil.ShowLog("registPlanWeight");
			} else {
				SPUtil.saveBoolean(SPUtil.getDefaultSP(this),
						"planweight_bool", false);
				registNotify.cancelPlanWeight(this);
				LogUtil.ShowLog("cancelPlanWeight");
			}
		}
	}

	private void showStartDateSelectDialog() {
		startYear = CalendarUtil.getYear(nodePlan.getStartDate());
		startMonth = CalendarUtil.getMonth(nodePlan.getStartDate());
		startDay = CalendarUtil.getDay(nodePlan.getStartDate());

		final DatePicker date = new DatePicker(this);
		// DatePicker months are 0-based, so the stored 1-based month is shifted down here and back
		// up on OK.
		date.init(startYear, startMonth - 1, startDay, null);

		new AlertDialog.Builder(this)
				.setTitle(R.string.ui_plan_date_start)
				.setView(date)
				.setPositiveButton(R.string.ui_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// clearFocus commits any value still being typed into the picker
								// before it is read.
								date.clearFocus();
								startYear = date.getYear();
								startMonth = date.getMonth() + 1;
								startDay = date.getDayOfMonth();

								// Only the start date changes here; the end date is recomputed
								// from it on save.
								nodePlan.setStartDate(CalendarUtil
										.getDateNumber(startYear, startMonth,
												startDay));
								txtStartDate.setText(CalendarUtil
										.getCombineDate(startYear, startMonth,
												startDay));
							}
						}).setNegativeButton(R.string.ui_cancel, null).create()
				.show();
	}

	private void showReminderTimeDialog() {
		final TimePicker timePicker = new TimePicker(this);
		// The dialog shows a 12-hour clock, but getCurrentHour still returns 0 to 23.
		timePicker.setIs24HourView(false);
		timePicker.setCurrentHour(hintHour);
		timePicker.setCurrentMinute(hintMinute);
		timePicker
				.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
					public void onTimeChanged(final TimePicker view,
							final int hourOfDay, final int minute) {
						// need leave it empty
					}
				});
		new AlertDialog.Builder(this)
				.setTitle(R.string.ui_plan_hint_time)
				.setView(timePicker)
				.setPositiveButton(R.string.ui_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								timePicker.clearFocus();
								hintHour = timePicker.getCurrentHour();
								hintMinute = timePicker.getCurrentMinute();
								// Both the hint fields and the plan's remind time are updated, so
								// the alarm and the stored plan agree.
								nodePlan.setRemindTime(CalendarUtil
										.getCombineTime(hintHour, hintMinute, 0));
								txtReminderTime.setText(nodePlan
										.getRemindTime().substring(0, 5));
							}
						}).setNegativeButton(R.string.ui_cancel, null).create()
				.show();
	}

	/**
	 * Resets all five buttons to the normal drawable, highlights the one for statusID and records
	 * that status on the plan; statusID must be 1 to 5 or the array index throws.
	 */
	private void showProgressButtonCurrent(int statusID) {
		int num = statusButtonList.length;
		for (int i = 0; i < num; i++) {
			statusButtonList[i].setBackgroundResource(R.drawable.step_progress_norm);
		}
		nodePlan.setStatus(statusID);
		statusButtonList[statusID - 1]
				.setBackgroundResource(R.drawable.step_progress_focus);

		txtStatusInfo.setText(getString(R.string.ui_plan_hint_status) + " "
				+ ResourceHelper.GetPlanStatusName(this, statusID));
	}

	private void showProgressStatusLayout(boolean bParm) {
		// The status row is shown only in edit mode.
		LinearLayout bgLayout = (LinearLayout) findViewById(R.id.weight_plan_status_layout);

		if (bParm) {
			bgLayout.setVisibility(View.VISIBLE);
			txtStatusInfo.setVisibility(View.VISIBLE);
		} else {
			bgLayout.setVisibility(View.GONE);
			txtStatusInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * For any mode other than add, edit or view, the save layout keeps the visibility set in its
	 * layout.
	 */
	private void updateTwoSavePlanButtons() {
		// Make the "save" button shown only when the "add" or "edit" mode.
		if (viewMode.equals("add")
				|| viewMode.equals("edit")) {
			saveLayout.setVisibility(View.VISIBLE); // shown.
		} else if (viewMode.equals("view")) {
			saveLayout.setVisibility(View.GONE); // gone.
		}
	}
}
