package msm.immdo.com;

import adapter.SimpleSumCalorieAdapter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import common.MathCalorie;
import common.NotePadViewBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import node.BodyNode;
import node.CalorieNode;
import node.TodayNode;

import sqlite.BodyController;
import sqlite.CalorieController;
import sqlite.CommonDBCtrl;

import util.CalendarUtil;
import util.LogUtil;
import util.ToastUtil;

/**
 * Shows today's records in the list header and the previous 30 days as rows, one per date, each
 * with food, fitness and net totals.
 */
@SuppressWarnings("deprecation")
public class CalorieTodayActivity extends BaseActivity implements View.OnClickListener
{
	private List<CalorieNode> dataList;
	private TodayNode todayNode;

	private CalorieController controller;
	private int queryDate;

	private View mTodayHeaderView;
	private LinearLayout headerRecordLayout;
	private List<Map<String, String>> groups; //Parent
	private List<List<CalorieNode>> children; //Children

	private TextView txtCalorie; //Food Calorie
	private TextView txtFitness; //Fitness Calorie

	//recent days data list
	private ListView recentExpListView;
	private Button btnMoreData;
	private View.OnClickListener recordItemEvent = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Every record view built with this listener must carry its CalorieNode as its tag.
			CalorieNode nodeParam = (CalorieNode) v.getTag();
			userClickItemEditEvent(nodeParam);
		}
	};

	private int endDate;
	private int startDate;
	private List<CalorieNode> recentDataList;
	private List<Map<String, String>> recentGroups;
	private List<List<CalorieNode>> recentChildren;
	private SimpleSumCalorieAdapter recentAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cnt_calorie_latest);

		//Init the Common data
		initLatestParams();

		//Init the normal view
		initLatestViews();
	}

	//Init data immediately after entering the core UI.
	private void initLatestParams()
	{
		controller = new CalorieController(this); //calorie
		dataList = new ArrayList<CalorieNode>(); //load cache Calorie.
		groups = new ArrayList<Map<String, String>>(); //parent data
		children = new ArrayList<List<CalorieNode>>(); //children data

		//add current data and plans
		todayNode = new TodayNode();
		GlobalData.getGlobalData().setTodayNode(todayNode);
		// Setting the flag makes the first onResume load data. After that, a resume reloads only
		// while the flag is set again.
		GlobalData.getGlobalData().setUpdateCalorie(true);

		//Common data
		queryDate = CalendarUtil.getNowDateInt(); //query Date.
	}

	private void initLatestViews()
	{
		//Display current status: calorie, fitness, weight
		txtCalorie = (TextView) findViewById(R.id.showlatest_txt_add_calorie);
		txtCalorie.setOnClickListener(this);
		txtFitness = (TextView) findViewById(R.id.showlatest_txt_add_fitness);
		txtFitness.setOnClickListener(this);

		//Set Calorie recent days data
		recentExpListView = (ListView) findViewById(R.id.calorie_recent_listview);
		mTodayHeaderView = LayoutInflater.from(this).inflate(R.layout.sub_calorie_head_cball, null);
		headerRecordLayout = (LinearLayout) mTodayHeaderView.findViewById(R.id.sub_cal_today_record_lay);
		mTodayHeaderView.findViewById(R.id.sub_cal_today_share_btn).setOnClickListener(this);
		mTodayHeaderView.findViewById(R.id.sub_cal_today_help_btn).setOnClickListener(this);

		recentExpListView.addHeaderView(mTodayHeaderView);

		//Footer
		View footerView = LayoutInflater.from(this).inflate(R.layout.sub_timeline_footer, null);
		btnMoreData = (Button) footerView.findViewById(R.id.calorie_recent_threes);
		btnMoreData.setOnClickListener(this);
		recentExpListView.addFooterView(footerView);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		//Set Global Variable
		todayNode = GlobalData.getGlobalData().getTodayNode();
		if(GlobalData.getGlobalData().getUpdateCalorie())
		{
			// The flag is cleared before reloading, so each set triggers one reload.
			GlobalData.getGlobalData().setUpdateCalorie(false);
			getBasicDataAndPlanAverage();
			getCalorieRecord();
		}
	}

	private void getCalorieRecord()
	{
		//Get the Calorie Data from calorie database.
		getBasicDataAndPlanAverage();

		//Clear the Data
		groups.clear();
		// These lists are cleared on the UI thread before the task starts, because updateDataset
		// only appends to them.
		children.clear();
		new QueryCalorieLatestDatabaseTask().execute();
	}

	/* Get Basic Data and the Plan daily average calorie */
	private void getBasicDataAndPlanAverage()
	{
		/* Get the Basic Data Info  */
		BodyController bCtrl = new BodyController(this);
		BodyNode bodyNode = bCtrl.getBasicBodyFirstData(queryDate, 1);
		bCtrl.close();
		//Check if the Body Node has data
		if(bodyNode != null && bodyNode.hasData())
		{
			//Set Global User Node
			GlobalData.getGlobalData().setUserNode(bodyNode);
			//basic data
			int basicData = MathCalorie.getBasicCalorie(bodyNode.getGender(), bodyNode.getHeight(),
					Float.valueOf(bodyNode.getWeight()), bodyNode.getAge(), Float.valueOf(bodyNode.getLabour()), 0);
			//basic data
			todayNode.setBasicData(basicData);
			//set weight data
			if(bodyNode.getSaveDate() == CalendarUtil.getNowDateInt())
				todayNode.setWeight(bodyNode.getWeight());
		}
		else
		{
			// With no body data, a fresh node drops any stale basic or weight values. It reaches
			// GlobalData only in onPostExecute.
			todayNode = new TodayNode(); //refresh new pie chart data.
		}

		/* Get the Plan daily average calorie */
		CommonDBCtrl dbCtrl = new CommonDBCtrl(this);
		int planAverage = dbCtrl.getDailyPlanCalorie(queryDate);
		todayNode.setPlanData(planAverage);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.showlatest_txt_add_calorie: //Add Food
				addNewFoodFitnessCalorie("food");
				break;
			case R.id.showlatest_txt_add_fitness: //Add Fitness
				addNewFoodFitnessCalorie("fitness");
				break;
			case R.id.sub_cal_today_share_btn:
				openTodayShareScreen();
				break;
			case R.id.sub_cal_today_help_btn:
				openCalorieHelpScreen();
				break;
			case R.id.calorie_recent_threes:
				openCalendarScreen();
				break;
		}
	}

	private void openTodayShareScreen()
	{
		// Sharing needs at least one record for today.
		if(dataList != null && dataList.size() > 0)
		{
			Intent shareIntent = new Intent();
			shareIntent.setClass(this, DayOneActivity.class);
			shareIntent.putExtra("msm_action", true);
			shareIntent.putExtra("msm_parm", queryDate);
			startActivity(shareIntent);
		}
		else
		{
			ToastUtil.ShowToast(getApplicationContext(), R.string.ui_hint_not_today);
		}
	}

	private void openCalorieHelpScreen()
	{
		Intent helpIntent = new Intent();
		helpIntent.setClass(this, AssitKnowledgeActivity.class);
		startActivity(helpIntent);
	}

	/* Go to Timeline Screen */
	private void openCalendarScreen()
	{
		Intent intent = new Intent(this, TimelineActivity.class);
		startActivity(intent);
	}

	/* Add Food Calorie */
	private void addNewFoodFitnessCalorie(String mObject)
	{
		Intent intent = new Intent();
		intent.setClass(this, CalorieAddActivity.class);
		intent.putExtra("msm_action", "add");
		intent.putExtra("msm_parm", mObject);
		startActivity(intent);
	}

	/* user Click Single Item Event. */
	private void userClickItemEditEvent(CalorieNode parmNode)
	{
		Intent intent = new Intent();
		intent.setClass(this, CalorieAddActivity.class);
		intent.putExtra("msm_action", "view");
		intent.putExtra("msm_opt", parmNode);
		startActivity(intent);
	}

	//New a AsyncTask Class to get More Message.
	private class QueryCalorieLatestDatabaseTask extends AsyncTask<int[], Integer, List<CalorieNode>>
	{
		@Override
		protected List<CalorieNode> doInBackground(int[]... params)
		{
			// The controller is opened on the background thread and closed in onPostExecute on the
			// UI thread.
			controller.open();
			return controller.getCalorieByDate(queryDate);
		}

		@Override
		protected void onPostExecute(List<CalorieNode> result)
		{
			dataList = result;
			controller.close();

			headerRecordLayout.removeAllViews();
			NotePadViewBuilder mBuilder = new NotePadViewBuilder(CalorieTodayActivity.this);
			if(dataList != null && dataList.size() > 0)
			{
				updateDataset();
				mBuilder.updateCenterBallHeader(CalorieTodayActivity.this, mTodayHeaderView, todayNode, queryDate);
				mBuilder.buildNotePadListView(headerRecordLayout, groups, children, recordItemEvent);
			}
			else
			{
				// With no records, the header shows an empty TodayNode, but todayNode with its
				// basic and plan data is still stored globally below.
				mBuilder.updateCenterBallHeader(CalorieTodayActivity.this, mTodayHeaderView, new TodayNode(), queryDate);
				TextView txtResult = (TextView) mTodayHeaderView.findViewById(R.id.sub_cal_today_result);
				txtResult.setText(getString(R.string.ui_hint_not_today));
				((ImageView) mTodayHeaderView.findViewById(R.id.sub_cal_today_emo)).setBackgroundResource(R.drawable.icn_no_data_today);
			}

			//Update Global Data of Today Node.
			GlobalData.getGlobalData().setTodayNode(todayNode);

			//Set Calorie recent days data
			buildLatestWeekViews();
		}
	}

	/* step 1. update current dataSet. */
	private void updateDataset()
	{
		List<CalorieNode> tempList = new ArrayList<CalorieNode>();
		tempList.addAll(dataList);

		//calculate the income and outcome
		int income = 0, outcome = 0;
		int fNum = dataList.size() - 1; //calculate income and outcome
		for(int i = fNum; i >= 0; i--)
		{
			//get typeID
			int typeID = dataList.get(i).getType();
			// Type exactly 100 is counted in neither total. Each record is truncated before
			// adding, so two records of 10.6 sum to 20, not 21.
			if(typeID > 100) //fitness calorie
				outcome += Float.valueOf(dataList.get(i).getCalorie()).intValue();
			else if(typeID < 100) //food calorie
				income += Float.valueOf(dataList.get(i).getCalorie()).intValue();
		}
		todayNode.setFoodData(income);
		todayNode.setFitnessData(outcome);

		//Adjust the Array Data.
		int type = 0;
		List<CalorieNode> dataNodeList = null;
		for(CalorieNode node : tempList)
		{
			int typeID = node.getType();
			LogUtil.ShowLog("Node=" + node.toString());
			//add new Node into Parent and Children Node
			if(type != typeID)
			{
				type = typeID;
				dataNodeList = new ArrayList<CalorieNode>();
				dataNodeList.add(node);
				children.add(dataNodeList);

				Map<String, String> group = new HashMap<String, String>();
				String typeName = "";
				if(type < 100) //FOOD
				{
					// Food types from 1 map to index type-1, and fitness types from 101 map to
					// type-101. For example, type 3 uses food entry 2 and type 104 uses fitness
					// entry 3. Type 100 gets an empty name.
					typeName = getResources().getStringArray(R.array.food_parent_cat)[type - 1];
				}
				else if(type > 100) //Fitness
				{
					typeName = getResources().getStringArray(R.array.fitness_parent_cat)[type - 100 - 1];
				}
				group.put("type", typeName);
				group.put("category", type + "");
				groups.add(group);
			}
			else //Same Category to replace
			{
				dataNodeList.add(node);
			}
		}

	}

	/* 	Display The Timeline for recent days. */
	private void buildLatestWeekViews()
	{
		LogUtil.ShowLog("buildLatestWeekViews...");
		//step 1: init the Params data.
		initRecentParams();

		//step 2: query the database and build Data Arrays.
		queryRecentData();
	}

	/* Init the Parameters data for client */
	private void initRecentParams()
	{
		// The window runs from 31 days before queryDate to the day before it. Today is excluded
		// because it is shown in the header.
		endDate = CalendarUtil.getModifiedDate(queryDate, -1);
		startDate = CalendarUtil.getModifiedDate(queryDate, -31);

		recentDataList = new ArrayList<CalorieNode>(); //data
		recentGroups = new ArrayList<Map<String, String>>(); //parent data
		recentChildren = new ArrayList<List<CalorieNode>>(); //children data
		// The adapter is bound to this recentGroups instance, and queryRecentData clears the same
		// lists before each query.
		recentAdapter = new SimpleSumCalorieAdapter(this, recentGroups);
		recentExpListView.setAdapter(recentAdapter);
		recentExpListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 0 is the today header, so list row n maps to recentChildren entry n-1.
				if(position > 0)
				{
                    // skip the footer row, which lies past the last child
                    if (recentChildren.size() > 0 && position - 1 < recentChildren.size())
                    {
                        // short-cut to head item
                        CalorieNode mNode = recentChildren.get(position - 1).get(0);
						userClickRecentTimelineEvent(mNode);
                    }
				}
			}
		});
	}

	//step 3: User Click recent record event
	private void userClickRecentTimelineEvent(CalorieNode mNode)
	{
		int mLongDate = mNode.getSaveDate();
		Intent intent = new Intent();
		intent.setClass(this, DayOneActivity.class);
		intent.putExtra("msm_parm", mLongDate);
		startActivity(intent);
	}

	/* query the recent Data from database */
	private void queryRecentData()
	{
		//Reset the data value.
		recentDataList.clear();
		recentGroups.clear();
		recentChildren.clear();
		recentAdapter.notifyDataSetChanged();

		//Get the Timeline Data array from controller.
		new AsyncGetRecentCalorieRecord().execute();
	}

	/* build the Timeline data set and Day Data */
	private void buildCalorieRecentDataArray()
	{
		// create the Node array.
		int tempDate = 0;
		List<CalorieNode> data = null;
		for(CalorieNode mNode : recentDataList)
		{
			int mDate = mNode.getSaveDate();
			// This follows the same adjacency rule: tempDate starts at 0, and a date opens a group
			// only when it differs from the previous record's date.
			if(mDate != tempDate)
			{
				tempDate = mDate;
				data = new ArrayList<CalorieNode>();
				data.add(mNode);
				recentChildren.add(data); //add into children

				Map<String, String> group = new HashMap<String, String>();
				group.put("date_ymd", CalendarUtil.getYmdBreakString(mDate));
				recentGroups.add(group); //add into parent
			}
			else
			{
				data.add(mNode);
			}
		}

		//Set the value to the income,outcome and number
		int mSize = recentChildren.size();
		for(int i = 0; i < mSize; i++)
		{
			float income = 0, outcome = 0;
			int len = recentChildren.get(i).size();
			for(int j = 0; j < len; j++)
			{
				CalorieNode node = recentChildren.get(i).get(j);
				//get value
				float calNum = Float.valueOf(node.getCalorie());
				int type = node.getType();
				//add data to parent data
				if(type < 100) //FOOD
				{
					income += Float.valueOf(calNum).intValue();
				}
				else if(type > 100) //Fitness
				{
					outcome += Float.valueOf(calNum).intValue();
				}
			}
			Map<String, String> group = recentGroups.get(i);
			group.put("income", (int) income + "");
			group.put("outcome", (int) outcome + "");
			// The net value is outcome minus income. For example, income 1800 and outcome 300
			// store "-1500".
			group.put("number", (int) (outcome - income) + "");
		}
	}

	//New a AsyncTask Class to get More Message.
	private class AsyncGetRecentCalorieRecord extends AsyncTask<int[], Integer, List<CalorieNode>>
	{
		@Override
		protected void onPreExecute()
		{}

		@Override
		protected List<CalorieNode> doInBackground(int[]... params)
		{
			//Get the Duration daily calorie data.
			CalorieController controller = new CalorieController(CalorieTodayActivity.this);
			List<CalorieNode> calorieNodes = controller.getCalorieByDuration(startDate, endDate, 0, false);
			controller.close();

			return calorieNodes;
		}

		@Override
		protected void onPostExecute(List<CalorieNode> result)
		{
			// If the result is null or empty, the lists stay cleared and the adapter already shows
			// no rows.
			recentDataList = result;

			if(recentDataList != null && recentDataList.size() > 0)
			{
				//build parent Node data
				buildCalorieRecentDataArray();

				//update the adapter data set.
				recentAdapter.notifyDataSetChanged();
			}
		}
	}
}
