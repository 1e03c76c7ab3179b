/*
 * Lists forum boards so the user can pick one, then returns the chosen board's number to the
 * caller. Rows are built from the forum_board_class string array: each entry is split on
 * semicolons, given an icon by index, and marked if it matches the board passed in. Tapping a row
 * sets RESULT_OK with that number and finishes.
 */
package social;

import adapter.BoardSelectAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.R;

import node.ViewNode;

import util.ToastUtil;

public class BoardSelectActivity extends BaseActivity {
	
	private String mLastBoard;
	private ArrayList<ViewNode> data;
	
	@Override  
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_board);
		/** 构造列表参数*/
		buildBoardListParam();
		/** 初始化参数*/
		initBoardSelectParam();
	}
	
	private void buildBoardListParam(){
		// Defaults to "0" but is replaced by the msm_parm extra, which is null when absent; in
		// that case no row is marked.
		mLastBoard = "0";
		if(getIntent() != null){
			mLastBoard = getIntent().getStringExtra("msm_parm");
		}
		
		// Indexed by the same position as the name array; slots 0 and 19 to 21 stay 0.
		int[] iconList = new int[22];
		iconList[1] = R.drawable.bc1_shouyao;
		iconList[2] = R.drawable.bc2_titun;
		iconList[3] = R.drawable.bc3_xiongbu;
		iconList[4] = R.drawable.bc4_xiaofu;
		iconList[5] = R.drawable.bc5_xiaotui;
		iconList[6] = R.drawable.bc6_datui;
		iconList[7] = R.drawable.bc7_gebo;
		iconList[8] = R.drawable.bc8_beibu;
		iconList[9] = R.drawable.bc9_xiaba;
		iconList[10] = R.drawable.bc10_shencai;
		iconList[11] = R.drawable.bc11_chihuo;
		iconList[12] = R.drawable.bc12_qiandao;
		iconList[13] = R.drawable.bc13_pingtai;
		iconList[14] = R.drawable.bc14_fangfa;
		iconList[15] = R.drawable.bc15_yinshi;
		iconList[16] = R.drawable.bc16_nanshi;
		iconList[17] = R.drawable.bc17_ruanjian;
		iconList[18] = R.drawable.bc18_guanggao;
		
		data = new ArrayList<ViewNode>();
		String[] nameList = getResources().getStringArray(R.array.forum_board_class);
		// Skips entry 0 and the last two entries. With 21 entries, num is 19 and i runs from 1
		// through 18, which are the slots that have icons.
		int num = nameList.length - 2;
		for (int i = 1; i < num; i++) {
			// Field 1 is the board number returned to the caller and field 2 is the shown name, so
			// each entry needs at least three fields.
			String[] mSplit = nameList[i].split("\\;");
			
			ViewNode mNode = new ViewNode();
			mNode.setDataNumber(mSplit[1]);
			mNode.setName(mSplit[2]);
			mNode.setIconResId(iconList[i]);
			mNode.setMarkFlag(0);
			
			data.add(mNode);
			// Flag 1 marks the row that matches the board passed in.
			if(mSplit[1].equals(mLastBoard))
				mNode.setMarkFlag(1);
		}
	}
	
	private void initBoardSelectParam() {
		ToastUtil.ShowToast(getApplicationContext(), R.string.sns_board_hint);
		findViewById(R.id.sns_board_select_topic_back_btn).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ListView mListView = (ListView)findViewById(R.id.sns_board_select_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				selectThisBoard(arg2);
			}
		});
		BoardSelectAdapter mAdapter = new BoardSelectAdapter(getApplicationContext(), data);
		mListView.setAdapter(mAdapter);
	}
	
	private void selectThisBoard(int pos){
		Intent intent = new Intent();
		// pos indexes data directly, because the adapter is built over the same list.
		intent.putExtra("msm_parm", data.get(pos).getDataNumber());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
