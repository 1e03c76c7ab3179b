/*
 * Shows a two-tab picker over a food library and a menu library, with a category list beside a
 * list of entries, and returns the chosen entry's name and calorie value to the caller. The bFood
 * flag decides which category array and which FileDBController database is used by every load and
 * every count update, so the tab handlers set it before reloading anything. A fixed header row in
 * the category list shows the entries returned by the frequency queries for the current library.
 * Picking from the list and relaying a result back from HumanSearchActivity both end the screen
 * with RESULT_OK and the same two extras.
 */
package msm.immdo.com;

import adapter.FoodCategoryAdapter;
import adapter.FoodNameAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import httpnode.FoodNode;

import java.util.ArrayList;
import java.util.List;

import node.CategoryNode;

import sqlitefile.FileDBController;

public class HumanFoodListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the search screen; onActivityResult relays only results that carry this
	 * code.
	 */
	private static final int INTENT_RESULT_SEARCH_FOOD_FITNESS = 20130501;

	private ListView categoryListView;
	private ListView foodListView;
	private TextView txtHistory;

	private List<CategoryNode> categoryList;
	private List<FoodNode> foodNameList;
	private List<FoodNode> myFoodList;

	private FoodCategoryAdapter categoryAdapter;

	private TextView txtLeft, txtRight;
	private boolean bFood;
	private TextView txtNoData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cnt_human_food_sel);
		// Views must exist first: the category list loads into categoryListView, and
		// showHistoryView reads categoryList, categoryAdapter and txtHistory.
		initCategoryViews();

		getFoodCategoryList();
		getHistoryPropertyData();
		showHistoryView();
	}

	private void initCategoryViews() {
		bFood = true;

		// 返回
		findViewById(R.id.humanfood_offer_btn_back).setOnClickListener(this);
		findViewById(R.id.add_cal_name_guess_btn).setOnClickListener(this);

		// 食品
		txtLeft = (TextView) findViewById(R.id.humanfood_left);
		txtLeft.setOnClickListener(this);
		txtRight = (TextView) findViewById(R.id.humanfood_right);
		txtRight.setOnClickListener(this);
		txtNoData = (TextView) findViewById(R.id.humanfood_no_data_txt);

		categoryListView = (ListView) findViewById(R.id.humanfood_offer_list_category);
		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header row added in buildCategoryHeadView, so real categories
				// start at 1 and are shifted down to categoryList indexes.
				if (position == 0) {
					showHistoryView();
				} else {
					displayViewStatus(txtNoData, false);
					categoryItemEvent(position - 1);
				}
			}
		});

		foodListView = (ListView) findViewById(R.id.humanfood_offer_list_foodsname);
		foodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The food list has no header, so the position indexes foodNameList directly; the
				// use count is saved before the screen finishes.
				increaseUsedTimes(position);
				selectThisFood(position);
			}
		});

		// The header is added before getFoodCategoryList sets any adapter, which older ListView
		// versions require for addHeaderView.
		buildCategoryHeadView();
	}

	private void buildCategoryHeadView() {
		View headView = LayoutInflater.from(this).inflate(
				R.layout.item_food_category, null);

		txtHistory = (TextView) headView.findViewById(R.id.itemfood_category);
		txtHistory.setText(getString(R.string.ui_search_mine));

		categoryListView.addHeaderView(headView);
	}

	private void updateTopTabViews() {
		if (bFood) {
			txtLeft.setTextColor(getResources().getColor(R.color.apple_blue));
			txtLeft.setBackgroundResource(R.drawable.tab_left_ab);
			txtRight.setTextColor(getResources().getColor(R.color.white));
			txtRight.setBackgroundResource(R.drawable.tab_right_ba);
		} else {
			txtLeft.setTextColor(getResources().getColor(R.color.white));
			txtLeft.setBackgroundResource(R.drawable.tab_left_ba);
			txtRight.setTextColor(getResources().getColor(R.color.apple_blue));
			txtRight.setBackgroundResource(R.drawable.tab_right_ab);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.humanfood_left:
			bFood = true;
			updateTopTabViews();
			// Switching tabs rebuilds the category list, clears every selection and loads the
			// first category of that library: id 1 for food, 151 for menus, matching the offsets
			// in categoryItemEvent.
			getFoodCategoryList();
			updateCategorySelectedArrow(-1);
			getFoodListByCategory(1);
			break;
		case R.id.humanfood_right:
			bFood = false;
			updateTopTabViews();
			getMenuCategoryList();
			updateCategorySelectedArrow(-1);
			getFoodListByCategory(151);
			break;
		case R.id.humanfood_offer_btn_back:
			finish();
			break;
		case R.id.add_cal_name_guess_btn:
			Intent intent = new Intent(this, HumanSearchActivity.class);
			// Search always opens in food mode with no preset text, so HumanSearchActivity waits
			// for input instead of searching at once.
			intent.putExtra("msm_opt", "food");
			intent.putExtra("msm_parm", "");
			startActivityForResult(intent, INTENT_RESULT_SEARCH_FOOD_FITNESS);
			break;
		default:
			break;
		}
	}

	private void getHistoryPropertyData() {
		myFoodList = new ArrayList<FoodNode>();
		FileDBController dbCtrl = new FileDBController(this, FileDBController.DB_FLAG_FOOD);
		// Loads up to 500 entries; a null result leaves myFoodList null, which showHistoryView
		// treats as empty.
		myFoodList = dbCtrl.getFoodByFrequency(500);
		dbCtrl.closeDb();
	}

	private void getHistoryMenuData() {
		myFoodList = new ArrayList<FoodNode>();
		FileDBController dbCtrl = new FileDBController(this, FileDBController.DB_FLAG_MENU);
		myFoodList = dbCtrl.getMenuByFrequency(500);
		dbCtrl.closeDb();
	}

	private void showHistoryView() {
		// The emptiness test uses whatever myFoodList last held; displayHistoryDataList then
		// reloads it for the current tab before binding.
		if (myFoodList != null && myFoodList.size() > 0) {
			displayViewStatus(txtNoData, false);
			updateCategorySelectedArrow(-1);
			displayHistoryDataList();
		} else {
			// 显示提示信息
			displayViewStatus(txtNoData, true);
		}

		// Runs after updateCategorySelectedArrow, which clears this arrow, so the header keeps its
		// arrow whenever history is shown.
		txtHistory
				.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icn_right_arrow, 0);
	}

	private void displayHistoryDataList() {
		if (bFood) {
			getHistoryPropertyData();
		} else {
			getHistoryMenuData();
		}
		// The history list becomes the list that item clicks index into, so increaseUsedTimes and
		// selectThisFood act on history rows.
		foodNameList = myFoodList;
		FoodNameAdapter foodNameAdapter = new FoodNameAdapter(this, foodNameList);
		foodListView.setAdapter(foodNameAdapter);
	}

	/**
	 * pos is an index into categoryList, already without the header; -1 only clears, as when the
	 * header or a tab is chosen.
	 */
	private void updateCategorySelectedArrow(int pos) {
		txtHistory.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		int num = categoryList.size();
		for (int i = 0; i < num; i++) {
			categoryList.get(i).setSelected(false);
		}

		if (pos != -1) {
			categoryList.get(pos).setSelected(true);
		}
		categoryAdapter.notifyDataSetChanged();
	}

	private void getFoodListByCategory(int catId) {
		FileDBController dbCtrl = new FileDBController(this, FileDBController.DB_FLAG_FOOD);

		foodListView.setAdapter(null);
		if (bFood) {
			foodNameList = dbCtrl.getFoodByCategory(catId, 500);
		} else {
			// The food database opened above is closed and replaced by the menu one, so only one
			// is open and the final closeDb closes whichever is current.
			dbCtrl.closeDb();
			dbCtrl = new FileDBController(this, FileDBController.DB_FLAG_MENU);
			foodNameList = dbCtrl.getMenuByCategory(catId, 500);
		}
		dbCtrl.closeDb();

		FoodNameAdapter foodNameAdapter = new FoodNameAdapter(this, foodNameList);
		foodListView.setAdapter(foodNameAdapter);
	}

	private void increaseUsedTimes(int pos) {
		FoodNode mNode = foodNameList.get(pos);
		mNode.setFrequence(mNode.getFrequence() + 1);

		if (bFood) {
			FileDBController dbCtrl = new FileDBController(this, FileDBController.DB_FLAG_FOOD);
			dbCtrl.updateFood(mNode);
			dbCtrl.closeDb();
		} else {
			FileDBController dbCtrl = new FileDBController(this, FileDBController.DB_FLAG_MENU);
			dbCtrl.updateMenu(mNode);
			dbCtrl.closeDb();
		}
	}

	private void selectThisFood(int pos) {
		Intent intent = new Intent();
		FoodNode mNode = foodNameList.get(pos);
		// Calorie goes under msm_parm and the name under msm_opt, the same keys onActivityResult
		// relays, so the caller reads both paths alike.
		intent.putExtra("msm_parm", mNode.getCalorie()); // 热量
		intent.putExtra("msm_opt", mNode.getName()); // 食品名字
		setResult(RESULT_OK, intent);
		finish();
	}

	private void getFoodCategoryList() {
		String[] array = getResources().getStringArray(R.array.lib_food_category);
		int num = array.length;
		categoryList = new ArrayList<CategoryNode>();
		for (int i = 0; i < num; i++) {
			CategoryNode node = new CategoryNode();
			node.setId(String.valueOf(i + 1));

			// Only the text before the first ';' becomes the name, so an entry "A;B" is shown as
			// "A"; ids are 1-based in array order.
			String[] mArray = array[i].split(";");
			node.setName(mArray[0]);
			node.setSelected(false);

			categoryList.add(node);
		}

		categoryAdapter = new FoodCategoryAdapter(this, categoryList);
		categoryListView.setAdapter(categoryAdapter);
	}

	private void getMenuCategoryList() {
		String[] array = getResources().getStringArray(R.array.lib_diqu_category);
		int num = array.length;
		categoryList = new ArrayList<CategoryNode>();
		for (int i = 0; i < num; i++) {
			CategoryNode node = new CategoryNode();
			node.setId(String.valueOf(i + 1));

			// Menu category entries are used whole, with no ';' split.
			node.setName(array[i]);
			node.setSelected(false);

			categoryList.add(node);
		}

		categoryAdapter = new FoodCategoryAdapter(this, categoryList);
		categoryListView.setAdapter(categoryAdapter);
	}

	private void categoryItemEvent(int pos) {
		// Turns a category index into a database category id: food index 0 gives 1, menu index 2
		// gives 2 + 151 = 153.
		int offset = 1;
		if (!bFood) {
			offset = offset + 150;
		}

		updateCategorySelectedArrow(pos);
		getFoodListByCategory(pos + offset);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == INTENT_RESULT_SEARCH_FOOD_FITNESS) {
				String mName = data.getStringExtra("msm_opt"); // 获得食品名字
				String mNumber = data.getStringExtra("msm_parm"); // 热量或卡路里

				// Forwards the search result unchanged to this screen's own caller and closes, so
				// a search pick counts as a pick made here.
				Intent intent = new Intent();
				intent.putExtra("msm_parm", mNumber);
				intent.putExtra("msm_opt", mName);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

}
