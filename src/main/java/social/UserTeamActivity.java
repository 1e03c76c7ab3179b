/*
 * Shows another user's groups in two tabs, created and joined, each backed by its own list and
 * adapter. onCreate reads the target user's id and nickname from the launching Intent, builds the
 * views and requests the created list. Tapping a tab sets isAuthorState, restyles both tabs and
 * requests that tab's list only while it is still empty. FeedControl posts results through
 * mHandler; handleMessage appends them to the matching list, refreshes its adapter and switches to
 * that tab. Tapping a row opens GroupChatActivity with the chosen GroupNode.
 */
package social;

import adapter.GroupListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

import util.ToastUtil;

public class UserTeamActivity extends BaseActivity implements View.OnClickListener, Handler.Callback{
	
	private FeedControl 			mControl;
	private Handler 				mHandler; 
	
	/**
	 * Backing lists for the two adapters; only handleMessage adds to them, and openGroupNode
	 * indexes them by row position, so their order must match the rows on screen.
	 */
	private List<GroupNode> 		createdDataList;
	private List<GroupNode> 		joinedDataList;
	/**
	 * The user whose groups are listed, built from the Intent extras; its uid is sent with both
	 * list requests.
	 */
	private UserInfoNode			objNode;
		
	private TextView				txtLeft;
	private TextView				txtRight;
	private ListView				mListViewCreated;
	private ListView				mListViewJoined;
	private GroupListAdapter 		mAdapterCreated;
	private GroupListAdapter 		mAdapterJoined;
	private LinearLayout			loadLayout;
	
	/**
	 * True while the created tab is selected, false for the joined tab; updateTopTabViews reads it
	 * to decide which list is visible.
	 */
	private boolean isAuthorState;
	
	/**
	 * initTeamParam must run first, because it creates the lists and FeedControl that
	 * initTeamViews and requestCreatedList use.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_user_team);
		
		initTeamParam();
		initTeamViews();
		requestCreatedList();
	}
	
	/**
	 * A null Intent, or a missing msm_parm extra that falls back to the getIntExtra default of 0,
	 * leads to the error toast and a call to finish.
	 */
	private void initTeamParam(){
		if(getIntent() != null){
			objNode 	= new UserInfoNode();
			objNode.setUid(getIntent().getIntExtra("msm_parm", 0));
			objNode.setNickname(getIntent().getStringExtra("msm_opt"));
		}
		if(objNode == null || objNode.getUid() == 0){
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_opt_err);
			finish();
		}
		isAuthorState = true;
		// Handler(this) binds to the Looper of the calling thread, here the main thread from
		// onCreate, so results reach handleMessage where views may be touched.
		mHandler = new Handler(this);
		mControl = new FeedControl(getApplicationContext(), mHandler);
		
