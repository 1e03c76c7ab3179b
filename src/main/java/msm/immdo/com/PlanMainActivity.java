/*
 * Shows the in-progress slimming plan and links to the screens that add a plan, list all plans,
 * record today's weight and show the calorie guide. onCreate only resets state and wires the
 * buttons. onResume calls checkPlanExist, which reads plans from the database and switches between
 * the plan panel and a tappable empty hint. When a plan is found, its first entry becomes
 * currentPlan, which fills the weight chart, the target text, the date summary and a read-only
 * progress bar. currentPlan is also handed to the add-plan and calorie screens as the "msm_parm"
 * extra.
 */
package msm.immdo.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import common.ViewBuilder;

import java.util.ArrayList;
import java.util.List;

import node.BodyNode;
import node.PlanNode;

import sqlite.BodyController;
import sqlite.PlanController;

import util.CalendarUtil;
import util.ToastUtil;

// 瘦身计划-首页
public class PlanMainActivity extends BaseActivity implements View.OnClickListener
{

	// 变量：从 DB 读取的瘦身计划，没有计划则空 
	private List<PlanNode> dataList;
	
	// 变量：进行中的计划，取第1个
	private PlanNode currentPlan; 
	
	// UI：计划文字提示
	private TextView txtHint; 
	
	// UI：整个 Layout
	private RelativeLayout contLayout;
	
	// UI：计划的显示区域
	private LinearLayout chartLayout;

