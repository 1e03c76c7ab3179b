/*
 * Lets the user pick an exercise and returns its name and calorie value to the calling screen. The
 * left list shows the fitness categories below a history header row. Choosing a category loads its
 * exercises from the fitness file database into the right list, while the header shows the list
 * from getFitnessByFrequency, loaded 800 ms after start. Picking an exercise raises its use count
 * in the database and then finishes with the choice. A search screen can be opened instead, and
 * its result is passed straight back.
 */
package msm.immdo.com;

import adapter.CalorieTypeAdapter;
import adapter.FitnessNameAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import node.CategoryNode;
import node.FitnessNode;

import sqlitefile.FileDBController;

import util.LogUtil;

public class HumanFitnessListActivity extends BaseActivity 
{
	/**
	 * Request code for the search screen; only results with this code are forwarded.
	 */
	private static final int INTENT_RESULT_SEARCH_FOOD_FITNESS = 20130501;
	//
	private int catIndex;
	private ListView dataListView;
	private CalorieTypeAdapter catAdapter;
	private TextView txtHistory, txtNoData;
	// node
	private List<FitnessNode> fitNameList;
	/**
	 * Starts empty and is replaced when the delayed history load finishes.
	 */
	private List<FitnessNode> myHistoryData;
	private ArrayList<CategoryNode> catNameNodeList;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cnt_human_fitness_list);
		//
		initFitnessParams();
		initFitnessListViews();
		//
		updateSelectedArrow(catIndex);
		getSelectedCategoryData(catIndex);
		// get history data
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run() 
			{
				getHistoryData();
			}
		}, 800);
		//
		displayNoDataImage(false);
	}
	
	private void initFitnessParams()
	{
		// get object
		catIndex = 0;
		Intent intent = getIntent();
		if (intent != null)
			catIndex = intent.getIntExtra("msm_parm", 0);
		// set null
		myHistoryData = new ArrayList<FitnessNode>();
		LogUtil.ShowLog("catIndex="+catIndex);
	}
	
	private void initFitnessListViews()
	{
		findViewById(R.id.human_fitness_offer_btn_back).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		// 手动添加
		findViewById(R.id.human_fit_guess_btn).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(HumanFitnessListActivity.this, HumanSearchActivity.class);
				intent.putExtra("msm_opt", "fitness");
				intent.putExtra("msm_parm", "");
				startActivityForResult(intent, INTENT_RESULT_SEARCH_FOOD_FITNESS);
			}
		});
		//
		txtNoData = (TextView)findViewById(R.id.human_fit_no_data_txt);
		// category data
		buildCategoryView();
		//
		fitNameList = new ArrayList<FitnessNode>();
		FitnessNameAdapter fitAdapter = new FitnessNameAdapter(this, fitNameList);
		dataListView = (ListView)findViewById(R.id.human_fitness_offer_list_foodsname);
		dataListView.setAdapter(fitAdapter);
		dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// 增加使用次数并返回选中项
				increaseUseingTimes(position);
				selectThisFitness(position);
			}
		});
	}
	
	// category main data
	private void buildCategoryView()
	{	
		//
		String[] fitCategory = getResources().getStringArray(R.array.fitness_parent_cat);
		int num = fitCategory.length;
		catNameNodeList = new ArrayList<CategoryNode>();
		for (int i=0; i<num; i++)
		{
			CategoryNode categoryNode = new CategoryNode();
			// Only the text before the first ';' is used as the category name.
			String[] mArray = fitCategory[i].split(";");
			categoryNode.setId(String.valueOf(i));
			categoryNode.setName(mArray[0]);
			categoryNode.setId(String.valueOf(i));
			categoryNode.setSelected(false);
			catNameNodeList.add(categoryNode);
		}
		
		catAdapter = new CalorieTypeAdapter(this, catNameNodeList);
		ListView catListView = (ListView)findViewById(R.id.human_fitness_offer_list_category);
		//
		View headView = LayoutInflater.from(this).inflate(R.layout.item_calorie_category, null);
		txtHistory = (TextView)headView.findViewById(R.id.item_cal_cat_category_name);
		txtHistory.setText(getString(R.string.ui_search_mine));
		//
		catListView.addHeaderView(headView);
		catListView.setAdapter(catAdapter);
		catListView.setOnItemClickListener(new ListView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 0 is the header row, so list positions are one above category indexes:
				// position 3 selects category 2, which is database category 3.
				if (position == 0)
				{
					showHistoryView();
				}
				else
				{
					displayNoDataImage(false);
					// update
					txtHistory.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					// position 0 is the history header
					catIndex = position - 1;
					updateSelectedArrow(position - 1);
					getSelectedCategoryData(position-1);
				}
			}
		});
		
		catListView.setSelection(catIndex);
	}
	
	private void updateSelectedArrow(int pos)
	{
		int num = catNameNodeList.size();
		for (int i=0; i<num; i++)
		{
			catNameNodeList.get(i).setSelected(false);
		}
		
		// A negative position, as history uses, leaves every category unselected.
		if (pos > -1)
			catNameNodeList.get(pos).setSelected(true);
		
		catAdapter.notifyDataSetChanged();
	}
	
	private void displayNoDataImage(boolean bShow)
	{
		if (bShow)
			txtNoData.setVisibility(View.VISIBLE);
		else
			txtNoData.setVisibility(View.GONE);
	}
	
	// 取常用运动记录
	private void getHistoryData()
	{
		FileDBController fitCtrl = new FileDBController(this, FileDBController.DB_FLAG_FITNESS);
		// History tapped before the load showed the empty list: it is shown again with the load.
		boolean shown = (fitNameList == myHistoryData);
		// The field is replaced, not filled, so the right list keeps showing the old list until
		// showHistoryView rebinds it.
		myHistoryData = fitCtrl.getFitnessByFrequency(500);
		fitCtrl.closeDb();
		if (shown)
			showHistoryView();
	}
	
	private void showHistoryView()
	{
		txtHistory.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icn_right_arrow, 0);
		updateSelectedArrow(-1);
		// The right list then shares the history list object itself, which is how getHistoryData
		// can tell that history is on screen.
		fitNameList = myHistoryData;
		//
		FitnessNameAdapter fitAdapter = new FitnessNameAdapter(this, fitNameList);
		dataListView.setAdapter(fitAdapter);
	}
	
	/**
	 * 取该分类的数据记录
	 * @param pos
	 *            起始为0项
	 **/
	private void getSelectedCategoryData(int pos)
	{
		fitNameList = new ArrayList<FitnessNode>();
		FileDBController fitCtrl = new FileDBController(this, FileDBController.DB_FLAG_FITNESS);
		// Database categories start at 1, and a null or empty result leaves the list empty.
		List<FitnessNode> fitList = fitCtrl.getFitnessByCategory(pos+1, 0);
		fitCtrl.closeDb();
		if (fitList != null && fitList.size() > 0)
			fitNameList.addAll(fitList);
		FitnessNameAdapter fitAdapter = new FitnessNameAdapter(this, fitNameList);
		dataListView.setAdapter(fitAdapter);
	}
	
	/**
	 * 把用户选中的项目，返回给上级画面使用
	 * @param pos
	 */
	private void selectThisFitness(int pos)
	{
		Intent intent = new Intent();
		// The exercise list has no header, so the ListView position equals the index in
		// fitNameList.
		FitnessNode mNode = fitNameList.get(pos);
		intent.putExtra("msm_parm", mNode.getCalorie());
		intent.putExtra("msm_opt", mNode.getName());
		// catIndex tells the caller which category the exercise came from.
		intent.putExtra("msm_action", catIndex);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void increaseUseingTimes(int pos)
	{
		FitnessNode mNode = fitNameList.get(pos);
		mNode.setFrequence(mNode.getFrequence()+1);
		FileDBController fitCtrl = new FileDBController(this, FileDBController.DB_FLAG_FITNESS);
		fitCtrl.updateFitness(mNode);
		fitCtrl.closeDb();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty search leaves this screen open.
		if (resultCode == RESULT_OK && data != null)
		{
			if (requestCode == INTENT_RESULT_SEARCH_FOOD_FITNESS)
			{
				// 设置返回项目的数据
				String mName = data.getStringExtra("msm_opt");
				String mNumber = data.getStringExtra("msm_parm");
				// 将结果返回给上级画面
				Intent intent = new Intent();
				intent.putExtra("msm_parm", mNumber);
				intent.putExtra("msm_opt", mName);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
}
