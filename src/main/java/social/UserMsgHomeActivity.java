/*
 * Shows a message center with two tabs, system notices and the user's inbox topics, in one
 * ListView whose adapter is swapped when the tab changes. Each tab's list is fetched through
 * NoticeControl while it is empty and then kept, so later switches reattach the kept rows without
 * a request. Replies reach handleMessage through the Handler, which fills that tab's list and
 * attaches its adapter only if the tab is still selected. isSystem holds the selected tab and is
 * set before the request and tab-style calls.
 */
package social;

import adapter.NoticeSysAdapter;
import adapter.NoticeUserAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import httpcontrol.ErrorMsg;
import httpcontrol.MsgCode;
import httpcontrol.NoticeControl;

import httpnode.InboxNode;
import httpnode.NoticeNode;
import httpnode.UserInfoNode;

import java.util.ArrayList;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;

import util.LogUtil;
import util.ToastUtil;

public class UserMsgHomeActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {
	/**
	 * True while the system tab is selected; decides which reply may attach its adapter and how
	 * the tabs are styled.
	 */
	private boolean isSystem;
	/**
	 * Start point sent with each inbox-topic request; set to 0 in initMessageViews.
	 */
	private int lastBoxID;
	
	private ArrayList<NoticeNode> mSystemNotice;
	private ArrayList<InboxNode> mUserNotice;
	private UserInfoNode mInfoNode;
	private NoticeControl mControl;
	private Handler mHandler;

	private TextView txtLeft;
	private TextView txtRight;
	private LinearLayout loadingLay;
	private ListView mListView;
	private NoticeSysAdapter sysAdapter;
	private NoticeUserAdapter userAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sns_cnt_msg_center);
		initMessageViews();
		requestSystemMessageList();
	}
	
	private void initMessageViews(){
		// Starts on the system tab, matching the adapter attached below and the first request sent
		// by onCreate.
		isSystem = true;
		lastBoxID = 0;
		mHandler = new Handler(this);
		mControl = new NoticeControl(this, mHandler);
		mSystemNotice = new ArrayList<NoticeNode>();
		mUserNotice = new ArrayList<InboxNode>();
		mInfoNode = MsmApplication.getInstance().getUserInfo();
		// Both adapters wrap the lists created above. Those lists are later cleared and refilled
		// in place, so the adapters keep seeing them.
		sysAdapter = new NoticeSysAdapter(UserMsgHomeActivity.this.getApplicationContext(), mSystemNotice);
		userAdapter = new NoticeUserAdapter(UserMsgHomeActivity.this.getApplicationContext(), mUserNotice);
		findViewById(R.id.sns_msg_center_back_btn).setOnClickListener(this);
		loadingLay = (LinearLayout) findViewById(R.id.sns_msgcenter_loading);
		mListView = (ListView) findViewById(R.id.sns_msgcenter_listview);
		mListView.setAdapter(sysAdapter);
		txtLeft = (TextView) findViewById(R.id.sns_msgcenter_left);
		txtLeft.setOnClickListener(this);
		txtRight = (TextView) findViewById(R.id.sns_msgcenter_right);
		txtRight.setOnClickListener(this);
	}
	
	private void requestSystemMessageList(){
		// Detaching first leaves the list blank while a request is pending, so the other tab's
		// rows never show under this tab.
		mListView.setAdapter(null);
		if(mSystemNotice != null && mSystemNotice.size()!=0){
			mListView.setAdapter(sysAdapter);
		}else{
			displayViewStatus(loadingLay, true);
			// Asks for 20 notices from position 0; the loading view stays until a reply reaches
			// handleMessage.
			mControl.getSystemNoticeList(mInfoNode.getUid(), 0, mInfoNode.getDevice(), 20);
		}
	}
	
	private void requestUserNoticeList(){
		mListView.setAdapter(null);
		if(mUserNotice!=null && mUserNotice.size()!=0){
			mListView.setAdapter(userAdapter);
		}else{
			displayViewStatus(loadingLay, true);
			mControl.getMessageTopicList(mInfoNode.getUid(), lastBoxID, mInfoNode.getDevice(), 20);
		}
	}
	
	/**
	 * The selected tab gets blue text and the "ab" background, the other white text and the "ba"
	 * background.
	 */
	private void updateTopTabViews(){
		if(isSystem){
			txtLeft.setTextColor(getResources().getColor(R.color.apple_blue));
			txtLeft.setBackgroundResource(R.drawable.tab_left_ab);
			txtRight.setTextColor(getResources().getColor(R.color.white));
			txtRight.setBackgroundResource(R.drawable.tab_right_ba);
		}else{
			txtLeft.setTextColor(getResources().getColor(R.color.white));
			txtLeft.setBackgroundResource(R.drawable.tab_left_ba);
			txtRight.setTextColor(getResources().getColor(R.color.apple_blue));
			txtRight.setBackgroundResource(R.drawable.tab_right_ab);
		}
	}
	
	private void exitMessageHomeScreen(){
		// Cancels the controller's pending request before the screen finishes.
		mControl.cancelRequest();
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sns_msg_center_back_btn:
			exitMessageHomeScreen();
			break;
		case R.id.sns_msgcenter_left:
			isSystem = true;
			requestSystemMessageList();
			updateTopTabViews();
			break;
		case R.id.sns_msgcenter_right:
			isSystem = false;
			requestUserNoticeList();
			updateTopTabViews();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every reply, success or not, hides the loading view first.
		displayViewStatus(loadingLay, false);
		switch (msg.what) {	
		case MsgCode.SYSTEM_MAINTAINING:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
			break;	
		// system notice list received
		case MsgCode.GET_SYS_NOTICE_OK:
			@SuppressWarnings("unchecked")
			ArrayList<NoticeNode> mData = (ArrayList<NoticeNode>) msg.obj;
			if(mData!=null && mData.size()>0){
				// Each request asks for the first 20, so a reply replaces the list (two tab switches
				// may have sent two), and shows it only while its tab is selected.
				mSystemNotice.clear();
				mSystemNotice.addAll(mData);
				sysAdapter.notifyDataSetChanged();
				if(isSystem)
					mListView.setAdapter(sysAdapter);
			}else{
				// A null or empty list leaves the kept rows unchanged and only shows a toast. On a
				// first load the list view stays without an adapter.
				ToastUtil.ShowToast(getApplicationContext(), R.string.sns_no_list);
			}
			break;
		case MsgCode.GET_SYS_NOTICE_ERR:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		case MsgCode.GET_SYS_NOTICE_FAIL:
			ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
			break;
			
		// Handled like system notices, except the adapter is attached only while the inbox tab is
		// selected.
		case MsgCode.GET_MESSAGE_TOPIC_OK:
			LogUtil.ShowLog("GET_MESSAGE_TOPIC_OK");
			@SuppressWarnings("unchecked")
			ArrayList<InboxNode> mMessages = (ArrayList<InboxNode>) msg.obj;
			if(mMessages!=null && mMessages.size()>0){
				mUserNotice.clear();
				mUserNotice.addAll(mMessages);
				userAdapter.notifyDataSetChanged();
				if(!isSystem)
					mListView.setAdapter(userAdapter);
			}else{
				ToastUtil.ShowToast(getApplicationContext(), R.string.sns_no_list);
			}
			break;
		case MsgCode.GET_MESSAGE_TOPIC_ERR:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		case MsgCode.GET_MESSAGE_TOPIC_FAIL:
			ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
			break;
		default:
			break;
		}
		return false;
	}
}