	/**
	 * Plans are not loaded here but in onResume, so the panel is rebuilt each time the user comes
	 * back from the add-plan, plan-list or weight-entry screens.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cnt_plan_main); 
		
		initPlanShowParms();
		initPlanShowViews();
		
	}
	
	
	// 初始化瘦身计划的默认值
	private void initPlanShowParms()
	{
		dataList = new ArrayList<PlanNode>(); 
		currentPlan = null; 
	}
	
	
	// 初始化瘦身计划的页面控件
	private void initPlanShowViews()
	{
		// 操作：查看更多计划
		findViewById(R.id.weight_plan_all_btn).setOnClickListener(this); 
		
		// 操作：添加计划
		findViewById(R.id.weight_plan_add_btn).setOnClickListener(this); 
		
		// 操作：返回按钮
		findViewById(R.id.weight_plan_back_btn).setOnClickListener(this);
		
		// 操作：添加当日体重
		findViewById(R.id.plan_current_btn_add_weight).setOnClickListener(this);
		
		// 操作：查看热量指南
		findViewById(R.id.plan_current_btn_view_calorie).setOnClickListener(this);
		
		// 操作：点击没有计划时的提示语，等同于添加计划
		txtHint = (TextView)findViewById(R.id.plan_current_empty_hint);  
		txtHint.setOnClickListener(this);
		
		// UI：当前进行中的计划 Layout
		contLayout = (RelativeLayout)findViewById(R.id.plan_main_current_contains_lay); 
		
		// UI：当前进行中的计划趋势图显示
		chartLayout = (LinearLayout)findViewById(R.id.plan_main_current_chart_lay); 
	}
	
	
	@Override 
	public void onResume()
	{
		super.onResume();
		checkPlanExist();
	}
	
	
	// 检查计划是否存在
	// 如果计划已存在则显示，否则不显示
	private void checkPlanExist()
	{
		// The total count is checked first, and only then are the plans for today's date queried.
		// Whenever nothing is found, the panel is hidden, the hint is shown and the chart is
		// emptied, so a chart from an earlier plan cannot remain.
		PlanController mCtrl = new PlanController(this); 
		int total = mCtrl.getAllPlanCount();
		if(total > 0)
		{
			int nowDate = CalendarUtil.getNowDateInt();
			dataList = mCtrl.getPlanByStatus(nowDate, 2); 
			
			if(null != dataList && dataList.size() > 0)
			{
				// 至少有1条计划
				currentPlan = dataList.get(0); 
				
				// 显示当前的进行中的计划
				showCurrentPlanViews();

				displayViewStatus(contLayout, true); 
				displayViewStatus(txtHint, false);
			}
			else
			{
				displayViewStatus(contLayout, false); 
				displayViewStatus(txtHint, true);
				chartLayout.removeAllViews();
			}
		}
		else
		{
			displayViewStatus(contLayout, false); 
			displayViewStatus(txtHint, true);
			chartLayout.removeAllViews();
		}

		// The controller is closed after both branches, so every path through the method closes it
		// once.
		mCtrl.close();
	}
	
	
	// 操作：返回 or 显示计划录入页面
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.weight_plan_back_btn:
				// 关闭减肥计划界面
				this.finish(); 
				break;
			
			case R.id.weight_plan_add_btn:  // 添加计划
				openNewPlanScreen("add"); 
				break;
				
			case R.id.plan_current_empty_hint: // 等同于添加计划
				openNewPlanScreen("add"); 
				break;
				
			case R.id.weight_plan_all_btn: 
				showHistoryPlanScreen(); 
				break;
				
			case R.id.plan_current_btn_add_weight:
				addTodayWeight(); 
				break;
				
			case R.id.plan_current_btn_view_calorie:
				viewCalorieArtDuringPlan(); 
				break;
		}
	}
	
	
	// 打开计划录入页面
	private void openNewPlanScreen(String mode)
	{
		Intent it = new Intent(); 
		it.setClass(this, PlanAddActivity.class); 
		it.putExtra("msm_action", mode); 
		// currentPlan is sent as it stands, so a tap on the empty hint sends null unless an
		// earlier resume found a plan.
		it.putExtra("msm_parm", currentPlan);
		startActivity(it);
	}
	
	
	// 打开历史计划列表页面
	private void showHistoryPlanScreen()
	{
		Intent it = new Intent(this, PlanListActivity.class);
		startActivity(it); 
	}
	
	
	// 在当前瘦身计划页面中显示计划数据
	private void showCurrentPlanViews()
	{
		// UI 显示：当前瘦身计划对应的减肥趋势图
		buildCurrentPlanWeightArt(); 
		
		// UI 显示：当前计划的目标
		TextView txtTargetDesc = (TextView)findViewById(R.id.plan_current_txt_target); 
		txtTargetDesc.setText(currentPlan.getDescription());
		
		// UI：当前计划执行的时间进度，这个进度只是从当前时刻到这个计划开始时刻的计算，
		// 跟当前计划的实际执行情况（指进度百分比）没有一点联系，它仅仅是天数
		TextView txtDateInfo = (TextView)findViewById(R.id.plan_current_txt_step_info); 

		String startDate_Desc = CalendarUtil.padDashDate(String.valueOf(currentPlan.getStartDate()));
		// Both distances are counted from the plan's start date. For example, a 30-day plan
		// started 12 days ago shows 12 days passed and 18 left, and gives progress 12*100/30 = 40;
		// integer division truncates, so 20 of 30 days gives 66.
		int allDays = CalendarUtil.getDateDistance(currentPlan.getStartDate(), currentPlan.getEndDate()); 
		int pastDays =  CalendarUtil.getDateDistance(currentPlan.getStartDate(), CalendarUtil.getNowDateInt()); 
		String infoString = this.getString(R.string.ui_plan_current_date_info, startDate_Desc, pastDays, allDays - pastDays); 
		infoString += this.getString(R.string.ui_plan_current_weight_info, currentPlan.getStartWeight(), currentPlan.getEndWeight()); 
		txtDateInfo.setText(infoString); 
		
		// UI：当前计划执行的时间进度的拖动条
		int progress = pastDays * 100 / allDays;
		
		SeekBar seekBar = (SeekBar)findViewById(R.id.plan_current_seekbar_now); 
		seekBar.setProgress(progress); 
		// The bar only displays progress: after a drag ends, a toast is shown and the bar returns
		// to the computed value. The listener captures seekBar and progress, so both must stay
		// effectively final.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar arg0,
					int selectedProgress, boolean arg2) 
			{

			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) 
			{
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar arg0) 
			{
				// 不允许拖动：提示并恢复原进度
				ToastUtil.ShowToast(PlanMainActivity.this, R.string.ui_plan_hint_step);
				seekBar.setProgress(progress);
			} 
		});
	}
	
	
	// 添加当日体重
	private void addTodayWeight()
	{
		Intent it = new Intent(this, WeightAddActivity.class);
		startActivity(it); 
	}

	
	// 查看计划期间的热量指南页面
	private void viewCalorieArtDuringPlan()
	{
		Intent it = new Intent(); 
		it.setClass(this, CalorieArtActivity.class); 
		it.putExtra("msm_parm", currentPlan);
		startActivity(it);
	}
	
	
	// 计算 计划中执行期间的每日数据，并显示趋势图
	private void buildCurrentPlanWeightArt()
	{

		BodyController bCtrl = new BodyController(this); 
		// Only weights recorded between the plan's start and end dates are charted. The controller
		// is closed at once because the list has already been read.
		List<BodyNode> weightDataList = bCtrl.getWeightByDuration(currentPlan.getStartDate(), currentPlan.getEndDate());
		bCtrl.close(); 
		
		if(null != weightDataList && weightDataList.size() > 0)
		{
			// 坐标描述
			String xTitle = getString(R.string.ui_art_day); 
			String yTitle = getString(R.string.ui_art_kg);
			
			ViewBuilder vb = new ViewBuilder(this);
			vb.getWeightArtGraph(weightDataList, chartLayout, xTitle, yTitle);
		}
		else
		{
			// The chart is cleared so that a plan with no weight records does not show an older
			// chart.
			chartLayout.removeAllViews();
		}
	}

}
