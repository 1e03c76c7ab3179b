/*
 * Shows stored weight records in a list and lets the user edit, delete or copy one through a
 * context menu. onCreate wires the views and an adapter over weightList. onResume reloads up to
 * 500 records from BodyController each time the screen comes back to the front, so changes made in
 * WeightAddActivity appear on return. A tap or long press stores the row in positionIndex and
 * opens the menu. onContextItemSelected sends item ids 0 to 2 to the edit, delete and copy
 * helpers, which all read weightList at positionIndex, so that index must match the list currently
 * shown.
 */
package msm.immdo.com;

import adapter.WeightListAdapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import node.BodyNode;

import sqlite.BodyController;

import util.CalendarUtil;
import util.LogUtil;
import util.StringUtil;
import util.ToastUtil;

public class WeightListActivity extends BaseActivity {
	
	private ListView weightListView;
	private WeightListAdapter mAdapter;
	/**
	 * Replaced with a new list on each reload. The menu actions index into it, and
	 * deletWeightRecord removes rows from it in place.
	 */
	private List<BodyNode> weightList;
	/**
	 * Row index of the last tap or long press. The edit, delete and copy actions all read it, so it
	 * must be set before the context menu is shown.
	 */
	private int positionIndex;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cnt_weight_list);
		
		initWeightListParms();
	}
	
	private void initWeightListParms(){
		findViewById(R.id.weight_list_btn_back).setOnClickListener(
		new View.OnClickListener() {
			public void onClick(View v) {
				exitWeightListScreen();
				}
			}
		);
		// Starts empty so the adapter has a list before the first onResume load fills it.
		weightList = new ArrayList<BodyNode>();
		mAdapter = new WeightListAdapter(getApplicationContext(), weightList);
		weightListView = (ListView) findViewById(R.id.weight_listall_listview);
		weightListView.setAdapter(mAdapter);
		// The menu built by weightListContextMenu; the tap handler's showContextMenu call reuses
		// it.
		weightListView.setOnCreateContextMenuListener(weightListContextMenu);
		weightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				positionIndex = position;
				LogUtil.ShowLog("positionIndex=" + positionIndex);
				// A plain tap has no built-in context menu, so the handler records the row and
				// then opens the long-press menu itself.
				weightListView.showContextMenu();
			}
		});
		// A long press opens the same menu: it stores its row first, as the tap does.
		weightListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				positionIndex = position;
				// Returning false leaves the long press unconsumed, so the list goes on to show
				// the context menu registered above.
				return false;
			}
		});
	}
	
	private void exitWeightListScreen(){
		finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getWeightAllData();
	}

	/**
	 * Opens a controller for this one query, closes it at once, then hands the new list to the
	 * adapter.
	 */
	private void getWeightAllData(){
		BodyController control = new BodyController(this);
		weightList = control.getWeightDataList(500);//not more than 500
		control.close();
		
		mAdapter.forceRefresh(weightList);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem aItem) {
		// Ids match the ones given in weightListContextMenu: 0 edit, 1 delete, 2 copy. Id 3
		// (close) falls to default and does nothing beyond letting the menu close.
		switch (aItem.getItemId()){
		case 0:
			editWeightData();
			break;
		case 1:
			deleteThisWeight();
			break;
		case 2:
			copyWeightData();
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Passes the whole Serializable BodyNode to WeightAddActivity as the "msm_parm" extra. A row
	 * with an empty weight gets an error toast instead.
	 */
	private void editWeightData() {
		BodyNode mNode = weightList.get(positionIndex);
		LogUtil.ShowLog("positionIndex=" + positionIndex + ", weight=" + mNode.getWeight());
		if(mNode != null && !StringUtil.isNullOrEmpty(mNode.getWeight())){
			Intent intent = new Intent();
			intent.setClass(WeightListActivity.this, WeightAddActivity.class);
			intent.putExtra("msm_parm", mNode);
            startActivity(intent);
		}else{
			ToastUtil.ShowToast(this, R.string.run_err_parm);
		}
	}

	private void deleteThisWeight(){
		if(weightList == null || weightList.get(positionIndex) == null){			
			ToastUtil.ShowToast(this, R.string.run_err_parm);
			return;
		}
		
		// Deletion waits for the user to confirm. The cancel button has no listener, so it only
		// dismisses the dialog.
		AlertDialog.Builder alertDlog = new AlertDialog.Builder(this);
		alertDlog.setMessage(getString(R.string.run_del_ask))
				.setPositiveButton(getString(R.string.ui_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					deletWeightRecord();
				}
			}).setNegativeButton(getString(R.string.ui_cancel), null).show();
	}
	
	/**
	 * Runs only from the dialog's OK button. Deletes the database row by the node's ID, then
	 * removes the same index from the in-memory list and notifies the adapter, so the row
	 * disappears without a full reload. The ID must be read before remove shifts the later rows
	 * down.
	 */
	private void deletWeightRecord(){
		BodyController ob = new BodyController(this);
		ob.deleteRecord(weightList.get(positionIndex).getID());
		ob.close();
		weightList.remove(positionIndex);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The annotation tells lint that the clipboard calls below are meant for API 11 and up; the
	 * SDK check further down handles older devices.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void copyWeightData(){
		BodyNode mNode = weightList.get(positionIndex);
		if(mNode != null && !StringUtil.isNullOrEmpty(mNode.getWeight())){
			int mYear = CalendarUtil.getYear(mNode.getSaveDate());
			int mMonth = CalendarUtil.getMonth(mNode.getSaveDate());
			int mDay = CalendarUtil.getDay(mNode.getSaveDate());
			String mDate = getString(R.string.ui_unit_ymd, mYear, mMonth, mDay);
			// Joins the weight, the kg unit string, ".   " and the formatted date. For weight
			// "65.5" the text is "65.5" + unit + ".   " + date.
			String mCont = new StringBuilder(String.valueOf(mNode.getWeight())).append(getString(R.string.ui_art_kg))
					.append(".   ").append(mDate).toString();
			int intValue;
			try{
				intValue = Integer.valueOf(Build.VERSION.SDK_INT);
			}catch(NumberFormatException e){
				ToastUtil.ShowToast(getApplicationContext(), R.string.ui_copy_need);
				return;
			}
			// Below Honeycomb the copy is refused with a toast, because ClipData and this
			// ClipboardManager need API 11.
			if(intValue>=Build.VERSION_CODES.HONEYCOMB){
				try{
					ClipboardManager cbm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
					// The label is null; only the plain text goes on the clipboard.
					cbm.setPrimaryClip(ClipData.newPlainText(null, mCont));				
					ToastUtil.ShowToast(getApplicationContext(), R.string.ui_copy_ok);
				}catch(Exception e){
					ToastUtil.ShowToast(getApplicationContext(), R.string.run_err_parm);
				}
			}else{
				ToastUtil.ShowToast(getApplicationContext(), R.string.ui_copy_need);
			}
		}
	}
	
	/**
	 * Adds four items whose ids (the second argument) match the cases in onContextItemSelected;
	 * the third argument sets their display order.
	 */
	private View.OnCreateContextMenuListener weightListContextMenu = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			menu.setHeaderTitle(R.string.ui_opts);
			menu.add(0, 0, 0, getString(R.string.ui_edit));
			menu.add(0, 1, 1, getString(R.string.ui_delete));
			menu.add(0, 2, 2, getString(R.string.ui_copy));
			menu.add(0, 3, 3, getString(R.string.ui_close));
		}
	};
}
