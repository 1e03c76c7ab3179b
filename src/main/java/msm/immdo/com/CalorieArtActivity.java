/*
 * Draws a chart of daily calorie totals over a date range. The range comes from a PlanNode in the
 * intent, or otherwise is a 90-day window ending today. After a 300 ms delay a background task
 * reads calorie records and merges them into one CalorieNumberNode per date. It then fills in each
 * day's basic value from body data and planned value from plan averages, storing everything in the
 * shared dataList field. When the task finishes, buildCalorieGraph draws the chart, or shows an
 * empty-data hint instead.
 */
package msm.immdo.com;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.MathCalorie;
import common.ViewBuilder;

import java.util.ArrayList;
import java.util.List;

import node.BodyNode;
import node.CalorieNode;
import node.CalorieNumberNode;
import node.PlanNode;

import sqlite.BodyController;
import sqlite.CalorieController;
import sqlite.CommonDBCtrl;
import sqlite.PlanController;

import util.CalendarUtil;
import util.LogUtil;

public class CalorieArtActivity extends BaseActivity implements View.OnClickListener
{
	private final static int MAX_CALORIE_RECORD_SIZE = 300;

	/**
	 * Both dates stay 0 when the activity has no intent; otherwise initParsedParms sets them
	 * before any query runs.
	 */
	private int startDate;
	private int endDate;
	/**
	 * Tracks the hint visibility chosen by the tips button; buildCalorieGraph may show the hint
	 * without changing this flag.
	 */
	private boolean isShowing;
	/**
	 * Written on the background thread in doInBackground and read on the UI thread by
	 * buildCalorieGraph after onPostExecute; null or empty means no records.
	 */
	private List<CalorieNumberNode> dataList;

