/*
 * Lets the user pick one day of calorie records from the last 90 days and hands that day's entries
 * back to the caller as the activity result. On creation it sets the date range and the group and
 * child lists it shares with the adapter, binds the expandable list and runs a background query
 * through CalorieController. The result is grouped by save date into groups, which hold the date
 * text and a net calorie total, and children, which hold the records, and then every group is
 * expanded. Tapping a day returns its records and date. Cancel returns RESULT_OK with no data, and
 * back finishes without setting a result.
 */
package social;

import adapter.ConnectCalorieAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.R;

import node.CalorieNode;
import node.SimpleCalorieNode;

import org.json.JSONArray;
import org.json.JSONObject;

import sqlite.CalorieController;

import util.CalendarUtil;
import util.LogUtil;
import util.ToastUtil;

public class ConnectCalorieActivity extends BaseActivity implements View.OnClickListener {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_relate_calorie);
		
		initRelateParam();
		initRelateViews();
		startQuerying();
	}
	
	private int startDate;
	private int endDate;
	
	private void initRelateParam()
	{
		endDate = CalendarUtil.getNowDateInt();
		// The query window runs from 90 days before today through today.
		startDate = CalendarUtil.getModifiedDate(endDate, -90);
		dataList = new ArrayList<CalorieNode>();
		groups = new ArrayList<Map<String,String>>();
		children = new ArrayList<List<CalorieNode>>();
		// The adapter holds these same list objects, so later code must clear and refill them in
		// place for notifyDataSetChanged to show the changes.
		mAdapter = new ConnectCalorieAdapter(this, groups, children);
	}
	
	private ProgressBar loadingbar;
	private ExpandableListView expListView;
	private List<Map<String,String>> groups;
	private List<List<CalorieNode>> children;
	private ConnectCalorieAdapter mAdapter;
	
	private void initRelateViews()
	{
		findViewById(R.id.sns_relate_cal_back_btn).setOnClickListener(this);
		findViewById(R.id.sns_relate_cal_cancel_relate).setOnClickListener(this);
		
		expListView = (ExpandableListView)findViewById(R.id.sns_relate_cal_listview);
		expListView.setAdapter(mAdapter);
		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				selectOneDayCalorie(groupPosition);
				// Returning true consumes the tap, so the group does not collapse; the selection
				// finishes the screen anyway.
				return true;
			}
		});
		
		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition,long id) {
				if(children != null && children.size() > 0)
				{
					selectOneDayCalorie(groupPosition);
				}
				return false;
			}
		});
		
		loadingbar = (ProgressBar)findViewById(R.id.sns_relate_cal_loading);
	}
	
	
	/**
	 * Builds one JSON object per node with category, name, unit and calorie. A node whose put
	 * throws is logged and left out, so the array can be shorter than the list.
	 */
	public static JSONArray parseArrayToJSON(ArrayList<SimpleCalorieNode> mList)
	{
		JSONArray mResult = new JSONArray();
		
		for(SimpleCalorieNode mNode : mList)
		{
			try{
				JSONObject object = new JSONObject();
				object.put("category", mNode.getCategory());
				object.put("name", mNode.getName());
				object.put("unit", mNode.getUnit());
				object.put("calorie", mNode.getCalorie());
				
				mResult.put(object);
			}catch(Exception e){
				LogUtil.ShowLog("parseSelectedList error=" + e.getMessage());
			}
		}
		
		return mResult;
	}
	
	private ArrayList<SimpleCalorieNode> selectedList;
	
	private void selectOneDayCalorie(int pos)
	{
		LogUtil.ShowLog("Selected=" + pos);
		// Groups and children are built in parallel, so the group position also indexes that day's
		// records.
		List<CalorieNode> mChildren = children.get(pos);
		// For a day without records, selectedList keeps its previous value, which is null on first
		// use.
		if(mChildren != null && mChildren.size() >0)
		{
			selectedList = new ArrayList<SimpleCalorieNode>();
			for(CalorieNode temp : mChildren)
			{
				SimpleCalorieNode sNode = new SimpleCalorieNode();
				sNode.setId(temp.getID());
				sNode.setCalorie(temp.getCalorie());
				sNode.setCategory(temp.getType());
				sNode.setName(temp.getName());
				sNode.setUnit(temp.getNumber());
				
				selectedList.add(sNode);
			}
		}
		
		Intent intent = new Intent();
		intent.putExtra("msm_parm", selectedList);
		// msm_action carries the formatted date string of the chosen group.
		intent.putExtra("msm_action", groups.get(pos).get("date_ymd"));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	private void exitRelateScreen()
	{
		finish();
	}
	
	private void cancelRelatedData()
	{
		// Cancel is reported as RESULT_OK with a null intent, while back sets no result, so the
		// caller gets the default RESULT_CANCELED.
		setResult(Activity.RESULT_OK, null);
		finish();
	}
	
	
	
	private void startQuerying()
	{
		// Clearing everything before the query keeps a repeat query from appending to old groups.
		dataList.clear();
		groups.clear();
		children.clear();
		mAdapter.notifyDataSetChanged();
		// The empty parameter array is ignored by doInBackground.
		new AsyncGetConnectCalorieRecord().execute(new int[][]{});
	}
	
	private void expandTheListView()
	{
		int gNum = groups.size();
		for(int  i=0;i<gNum;i++)
		{
			expListView.expandGroup(i);
		}
	}
	
	private void buildCalorieConnectDataArray()
	{
		// A new group opens whenever a record's date differs from the previous one, so records
		// must arrive ordered by date. For dates D1, D1, D2, this gives two groups holding 2 and 1
		// records.
		int tempDate = 0;
		List<CalorieNode> data = null;
		for (CalorieNode mNode : dataList) {
			int mDate = mNode.getSaveDate();
			if(mDate != tempDate){
				tempDate = mDate;
				
				data = new ArrayList<CalorieNode>();
				data.add(mNode);
				children.add(data);
				
				Map<String,String> group = new HashMap<String,String>();
				group.put("date_ymd",
						CalendarUtil.getYmdString(mDate + ""));
				groups.add(group);
			}else{
				data.add(mNode);
			}
		}
		
		int cSize = children.size();
		
		for (int i = 0; i < cSize; i++) {
			float sum=0;
			List<CalorieNode> mChild = children.get(i);
			
			for(CalorieNode calorieNode : mChild){
				// Types above 100 subtract from the day's total and others add to it. Entries of
				// 300 (type 1) and 120 (type 101) net to 180, and the total is truncated to an int
				// string, so 180.7 becomes "180".
				float calorieNum = Float.valueOf(calorieNode.getCalorie());
				if(calorieNode.getType()>100){
					sum-=calorieNum;
				}else{
					sum +=calorieNum;
				}
			}
			
			Map<String, String> group = groups.get(i);
			group.put("number",(int) sum+"");
		}

	}
	
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.sns_relate_cal_back_btn:
				exitRelateScreen();
				break;
			case R.id.sns_relate_cal_cancel_relate:
				cancelRelatedData();
				break;
		}
	}
	
	
	
	
	private class AsyncGetConnectCalorieRecord extends AsyncTask<int[], Integer, List<CalorieNode>>
	{
		@Override
		protected void onPreExecute() {
			displayViewStatus(loadingbar, true);
		}
		
		@Override
		protected List<CalorieNode> doInBackground(int[]... params) {
			CalorieController controller = new CalorieController(ConnectCalorieActivity.this);
			List<CalorieNode> calorieNodes = controller.getCalorieByDuration(startDate, endDate, 0, false);
			
			// The controller is closed before the result returns, so the query runs entirely on
			// the background thread.
			controller.close();
			return calorieNodes;
		}
		
		@Override
		protected void onPostExecute(List<CalorieNode> result) {
			// The result replaces the list cleared in startQuerying and may be null.
			dataList = result;
			
			if(dataList != null && dataList.size() > 0)
			{
				LogUtil.ShowLog("Connect size=" + dataList.size());
				buildCalorieConnectDataArray();
				
				mAdapter.notifyDataSetChanged();
				expandTheListView();
			}else{
				// With no records, the list stays empty and only a toast explains why.
				ToastUtil.ShowToast(ConnectCalorieActivity.this, R.string.ui_hint_no_search);
			}
			
			displayViewStatus(loadingbar, false);
		}
	}
	
	
	private List<CalorieNode> dataList;
	
	
	
}
