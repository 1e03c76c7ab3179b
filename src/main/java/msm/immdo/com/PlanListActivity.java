/*
 * Lists the stored weight plans and lets a row open a menu to see its calories, edit it or delete
 * it. The list is reloaded from PlanController on each onResume, so plans saved in PlanAddActivity
 * show on return. A tap or long press stores the row index in positionId, and each menu action
 * reads the plan at that index from dataList.
 */
package msm.immdo.com;

import adapter.PlanHistoryAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import node.PlanNode;

import sqlite.PlanController;

import util.ToastUtil;

public class PlanListActivity extends BaseActivity implements View.OnClickListener {

	private ListView historyListView;
	private List<PlanNode> dataList;
	/**
	 * Index into dataList of the last tapped or long-pressed row; it must still match dataList
	 * when a menu action runs.
	 */
	private int positionId;

	private View.OnCreateContextMenuListener planContextMenu = new View.OnCreateContextMenuListener() {
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			menu.setHeaderTitle(R.string.ui_opts);
			// Item IDs 0 to 3 are matched in onContextItemSelected; 3 (close) has no case there,
			// so the menu just closes.
			menu.add(0, 0, 0,
					getString(R.string.ui_tools_calorie)); // To Calorie Art page.
			menu.add(0, 1, 1, getString(R.string.ui_edit));
			menu.add(0, 2, 2, getString(R.string.ui_delete));
			menu.add(0, 3, 3, getString(R.string.ui_close));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cnt_plan_list);
		initPlanHistParmsViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate picks up plans saved or edited on other screens.
		getPlanDataList();
	}

	private void getPlanDataList() {
		PlanController planCtrl = new PlanController(this);
		dataList = planCtrl.getPlanHistory();
		planCtrl.close();

		// A new adapter is built from the fresh list on each load.
		PlanHistoryAdapter adapter = new PlanHistoryAdapter(this, dataList);
		historyListView.setAdapter(adapter);
	}

	private void initPlanHistParmsViews() {
		dataList = new ArrayList<PlanNode>();

		findViewById(R.id.plan_hist_btn_back).setOnClickListener(this);
		historyListView = (ListView) findViewById(R.id.plan_hist_listview);
		historyListView.setOnCreateContextMenuListener(planContextMenu);
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The context-menu actions all read positionId, which is set by this tap or a long
				// press.
				positionId = position;
				historyListView.showContextMenu();
			}
		});
		// A long press opens the same menu: it stores its row first, as the tap does.
		historyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				positionId = position;
				// Returning false lets the list go on to show the context menu registered above.
				return false;
			}
		});
	}

	public boolean onContextItemSelected(MenuItem aItem) {
		switch (aItem.getItemId()) {
		case 0:
			viewPlanCalorieArt();
			break;

		case 1:
			editThisPlan();
			break;

		case 2:
			deleteThisPlan();
			break;
		}

		// Returns false for every item.
		return false;
	}

	private void viewPlanCalorieArt() {
		Intent intent = new Intent();
		intent.setClass(this, CalorieArtActivity.class);
		intent.putExtra("msm_parm", dataList.get(positionId));
		startActivity(intent);
	}

	private void editThisPlan() {
		Intent intent = new Intent();
		intent.setClass(this, PlanAddActivity.class);
		intent.putExtra("msm_action", "edit");
		// The plan goes to PlanAddActivity as a Serializable extra, which that screen reads under
		// "msm_parm" in edit mode.
		intent.putExtra("msm_parm", dataList.get(positionId)); // send
																			// it
																			// to
																			// the
																			// next
																			// edit
																			// page.
		startActivity(intent);
	}

	private void deleteThisPlan() {
		final PlanNode nodePlan = dataList.get(positionId);
		if (nodePlan != null) {
			new AlertDialog.Builder(this)
					.setMessage(getString(R.string.run_del_ask))
					.setPositiveButton(getString(R.string.ui_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

									PlanController planCtrl = new PlanController(
											PlanListActivity.this);
									// Deletes by the plan's ID, then reloads the list and flags
									// calorie data for refresh.
									planCtrl.delete(dataList.get(positionId)
											.getID());
									planCtrl.close();

									getPlanDataList();
									GlobalData.getGlobalData().setUpdateCalorie(
											true);
								}
							}).setNegativeButton(getString(R.string.ui_cancel), null)
					.show();
		} else {
			ToastUtil.ShowToast(this, R.string.run_err_parm);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.plan_hist_btn_back:
			finish();
			break;

		}
	}
}