		createdDataList = new ArrayList<GroupNode>();
		joinedDataList  = new ArrayList<GroupNode>();
	}
	
	private void initTeamViews(){
		findViewById(R.id.sns_userteam_btn_back).setOnClickListener(this);
		loadLayout 		= (LinearLayout) findViewById(R.id.sns_userteam_loading);
		mListViewCreated = (ListView) findViewById(R.id.sns_user_created_listview);
		mListViewJoined  = (ListView) findViewById(R.id.sns_user_joined_listview);
		
		txtLeft			= (TextView) findViewById(R.id.sns_userteam_left);
		txtLeft.setOnClickListener(this);
		txtRight 	= (TextView) findViewById(R.id.sns_userteam_right);
		txtRight.setOnClickListener(this);
		
		// The adapters wrap the same list objects, so addAll followed by notifyDataSetChanged is
		// enough to refresh a tab.
		mAdapterCreated	 = new GroupListAdapter(getApplicationContext(), createdDataList);
		mAdapterJoined	 = new GroupListAdapter(getApplicationContext(), joinedDataList);
		mListViewCreated.setAdapter(mAdapterCreated);
		mListViewJoined.setAdapter(mAdapterJoined);
		
		mListViewCreated.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openGroupNode(position, true);
			}
		});
		mListViewJoined.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openGroupNode(position, false);
			}
		});
	}
	
	private void exitTeamScreen(){
		mControl.cancelRequest();
		finish();
	}
	
	/**
	 * pos is the tapped row's position, used directly as an index into the list of the tab that
	 * was tapped; the GroupNode goes to GroupChatActivity under the same msm_parm key this screen
	 * reads its own uid from.
	 */
	private void openGroupNode(int pos, boolean isAuthor){
		GroupNode node = new GroupNode();
		if(isAuthor)
			node = createdDataList.get(pos);
		else
			node = joinedDataList.get(pos);
		
		Intent intent 	= new Intent();
		intent.setClass(this, GroupChatActivity.class);
		intent.putExtra("msm_parm", node);
		startActivity(intent);
	}
	
	/**
	 * The request is sent only while the created list is empty, so returning to an already loaded
	 * tab reuses its rows without a network call. The token and device come from the logged-in
	 * user held by MsmApplication, while the uid is the viewed user's.
	 */
	private void requestCreatedList(){
		UserInfoNode userNode = MsmApplication.getInstance().getUserInfo();
		if(createdDataList == null || createdDataList.size() == 0){
			displayViewStatus(loadLayout, true);
			mControl.getCreatedGroupList(objNode.getUid(), userNode.getToken(), userNode.getDevice());
		}
	}
	
	private void requestJoinedList(){
		UserInfoNode userNode = MsmApplication.getInstance().getUserInfo();
		if(joinedDataList == null || joinedDataList.size() == 0){
			displayViewStatus(loadLayout, true);
			mControl.getJoinedGroupList(objNode.getUid(), userNode.getToken(), userNode.getDevice());
		}
	}
	
	/**
	 * The selected tab gets blue text on its ab background and its ListView shown; the other tab
	 * gets white text on its ba background and its ListView set to GONE.
	 */
	private void updateTopTabViews(){
		if(isAuthorState){
			txtLeft.setTextColor(getResources().getColor(R.color.apple_blue));
			txtLeft.setBackgroundResource(R.drawable.tab_left_ab);
			txtRight.setTextColor(getResources().getColor(R.color.white));
			txtRight.setBackgroundResource(R.drawable.tab_right_ba);
			mListViewCreated.setVisibility(View.VISIBLE);
			mListViewJoined.setVisibility(View.GONE);
		}else{
			txtLeft.setTextColor(getResources().getColor(R.color.white));
			txtLeft.setBackgroundResource(R.drawable.tab_left_ba);
			txtRight.setTextColor(getResources().getColor(R.color.apple_blue));
			txtRight.setBackgroundResource(R.drawable.tab_right_ab);
			mListViewCreated.setVisibility(View.GONE);
			mListViewJoined.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){	
		case R.id.sns_userteam_btn_back:
			exitTeamScreen();
			break;
		case R.id.sns_userteam_left:
			isAuthorState = true;
			updateTopTabViews();
			requestCreatedList();
			break;
		case R.id.sns_userteam_right:
			isAuthorState = false;
			updateTopTabViews();
			requestJoinedList();
			break;
		}
	}
	
	/**
	 * Every message first hides the loading layout. An OK message with rows appends them and
	 * switches to that tab, whichever tab is selected when it arrives. An OK message with no rows
	 * only shows the empty-list toast, leaving the list empty, so the next tap on that tab
	 * requests it again. Returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		displayViewStatus(loadLayout, false);
		switch(msg.what) {
		case MsgCode.SYSTEM_MAINTAINING:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case MsgCode.GET_USER_CREATED_GROUP_OK:
			ArrayList<GroupNode> mCreated = (ArrayList<GroupNode>)msg.obj;
			if(mCreated != null && mCreated.size() > 0){
				createdDataList.addAll(mCreated);
				mAdapterCreated.notifyDataSetChanged();
				isAuthorState = true;
				updateTopTabViews();
			}else{
				ToastUtil.ShowToast(getApplicationContext(), R.string.sns_no_list);
			}
			break;
		case MsgCode.GET_USER_CREATED_GROUP_ERR:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		// Here obj is shown as text directly, while SYSTEM_MAINTAINING and both ERR codes pass it through
		// ErrorMsg first.
		case MsgCode.GET_USER_CREATED_GROUP_FAIL:
			ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
			break;
		case MsgCode.GET_USER_JOINED_GROUP_OK:
			ArrayList<GroupNode> mJoined = (ArrayList<GroupNode>)msg.obj;
			if(mJoined != null && mJoined.size() > 0){
				joinedDataList.addAll(mJoined);
				mAdapterJoined.notifyDataSetChanged();
				isAuthorState = false;
				updateTopTabViews();
			}else{
				ToastUtil.ShowToast(getApplicationContext(), R.string.sns_no_list);
			}
			break;
		case MsgCode.GET_USER_JOINED_GROUP_ERR:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case MsgCode.GET_USER_JOINED_GROUP_FAIL:
			ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
			break;
		}
		return false;
	}
}
