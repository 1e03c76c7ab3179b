/*
 * Lists groups in pages of 20 in a pull-to-refresh list and opens a group's chat on tap, or the
 * create screen from the add button. lastGroupID is the paging cursor: 0 asks for the first page,
 * and each non-empty page sets it to that page's last group id. A header pull resets the cursor,
 * and a footer pull or a stop at the last row asks for the next page. isLoading lets only one page
 * request be pending at a time. Every reply passes through handleMessage, which first clears
 * isLoading and the list's loading indicators.
 */
package social;

import adapter.GroupListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import httpcontrol.ErrorMsg;
import httpcontrol.FeedControl;
import httpcontrol.MsgCode;

import httpnode.GroupNode;
import httpnode.UserInfoNode;

import java.util.ArrayList;
import java.util.List;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;

import pull_listview.XListView;

import util.ToastUtil;

public class GroupListActivity extends BaseActivity implements View.OnClickListener,Handler.Callback,
	       XListView.IXListViewListener{
	
	private Handler mHandler;	
	private FeedControl mControl;
	private LinearLayout loadingLayout;		
	private XListView mPullListView;
	private GroupListAdapter mAdapter;
	/**
	 * Example: a first page whose last group has id 57 sets this to 57, and the next page request
	 * sends 57.
	 */
	private int lastGroupID;		
	private List<GroupNode> groupNodes ;	
	/**
	 * Set by a refresh so the next non-empty page replaces the rows instead of being added after
	 * them.
	 */
	private boolean isHeadPull;
	private boolean isLoading; // a page is asked for and its reply has not come yet
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_cnt_group_list);
        initGroupListViews();
        // The loading layout stays until the first reply, when onLoadedPulling hides it.
        displayViewStatus(loadingLayout,true);
        onRefresh();
    }
    
	private void initGroupListViews(){		
		isHeadPull = true;
		lastGroupID = 0;
		mHandler = new Handler(this);
		mControl = new FeedControl(getApplicationContext(),mHandler);
		findViewById(R.id.sns_grouplist_back_btn).setOnClickListener(this);
		findViewById(R.id.sns_grouplist_add_btn).setOnClickListener(this);
		
		loadingLayout = (LinearLayout)findViewById(R.id.sns_group_loading_lay);
		groupNodes = new ArrayList<GroupNode>();
		mAdapter = new GroupListAdapter(getApplicationContext(),groupNodes);			
		mPullListView = (XListView)findViewById(R.id.sns_grouplist_listview);
		mPullListView.setXListViewListener(this);
		// Footer loading stays off until the first reply, when onLoadedPulling turns it on.
		mPullListView.setPullLoadEnable(false);
		mPullListView.setPullRefreshEnable(true);
		mPullListView.setAdapter(mAdapter);	
		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// position 0 is the pull-to-refresh header
				openGroupChatScreen(arg2-1);			
			}
		});
		mPullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Fires when scrolling stops with the last row in view; autoLoadMoreButtom
					// ignores it while a request is pending.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						autoLoadMoreButtom();
					}
				}
			}	
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
		});
			
	}
	
	private void exitGroupScreen(){
		mControl.cancelRequest();
        finish();
	}
	
	private void openGroupCreateScreen(){
		UserInfoNode mNode = MsmApplication.getInstance().getUserInfo();
    	// A uid above 0 counts as logged in; otherwise a toast shows and the login screen opens
    	// instead.
    	if(mNode.getUid() > 0){
    		Intent intent = new Intent();
    		intent.setClass(this, GroupCreateActivity.class);
    		intent.putExtra("msm_action", false);
    		startActivity(intent);
    	}else{
    		ToastUtil.ShowToast(getApplicationContext(), R.string.sns_login);
    		startActivity(new Intent(this, LoginActivity.class));
    	}
	}
	
	private void openGroupChatScreen(int pos){
		// A tap on the header gives -1, which has no group.
		if(pos != -1){
			GroupNode mNode = groupNodes.get(pos);
			Intent intent = new Intent();
    		intent.setClass(this, GroupChatActivity.class);
    		intent.putExtra("msm_parm", mNode);
    		startActivity(intent);
		}	
	}
	
	private void requestGroupList(){
		UserInfoNode mNode = MsmApplication.getInstance().getUserInfo();
    	mControl.getAllGroupList(mNode.getUid(),
    			lastGroupID, mNode.getToken(),20);
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sns_grouplist_back_btn:
			exitGroupScreen();
			break;
		case R.id.sns_grouplist_add_btn:
			openGroupCreateScreen();
			break;
		}

	}
	
	private void autoLoadMoreButtom() {
		// A page already asked for, by a refresh, the footer or an earlier stop at the last row,
		// is not asked for again with the same cursor.
		if (isLoading) {
			return;
		}
		isLoading = true;
		mPullListView.displayFooterLoadingView();
		requestGroupList();
	}

	private void onLoadedPulling(){
		isLoading = false;
		mPullListView.setPullLoadEnable(true);	
		mPullListView.stopRefresh();
		mPullListView.stopLoadMore();		
		mPullListView.setRefreshTime(this.getString(R.string.xlistview_footer_just));	
		displayViewStatus(loadingLayout,false);
	}
	@Override
	public void onRefresh() {
		lastGroupID = 0;
		isHeadPull = true;
		// Set at once, so a footer or scroll load during the 2000 ms delay is dropped instead of
		// sending a second request with the reset cursor.
		isLoading = true;
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() { 			 
				 requestGroupList();
		     }
		}, 2000);				
	}	
	@Override
	public void onLoadMore() {
		if (isLoading) {
			return;
		}
		isLoading = true;
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				requestGroupList();
		     }
		}, 2000);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Runs for every message, errors included, so loading never stays stuck on.
		onLoadedPulling();
		switch (msg.what){
			case MsgCode.SYSTEM_MAINTAINING:
				ToastUtil.ShowToast(getApplicationContext(),
						ErrorMsg.getErrorMessage((String) msg.obj)); 
				break;
			case MsgCode.GET_GROUP_LIST_OK:
	    		ArrayList<GroupNode> mData = (ArrayList<GroupNode>)msg.obj;
	    		// A null or empty page changes nothing: rows, cursor and isHeadPull stay as they
	    		// were, so after a refresh that returns nothing the old rows remain.
	    		if(mData != null && mData.size() > 0){
	    			if(isHeadPull){
	    				groupNodes.clear();
	    				isHeadPull = false;
	    			}
	    			lastGroupID = mData.get(mData.size()-1).getGroupID();
	    			groupNodes.addAll(mData);
					mAdapter.notifyDataSetChanged();	 								
				}	
				break;
			case MsgCode.GET_GROUP_LIST_ERR:
				ToastUtil.ShowToast(getApplicationContext(),
						ErrorMsg.getErrorMessage((String) msg.obj)); 
				break;
			case MsgCode.GET_GROUP_LIST_FAIL:
				ToastUtil.ShowToast(getApplicationContext(),
						(String) msg.obj); 
				break;			
		}
		return false;
	}
	
}
