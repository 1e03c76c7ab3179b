/*
 * Shows one day's food and exercise calorie records and lets a logged-in user share that day.
 * onCreate reads the date and the auto-share flag from the intent and builds the header.
 * getDayOneCalorieRecord then computes the basal and planned calories on the spot and loads the
 * day's records in a background task. The task's onPostExecute groups the records into groups and
 * children, draws them, stores thatDayNode in GlobalData and may start sharing. Sharing goes
 * through SyncController, which replies to handleMessage through mHandler; a positive share id
 * then opens the share panel.
 */
package msm.immdo.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.MathCalorie;
import common.NotePadViewBuilder;

import httpcontrol.ErrorMsg;
import httpcontrol.MsgCode;
import httpcontrol.SyncController;

import httpnode.UserInfoNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import node.BodyNode;
import node.CalorieNode;
import node.TodayNode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import social.LoginActivity;

import sqlite.BodyController;
import sqlite.CalorieController;
import sqlite.CommonDBCtrl;

import util.CalendarUtil;
import util.ToastUtil;

/**
 * 单天饮食与运动数据展示画面
 * 
 * */
public class DayOneActivity extends BaseActivity implements View.OnClickListener, Handler.Callback
{
	private LinearLayout contListLayout;
	private View mHeaderView;
	/**
	 * Totals for the queried day: getBasicDataAndPlanAverage sets the basal and plan figures and
	 * updateDataset sets the food and fitness sums, before the node goes to the header builder and
	 * to GlobalData.
	 */
	private TodayNode thatDayNode;
	private TextView txtResultHint;
	//
	private int queryDate;
	/**
	 * Set from the intent's msm_action extra; when true, sharing starts by itself after every
	 * finished load.
	 */
	private boolean isAutoStartShare;
	//
	private Handler mHandler;
	/**
	 * Network helper that posts its replies to mHandler, so results come back through
	 * handleMessage.
	 */
	private SyncController mController;
	private ProgressDialog waitingDialog;
	/**
	 * Id returned by a successful share; it becomes part of the web address passed to the share
	 * panel.
	 */
	private int mSharedID;
	//
	private List<Map<String, String>> groups;
	/**
	 * Records of the queried day as the database returned them; replaced on each load and sorted
	 * in place when sharing.
	 */
	private List<CalorieNode> dataList;
	private List<List<CalorieNode>> children;
	/**
	 * Opened and closed inside the background task, and kept as a field so onPostExecute can reach
	 * it.
	 */
	private CalorieController controller;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cnt_act_day_one);
		//
		initDayOneParams();
		initDayOneViews();
		//
		getDayOneCalorieRecord();
	}
		
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.dayone_btn_back:
				exitDayOneScreen();
				break;
				
			case R.id.sub_cal_today_share_btn:
				judgeAndAction();
				break;
				
			case R.id.sub_cal_today_help_btn:
				openHelpScreen();
				break;
				
			default:
				break;
		}
	}
	
	private void initDayOneParams()
	{
		if (getIntent() != null)
		{
			isAutoStartShare = getIntent().getBooleanExtra("msm_action", false);
			// Without the extra, the current date is used; queryDate is an int that CalendarUtil
			// turns into text.
			queryDate = getIntent().getIntExtra("msm_parm", CalendarUtil.getNowDateInt());
		}
			
		dataList = new ArrayList<CalorieNode>();
		groups = new ArrayList<Map<String,String>>();
		children = new ArrayList<List<CalorieNode>>();
		thatDayNode = new TodayNode();
		
		mSharedID = 0;
		// for service module
		mHandler = new Handler(this);
		// Created here so that share replies are delivered to this activity's handleMessage.
		mController = new SyncController(getApplicationContext(), mHandler);
	}
	
	private void initDayOneViews()
	{	
		findViewById(R.id.dayone_btn_back).setOnClickListener(this);
		findViewById(R.id.dayone_btn_tips_top).setOnClickListener(this);
		//
		mHeaderView = LayoutInflater.from(this).inflate(R.layout.sub_calorie_head_cball, null);
		LinearLayout mParentLay = (LinearLayout)findViewById(R.id.day_one_record_detail);
		mParentLay.addView(mHeaderView);
		
		// today list
		contListLayout = (LinearLayout)mHeaderView.findViewById(R.id.sub_cal_today_record_lay);
		mHeaderView.findViewById(R.id.sub_cal_today_share_btn).setOnClickListener(this);
		mHeaderView.findViewById(R.id.sub_cal_today_help_btn).setOnClickListener(this);
		txtResultHint = (TextView)mHeaderView.findViewById(R.id.sub_cal_today_result);
		
		String mDate = CalendarUtil.getYmdString(queryDate+"");
		// title
		TextView txtTitle = (TextView)findViewById(R.id.dayone_title);
		txtTitle.setText(getString(R.string.ui_day_one, mDate));
		// ball data
		TextView txtThisDay = (TextView)mHeaderView.findViewById(R.id.sub_cal_today_this);
		txtThisDay.setText(getString(R.string.ui_date));
		TextView txtDate = (TextView)mHeaderView.findViewById(R.id.sub_cal_today_this_date);
		txtDate.setText(mDate);
	}
		
	private void exitDayOneScreen()
	{
		// A pending share request is cancelled before the screen closes.
		mController.cancelRequest();
		finish();
	}
	
	// query one day's calorie record and plan calorie
	private void getDayOneCalorieRecord()
	{
		// Runs on the calling thread before the task starts, so the basal and plan values are
		// already in thatDayNode when onPostExecute draws the header.
		getBasicDataAndPlanAverage();
		//
		// populate children data
		new QueryCalorieDayOneDatabaseTask().execute(new int[][]{});
	}
	
	private void getBasicDataAndPlanAverage()
	{
		BodyController bCtrl = new BodyController(this);
		BodyNode bodyNode = bCtrl.getBasicBodyFirstData(queryDate, 1);
		bCtrl.close();
		// Without body data, thatDayNode is replaced by a fresh node, which drops the values kept
		// from an earlier load; the plan figure below is set in both cases.
		if (bodyNode != null && bodyNode.hasData())
		{
			GlobalData.getGlobalData().setUserNode(bodyNode);
			// Gender, height, age, weight and labour come from the record, with weight and labour
			// parsed from text to float; the final 0 is passed as given.
			int basicData = MathCalorie.getBasicCalorie(bodyNode.getGender(), bodyNode.getHeight(), Float.valueOf(bodyNode.getWeight()), 
							bodyNode.getAge(), Float.valueOf(bodyNode.getLabour()), 0);
			thatDayNode.setBasicData(basicData);
			// The weight is taken only from a body record saved on the queried day.
			if (bodyNode.getSaveDate() == queryDate)
				thatDayNode.setWeight(bodyNode.getWeight());
		}
		else
			thatDayNode = new TodayNode();
		// bottom data
		CommonDBCtrl dbCtrl = new CommonDBCtrl(this);
		// The planned daily calorie for the date is stored whatever the body lookup found.
		int planAverage = dbCtrl.getDailyPlanCalorie(queryDate);
		thatDayNode.setPlanData(planAverage);
	}
	
	private void openHelpScreen()
	{
		startActivity(new Intent(this, AssitKnowledgeActivity.class));
	}
	
	// 检测登录状态
	// 检测饮食记录
	private void judgeAndAction()
	{
		// A uid above 0 marks a logged-in user; otherwise a toast shows, the login screen opens
		// and nothing is sent.
		UserInfoNode mUser = MsmApplication.getInstance().getUserInfo();
		if (mUser.getUid() > 0)
		{
			// Sharing needs at least one loaded record; an empty day only shows a hint.
			if (dataList != null && dataList.size() > 0)
			{
				// The dialog cannot be cancelled and stays open until handleMessage dismisses it
				// on a reply.
				showWaitingDialog(getString(R.string.sync_ing));
				// get json data
				JSONArray mCalories = parseCalorieGroup();
				// upload data
				mController.shareDailyCalorie(mUser.getUid(), queryDate, mUser.getDevice(), mCalories, 0);
			}
			else
				ToastUtil.ShowToast(getApplicationContext(), R.string.ui_hint_empty_calorie_data);
		}
		else
		{
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_login);
			//
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}
	
	private void startAutoShareAction()
	{
		// Called after every load, including reloads from onResume, so while the flag is set each
		// load starts a share.
		if (isAutoStartShare)
			judgeAndAction();
	}
	
	private JSONArray parseCalorieGroup()
	{
		JSONArray mResult = new JSONArray();
		//
		CompareCalorieClass mCompare = new CompareCalorieClass();
		// Sorting by type reorders dataList itself, so the uploaded array lists each category's
		// records together in ascending type order; Collections.sort keeps records of equal type
		// in their previous order.
		Collections.sort(dataList, mCompare);
		// generate json
		int num = dataList.size();
		for (int i=0; i<num; i++)
		{
			CalorieNode mNode = dataList.get(i);
			// A record whose fields cannot be put into JSON is left out, and the others are still
			// sent.
			try {
				JSONObject object = new JSONObject();
				object.put("category", mNode.getType());
				object.put("name", mNode.getName());
				object.put("unit", mNode.getNumber());
				object.put("calorie", mNode.getCalorie());
				mResult.put(object);
			} catch (JSONException e) {
			}
		}
		
		return mResult;
	}
	
	/* ----------------------- others -------------------------- */
	
	private View.OnClickListener recordItemEvent = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			// The row view carries its CalorieNode as tag, and that node is opened in
			// CalorieAddActivity in "view" mode.
			CalorieNode nodeParam = (CalorieNode)v.getTag();
			// 打开该记录的详情
			userClickRowEvent(nodeParam);
		}
	};
	
	private void userClickRowEvent(CalorieNode parmNode)
	{
		Intent intent = new Intent();
		intent.setClass(this, CalorieAddActivity.class);
		intent.putExtra("msm_action", "view");
		intent.putExtra("msm_opt", parmNode);
		startActivity(intent);
	}
	
	// open the share panel with the shared day's calorie page
	private void doShareSDKAction()
	{
		
		ToastUtil.ShowToast(getApplicationContext(), R.string.ui_shareto);
		//
		UserInfoNode mUser = MsmApplication.getInstance().getUserInfo();
		String mDate = CalendarUtil.getYmdLongString(queryDate);
		String mTitle = getString(R.string.share_cal, mDate);
		String mContent = "";
		// The link joins the user id and the returned share id with an underscore; for example,
		// uid 42 and share 7 give id=42_7.
		String mWebUrl = "http://www.app-host.example/calorie/me.php?id="+mUser.getUid()+"_" + mSharedID;
		//
		Intent intent = new Intent();
		intent.setClass(this, SharePanelActivity.class);
		intent.putExtra("msm_action", mTitle);
		intent.putExtra("msm_opt", mContent);
		intent.putExtra("msm_parm", mWebUrl);
		intent.putExtra("msm_value", "");
		startActivity(intent);
	}
	
	private void showWaitingDialog(String message)
	{
		waitingDialog = ProgressDialog.show(this, null, message);
		// Not cancellable, so the back key cannot close it while the upload runs.
		waitingDialog.setCancelable(false);
		waitingDialog.show();
	}

	private void dismissWaitingDialog()
	{
		if (waitingDialog != null)
			waitingDialog.dismiss();
		// Cleared so that a later reply finds no dialog to dismiss.
		waitingDialog = null;
	}
	
	/*
	 * 饮食详情页面，添加了饮食项目以后，因为排序的原因，需要重新Load数据
	 * 如果因为新加了项目而导致的分组发生了变化。
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		// The flag is not cleared here, so every resume reloads the day while it stays true.
		if (GlobalData.getGlobalData().getUpdateCalorie())
			getDayOneCalorieRecord();
	}
	
	/**
	 * 初始化一些数据
	 * 折叠储存起来的子项数据
	 * children 用来作为节点的二级目录
	 */
	private void updateDataset()
	{	
		List<CalorieNode> tempList = new ArrayList<CalorieNode>();
		tempList.addAll(dataList);
		//
		int income = 0;
		int outcome = 0;
		// Types above 100 count as exercise and types below 100 as food, while exactly 100 counts
		// as neither. Each calorie text is parsed and truncated; for example, records 102:"150.9"
		// and 3:"80.5" give outcome 150 and income 80.
		int fNum = dataList.size() - 1;
		for (int i=fNum; i>=0; i--)
		{
			int typeID = dataList.get(i).getType();
			if (typeID > 100)
				outcome += Float.valueOf(dataList.get(i).getCalorie()).intValue();
			else if (typeID < 100)
				income += Float.valueOf(dataList.get(i).getCalorie()).intValue();
		}
		// 饮食上部巨大的数据
		thatDayNode.setFoodData(income);
		thatDayNode.setFitnessData(outcome);
		// populate data
		int type = 0;
		List<CalorieNode> dataNodeList = null;
		for (CalorieNode node : tempList)
		{
			int typeID = node.getType();
			if (type != typeID)
			{
				type = typeID;
				dataNodeList = new ArrayList<CalorieNode>();
				dataNodeList.add(node);
				children.add(dataNodeList);
				// parents
				Map<String, String> group = new HashMap<String, String>();
				String typeName = "";
				// Food type n names entry n-1 of food_parent_cat and fitness type n names entry
				// n-101 of fitness_parent_cat; for example, type 102 uses index 1.
				if (type < 100)
					typeName =  getResources().getStringArray(R.array.food_parent_cat)[type-1];
				else if (type > 100)
					typeName =  getResources().getStringArray(R.array.fitness_parent_cat)[type-100-1];
				//
				group.put("type", typeName);
				group.put("category", type + "");
				groups.add(group);
			}
			else
				dataNodeList.add(node);
		}
	}
	
	private class QueryCalorieDayOneDatabaseTask extends AsyncTask<int[], Integer, List<CalorieNode>>
	{
		@Override
		protected List<CalorieNode> doInBackground(int[]... params) 
		{
			// Runs on a worker thread and touches only the database, not views.
			controller = new CalorieController(DayOneActivity.this);
			List<CalorieNode> mResult = controller.getCalorieByDate(queryDate);
			controller.close();
			return mResult;
		}

		@Override
		protected void onPostExecute(List<CalorieNode> result) 
		{
			dataList = result;
			controller.close();
			// The old rows and both grouping lists are emptied first because updateDataset only
			// appends; otherwise a reload would show every group twice.
			contListLayout.removeAllViews();
			//
			groups.clear();
			children.clear();
			// On an empty day the header is not redrawn, and only the hint text is set.
			if (dataList != null && dataList.size() > 0)
			{
				updateDataset();
				// picture
				NotePadViewBuilder mBuilder = new NotePadViewBuilder(DayOneActivity.this);
				mBuilder.updateCenterBallHeader(DayOneActivity.this, mHeaderView, thatDayNode, queryDate);
				mBuilder.buildNotePadListView(contListLayout, groups, children, recordItemEvent);
			}
			else
				txtResultHint.setText(getString(R.string.ui_hint_empty_calorie_data));
			
			// Stored after every load, empty days included.
			GlobalData.getGlobalData().setTodayNode(thatDayNode);
			//
			startAutoShareAction();
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) 
	{
		// Every reply closes the waiting dialog, including codes this switch ignores.
		dismissWaitingDialog();
		
		switch (msg.what) 
		{
			case MsgCode.SHARE_DAILY_CALORIE_OK:
				// msg.obj carries the share id as an Integer; a value of 0 or less ends quietly
				// once the dialog is closed.
				mSharedID = (Integer)msg.obj;
				if (mSharedID > 0)
				{
					ToastUtil.ShowToast(getApplicationContext(), R.string.ui_shareto);
					// 提交SHareSDK执行
					doShareSDKAction();
				}
				break;
				
			case MsgCode.SYSTEM_MAINTAINING:
				// These replies carry an error code string that ErrorMsg turns into text; the FAIL reply
				// carries text that is shown as is.
				ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
				break;
				
			case MsgCode.SHARE_DAILY_CALORIE_ERR:
				ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
				break;

			case MsgCode.SHARE_DAILY_CALORIE_FAIL:
				ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
				break;
				
			default:
				break;
		}
		
		// Returning false lets the Handler run its own handleMessage as well.
		return false;
	}
	
	/**
	 * Orders records by ascending type through compareTo on getType(); parseCalorieGroup uses it
	 * to gather each category before upload.
	 */
	public class CompareCalorieClass implements Comparator<CalorieNode>
	{
        @Override
        public int compare(CalorieNode st, CalorieNode en)
        {
        	return st.getType().compareTo(en.getType());
        }
	}
}
