/*
 * Shows a pull-to-refresh list of nicknames of users who checked in to one subject on the current
 * day. The subject ID comes from the msm_parm extra. requestCheckInList asks FeedControl for up to
 * 20 entries for the current year-month and day, starting after lastSignID. Replies reach
 * handleMessage through mHandler, which hides the loading view, ends the refresh and rebuilds the
 * adapter from the new list. Loading more is switched off, so each refresh fetches from the start.
 */
package social;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import httpcontrol.ErrorMsg;
import httpcontrol.FeedControl;
import httpcontrol.MsgCode;

import httpnode.CheckInNode;
import httpnode.UserInfoNode;

import java.util.ArrayList;
import java.util.List;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;

import pull_listview.XListView;

import util.CalendarUtil;
import util.StringUtil;
import util.ToastUtil;

public class CEOCheckRankActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback, XListView.IXListViewListener {
	
	private Handler mHandler;
	private FeedControl mControl;
	
	/**
	 * subjectID selects the subject. lastSignID is the check ID of the last row received; it is
	 * sent as the start point and reset to 0 on refresh.
	 */
	private int subjectID, lastSignID;
	/**
	 * Stays true until the first non-empty reply after a refresh is applied.
	 */
	private boolean isPullHead;
	private List<CheckInNode> signDataList;
	
	private LinearLayout loadLayout;
	private XListView mListView;
	private ArrayAdapter<String> mAdapter;
	
	@Override  
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cnt_ceo_rank);
		/** 初始化视图*/
		initCeoRankViews();
		/** 首次加载功能*/
		displayViewStatus(loadLayout, true);
		// The first load takes the same path as a user pull, with the loading layout shown until
		// the reply arrives.
		this.onRefresh();
	}
	
	private void initCeoRankViews(){
		subjectID = 0;
		if(getIntent() != null){
			subjectID = getIntent().getIntExtra("msm_parm", 0);
		}
		if(subjectID == 0){
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_opt_err);
			finish();
		}
		mHandler = new Handler(this);
		mControl = new FeedControl(getApplicationContext(), mHandler);
		lastSignID = 0;
		isPullHead = true;
		
		findViewById(R.id.ceorank_rank_btn).setOnClickListener(this);
		
		loadLayout  = (LinearLayout)findViewById(R.id.ceohome_loading_lay);
		signDataList = new ArrayList<CheckInNode>();
		// one row per check-in: the nickname, in the order the server ranks them
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		mListView = (XListView)findViewById(R.id.ceorank_listview);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setAdapter(mAdapter);
	}
	
	private void requestCheckInList(){
		UserInfoNode mNode = MsmApplication.getInstance().getUserInfo();
		int currentYear = CalendarUtil.getYear();
		int currentMonth = CalendarUtil.getFixMonth();
		int day = CalendarUtil.getDay();
		String yearMonth = new StringBuilder().append(currentYear)
				.append(StringUtil.PadZero(currentMonth)).toString();
		// The 0 and the page size of 20 are fixed; uid and token come from the stored user info.
		mControl.getSubjectSignUserList(mNode.getUid(), subjectID, 0,
				lastSignID, yearMonth, day, mNode.getToken(), 20);
	}
	
	private void exitRankScreen(){
		mControl.cancelRequest();
		finish();
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.ceorank_rank_btn:  /** 点击返回键*/
				exitRankScreen();
				break;
		}
	}

	@Override
	public void onRefresh() {
		isPullHead = true;
		// Resetting lastSignID to 0 requests the list from its start.
		lastSignID = 0;
		requestCheckInList();
	}

	/**
	 * Empty because pull loading is disabled in initCeoRankViews.
	 */
	@Override
	public void onLoadMore() {
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Every reply hides the loading layout and ends the pull animation, whatever its code.
		displayViewStatus(loadLayout, false);
		mListView.stopRefresh();
		switch(msg.what){
			case MsgCode.GET_SUBJECT_SIGN_USER_OK:
				@SuppressWarnings("unchecked")
				ArrayList<CheckInNode> mList = (ArrayList<CheckInNode>)msg.obj;
				// A null or empty list leaves the shown rows as they were.
				if(mList != null && mList.size() > 0){
					if(isPullHead){
						signDataList.clear();
						isPullHead = false;
					}
					// The new page replaces the whole list and the adapter is refilled from it, so
					// rows never accumulate across replies.
					signDataList = mList;
					// Remembers where this page ended, for use as the start of the next request.
					lastSignID = mList.get(mList.size() - 1).getCheckID();
					mAdapter.clear();
					for(CheckInNode mNode : signDataList){
						mAdapter.add(mNode.getNickname());
					}
				}
				break;
			case MsgCode.GET_SUBJECT_SIGN_USER_ERR:
				ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
				break;
			case MsgCode.GET_SUBJECT_SIGN_USER_FAIL:
				ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
				break;
		}
		return false;
	}

	
}