	private TextView txtReportHint;
	private LinearLayout imgLoading;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cnt_calorie_art);

		//初始化参数数据。
		initParsedParms();

		//初始化界面。
		initCalorieArtViews();

		//Hide the report hint
		displayViewStatus(txtReportHint, false);
	}

	private void initParsedParms()
	{
		startDate = 0; //query start date.
		endDate = 0; //query end date.
		isShowing = false;

		Intent intent = getIntent();
		if(intent != null)
		{
			// A PlanNode under "msm_parm" supplies the plan's own range; without one, the default
			// window ending today is used.
			PlanNode mNode = (PlanNode) intent.getSerializableExtra("msm_parm");
			if(mNode != null) //from Plan
			{
				startDate = mNode.getStartDate();
				endDate = mNode.getEndDate();
			}
			else //from Home
			{
				endDate = CalendarUtil.getNowDateInt();
				startDate = CalendarUtil.getModifiedDate(endDate, -90);
			}
		}
		LogUtil.ShowLog("startDate=" + startDate + ", endDate=" + endDate);
	}

	private void initCalorieArtViews()
	{
		findViewById(R.id.calorie_art_btn_back).setOnClickListener(this);
		findViewById(R.id.calorie_art_btn_tips).setOnClickListener(this);

		txtReportHint = (TextView) findViewById(R.id.calorie_art_txt_report_hint);
		imgLoading = (LinearLayout) findViewById(R.id.calorie_art_loading_lay);

		//Load query data within delayed 0.3s
		Handler handler = new Handler();
		// Runs on the main thread, so the loading view and hint can be touched here before the
		// task starts.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				displayViewStatus(imgLoading, true);
				txtReportHint.setText("");
				//Process AsyncTask
				new AsyncGetCalorieRecord().execute();
			}
		}, 300);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.calorie_art_btn_back:
				finish();
				break;
			case R.id.calorie_art_btn_tips:
				isShowing = !isShowing;
				displayViewStatus(txtReportHint, isShowing);
				break;
		}
	}

	@SuppressWarnings({ "deprecation" })
	private void buildCalorieGraph()
	{
		// No records leaves the chart empty and forces the hint visible with the empty-data
		// message instead.
		if(dataList == null || dataList.size() < 1)
		{
			displayViewStatus(txtReportHint, true);
			txtReportHint.setText(getString(R.string.ui_hint_empty_calorie_data));
			return;
		}
		//Test Log
		int num = dataList.size();
		CalorieNumberNode node;
		for(int i = 0; i < num; i++)
		{
			node = dataList.get(i);
			LogUtil.ShowLog("Date=" + node.getDate() + ", basic=" + node.getBasic() + ", fitness=" + node.getOutcome() +
							", income=" + node.getIncome() + ", plan=" + node.getPlanned());
		}

		//Get the Timeline of the calorie graph.
		String dayString = CalendarUtil.padSlashDate(String.valueOf(startDate)) + " --- " + CalendarUtil.padSlashDate(String.valueOf(endDate)) + "\n";
		// Once data exists, the hint holds the date range, which the tips button can then toggle.
		txtReportHint.setText(dayString + getString(R.string.ui_art_calorie) + "\n\n" + getString(R.string.ui_touchable));

		//Build the Graph
		LinearLayout artLayout = (LinearLayout) findViewById(R.id.calorie_art_container_lay);
		String xTitle = getString(R.string.ui_art_day);
		String yTitle = getString(R.string.ui_unit_daka);
		ViewBuilder calorieChart = new ViewBuilder(this);
		calorieChart.getCalorieArtGraph(dataList, artLayout, xTitle, yTitle);
	}

	//New a AsyncTask Class to get More Message.
	private class AsyncGetCalorieRecord extends AsyncTask<int[], Integer, List<CalorieNumberNode>>
	{
		@Override
		protected void onPreExecute()
		{
			displayViewStatus(imgLoading, true);
		}

		@Override
		protected List<CalorieNumberNode> doInBackground(int[]... params)
		{
			try
			{
				// An interrupt is only printed, and loading continues.
				Thread.sleep(800);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}

			//step 1: Get the Duration daily calorie data.
			CalorieController controller = new CalorieController(CalorieArtActivity.this);
			// Grouping below compares each record only with the last built node, so only
			// consecutive records with the same save date merge; dates A, A, B give two nodes and
			// A, B, A give three.
			List<CalorieNode> calorieNodes = controller.getCalorieByDuration(startDate, endDate, MAX_CALORIE_RECORD_SIZE, true);
			if(calorieNodes != null && calorieNodes.size() >= 1)
			{
				dataList = new ArrayList<CalorieNumberNode>();
				int num = calorieNodes.size();
				for(int i = 0; i < num; i++)
				{
					CalorieNode cal = calorieNodes.get(i);
					// With an empty list there is no last node to compare against, so the first
					// record always starts a new one.
					if(i == 0)
					{
						CalorieNumberNode temp = new CalorieNumberNode();
						temp.setDate(cal.getSaveDate());
						// Types below 100 count as food income; every other type, including
						// exactly 100, counts as fitness outcome. intValue truncates, so 120.7
						// adds 120.
						if(cal.getType() < 100)
							temp.addIncome(Float.valueOf(cal.getCalorie()).intValue()); //Food calorie
						else
							temp.addOutcome(Float.valueOf(cal.getCalorie()).intValue()); //Fitness calorie
						dataList.add(temp);
					}
					else if(cal.getSaveDate() != dataList.get(dataList.size() - 1).getDate())
					{
						CalorieNumberNode temp = new CalorieNumberNode();
						temp.setDate(cal.getSaveDate());
						if(cal.getType() < 100)
							temp.addIncome(Float.valueOf(cal.getCalorie()).intValue()); //Food calorie
						else
							temp.addOutcome(Float.valueOf(cal.getCalorie()).intValue()); //Fitness calorie
						dataList.add(temp);
					}
					else
					{
						int pos = dataList.size() - 1;
						CalorieNumberNode mData = dataList.get(pos);
						if(cal.getType() < 100)
							mData.addIncome(Float.valueOf(cal.getCalorie()).intValue()); //Food calorie
						else
							mData.addOutcome(Float.valueOf(cal.getCalorie()).intValue()); //Fitness calorie
						// The node was already changed in place; set stores the same object back.
						dataList.set(pos, mData);
					}
				}
			}
			else
			{
				// Null skips step 2 and makes buildCalorieGraph show the empty hint.
				dataList = null;
			}
			controller.close();

			//step 2: Check if the Current Basic Data in the daily record.
			if(dataList != null && dataList.size() > 0)
			{
				int dataLength = dataList.size();
				/* Get the Basic Data Info  */
				BodyController bodyController = new BodyController(CalorieArtActivity.this);
				List<BodyNode> bodyList = bodyController.getBodyDataDuring(endDate, 1); //Get the Change Data for Duration time.
				bodyController.close();
				if(bodyList != null && bodyList.size() > 0) //return a List.
				{
					int num = bodyList.size();
					// Each body record's basic calorie is written to every day on or after its
					// save date. Later records in the list overwrite earlier ones on overlapping
					// days, so the list order decides which value each day keeps.
					for(int i = 0; i < num; i++)
					{
						BodyNode temp = bodyList.get(i);
						int basicData = MathCalorie.getBasicCalorie(temp.getGender(),
								temp.getHeight(), Float.valueOf(temp.getWeight()),
								temp.getAge(), Float.valueOf(temp.getLabour()), 0);
						for(int m = 0; m < dataLength; m++)
						{
							CalorieNumberNode newNode = dataList.get(m);
							if(newNode.getDate() >= temp.getSaveDate())
							{
								newNode.setBasic(basicData);
								newNode.setFourNumber();
								dataList.set(m, newNode);
							}
						}
					}
				}

				/* Get the Plan daily average calorie */
				PlanController pCtrl = new PlanController(CalorieArtActivity.this);
				List<PlanNode> planList = pCtrl.getPlanListByDate(endDate);
				pCtrl.close();
				if(planList != null && planList.size() > 0)
				{
					int num = planList.size();
					for(int i = 0; i < num; i++)
					{
						PlanNode planNode = planList.get(i);
						int pAverage = new CommonDBCtrl(CalorieArtActivity.this).getPlanAverageCalorie(planNode);
						// Like the basic values, each plan's average applies to days from its
						// start date onward; a later plan in the list overwrites overlapping days.
						for(int m = 0; m < dataLength; m++)
						{
							CalorieNumberNode dataNode = dataList.get(m);
							if(dataNode.getDate() >= planNode.getStartDate())
							{
								dataNode.setPlanned(pAverage);
								dataList.set(m, dataNode);
							}
						}
					}
				}
			}

			// Returns the shared field; onPostExecute ignores its argument, and buildCalorieGraph
			// reads dataList directly.
			return dataList;
		}

		@Override
		protected void onPostExecute(List<CalorieNumberNode> result)
		{
			// The loading view is hidden before drawing, whether or not any data was found.
			displayViewStatus(imgLoading, false);

			buildCalorieGraph();
		}
	}
}
