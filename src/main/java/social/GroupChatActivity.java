/*
 * Runs a group chat screen that polls a server for new messages and lets the member post text or a
 * weight check-in. A background loop thread calls requestLatestList on every heartbeat and, on
 * every sixth pass starting with the first, requestUserAuthority. FeedControl replies arrive as
 * Handler messages in handleMessage, which merges each batch into chatDataList and moves the
 * topChatID and btmChatID cursors. Pulling the list down asks for history before topChatID, while
 * the loop asks for messages after btmChatID. The loop runs while isAuto is true: onStop and
 * onDestroy clear it, and onResume sets it again, starting a new thread when the old one has
 * ended.
 */
package social;

import adapter.ChatAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import httpcontrol.ErrorMsg;
import httpcontrol.FeedControl;
import httpcontrol.MsgCode;

import httpnode.ChatNode;
import httpnode.GroupNode;
import httpnode.UserInfoNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;
import msm.immdo.com.WeightAddActivity;

import node.BodyNode;

import pull_listview.XListView;

import sqlite.BodyController;

import util.CalendarUtil;
import util.IMEUtil;
import util.LogUtil;
import util.StringUtil;
import util.SystemUtil;
import util.ToastUtil;

public class GroupChatActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener, Handler.Callback{
	//调整心跳时间
	private static final int HEART_BEAT_MILLIS = 10000;
	//显示时间的临界阀值
	private static final int SHOW_TIME_FLAG = 50;
	//检测用户权限频率
	private static final int CHECK_USER_AUTHORITY = 6;
	
	/**
	 * Read by the loop thread before each pass; clearing it ends the loop after the current sleep,
	 * unless an interrupt ends it sooner.
	 */
	private boolean isAuto;	//心跳线程生命周期
	private boolean isShowingPanel; //是否正在显示操作面板
	private boolean isShowingDateTime; //是否显示日期时间
	private boolean isSending; //是否正在发送信息
	private boolean isSendingWeight; //是否正在签到

	/**
	 * 0 means no message is held yet; the first non-empty latest batch sets it if it is still 0.
	 */
	private int topChatID; //最上面一个对话信息的ID，用于历史对话分批获取
	/**
	 * Sent as the cursor of every latest request, so the first request goes out with 0.
	 */
	private int btmChatID; //最下面一个对话信息的ID，用于最新对话列表刷新
	/**
	 * Defaults to 6 when the intent has no "msm_action"; 0 or below enables sending, 1 or 2
	 * disables it with the muted label, and above 2 disables it with the guest label.
	 */
	private int memberStatus;	//当前登录用户在群组中的状态值
	
	private ChatAdapter mAdapter;
	private ChatingLoopThread autoThread; //心跳线程
	private ProgressBar sendingProgress; //发送时刷新控件
	private RelativeLayout panelLayout; //菜单面板
	private FeedControl mControl;
	private XListView mListView;
	private Button btnSend;
	private EditText edtInput;
	private GroupNode mGroupNode;
	private List<ChatNode> chatDataList;
	private Handler mHandler;
	private LinearLayout loadLayout;
	/**
	 * True while the last or second-to-last row is on screen; a latest batch only scrolls to the
	 * bottom then, so reading older messages is not interrupted.
	 */
	private boolean gotoLast;
	/**
	 * Index into chatDataList with the pull header already subtracted; -1 makes quoteNickname and
	 * copyChatMessage do nothing.
	 */
	private int menuIndex; //用于记录长按操作的位置坐标

	/**
	 * Never reset when onResume starts a new thread, so the authority cadence carries over between
	 * threads.
	 */
	private int authorityCount; //用于计算用户权限验证次数
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_group_chat);
		// initChatParam calls finish() on a bad group, and this check stops setup before
		// initChatViews reads mGroupNode.getName().
		initChatParam();
		if(isFinishing()){
			return; //参数无效，页面已关闭
		}
		initChatViews();
		initChatAutoThread();
		updateSendButtonStatus();
		// The loading overlay stays until any reply reaches handleMessage, which hides it through
		// onLoadedPulling.
		displayViewStatus(loadLayout, true);
		displayViewStatus(sendingProgress, false);
	}

	private void initChatParam(){
		if(getIntent() != null){
			mGroupNode = (GroupNode)getIntent().getSerializableExtra("msm_parm");
			// The default 6 is above 2, so without this extra the button shows the guest label and
			// stays disabled.
			memberStatus = getIntent().getIntExtra("msm_action", 6);
		}
		// A missing group or group ID 0 closes the screen, yet the fields below are still set, so
		// onDestroy can still call mControl.cancelRequest.
		if(mGroupNode == null || mGroupNode.getGroupID() == 0){
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_opt_err);
			this.finish();
		}
		isShowingPanel = false; //初始化面板不显示
		isShowingDateTime = true;
		isSendingWeight = false;
		isAuto = true;
		topChatID = 0;
		btmChatID = 0;
		menuIndex = -1; //尚未选中
		authorityCount = 0;
		isSending = false;
		gotoLast = false;
		// Created on the main thread in onCreate, so FeedControl replies and the postDelayed
		// runnables run in handleMessage on the main thread.
		mHandler = new Handler(this);
		mControl = new FeedControl(getApplicationContext(), mHandler);
		chatDataList = new ArrayList<ChatNode>();
		UserInfoNode myNode = MsmApplication.getInstance().getUserInfo();
		// The adapter works on chatDataList itself, so every addAll below needs
		// notifyDataSetChanged to show.
		mAdapter = new ChatAdapter(getApplicationContext(), 
				chatDataList, isShowingDateTime, myNode.getUid());
	}

	/**
	 * 初始化心跳线程
	 */
	private void initChatAutoThread(){
		autoThread = new ChatingLoopThread();
		autoThread.start();
	}

	private void initChatViews(){
		findViewById(R.id.sns_chating_back_btn).setOnClickListener(this);
		findViewById(R.id.sns_chating_more_btn).setOnClickListener(this);
		btnSend = (Button)findViewById(R.id.sns_chating_send_btn);
		btnSend.setOnClickListener(this);
		edtInput = (EditText)findViewById(R.id.sns_chating_edt_input);
		panelLayout = (RelativeLayout)findViewById(R.id.sns_chating_panel_lay);
		loadLayout = (LinearLayout)findViewById(R.id.sns_chating_loading_lay);
		sendingProgress = (ProgressBar)findViewById(R.id.sns_chating_sending);
		mListView = (XListView)findViewById(R.id.sns_chating_listview);
		mListView.setXListViewListener(this);
		// Only the pull-down gesture is on, and it leads to onRefresh for history; newer messages
		// come from the loop thread.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, 
					int position, long id) {
				//减去下拉刷新头部，记录选中位置
				menuIndex = position - 1;
				// A plain tap opens the same context menu as a long press.
				mListView.showContextMenu();
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press records the row the same way; returning false lets the list open
				// the context menu.
				menuIndex = position - 1;
				return false;
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//此处不处理，采用onScroll方式
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: 30 rows, first visible 20, 9 visible gives 29 >= 29, so gotoLast
				// becomes true; one row further up it is false.
				if(firstVisibleItem + visibleItemCount >= totalItemCount - 1){
					gotoLast = true;
				}else{
					gotoLast = false;
				}
			}
		});
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the list hides the keyboard; returning false leaves scrolling and
				// clicks to the list.
				IMEUtil.ShowIMEPanel(GroupChatActivity.this, edtInput, false);
				return false;
			}
		});
		mListView.setOnCreateContextMenuListener(chatingContextMenu);
		TextView txtTitle = (TextView)findViewById(R.id.sns_chating_top_title);
		txtTitle.setText(mGroupNode.getName());
	}
	
	/**
	 * 更新发送按钮状态
	 */
	private void updateSendButtonStatus(){
		// Example: status 0 enables Send, 2 gives the muted label, 3 gives the guest label.
		if(memberStatus > 0){
			btnSend.setEnabled(false);
			if(memberStatus > 2){
				btnSend.setText(getString(R.string.sns_grp_au_guest));
			}else{
				btnSend.setText(getString(R.string.sns_grp_au_muted));
			}
		}else{
			btnSend.setEnabled(true);
			btnSend.setText(getString(R.string.sns_send));
		}
		
	}

	/**
	 * 关闭页面
	 */
	private void exitChatScreen(){
		// Clearing isAuto before finish lets the loop end, and cancelling drops replies still
		// pending for this screen.
		isAuto = false; //停止循环了
		mControl.cancelRequest();
		chatDataList.clear();
		this.finish();
	}
	
	/**
	 * 切换面板显示状态
	 */
	private void switchActionPanel(){
		// onClick flips isShowingPanel before calling here, so true means the panel was just asked
		// to open.
		if(isShowingPanel){
			showChatActionPanel(); //如果此时显示，就新增
		}else{
			hideChatActionPanel(); //如果此时隐藏，就删除视图
		}
	}
	
	/**
	 * 显示聊天面板
	 */
	private void showChatActionPanel(){
		View moreView = LayoutInflater.from(this).inflate(R.layout.pop_chat_action_opts, null);
		isShowingPanel = true;
		// The panel view is inflated anew on each open; removing old children keeps copies from
		// stacking.
		panelLayout.removeAllViews();
		panelLayout.addView(moreView);
		moreView.findViewById(R.id.pop_chat_members).setOnClickListener(this);
		moreView.findViewById(R.id.pop_chat_checkin).setOnClickListener(this);
		moreView.findViewById(R.id.pop_chat_join).setOnClickListener(this);
		moreView.findViewById(R.id.pop_chat_close).setOnClickListener(this);
		moreView.findViewById(R.id.pop_chat_weight).setOnClickListener(this);
		panelLayout.setVisibility(View.VISIBLE);
	}
	
	private void hideChatActionPanel(){
		isShowingPanel = false;
		panelLayout.removeAllViews();
		panelLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 处理用户权限被改变的情况
	 */
	private void verifyUserPower(GroupNode mParam){
		LogUtil.ShowLog("verifyUserPowering");
		UserInfoNode myNode = MsmApplication.getInstance().getUserInfo();
		// Only acts when the current user's uid equals the reply's create UID; status 2 warns, 3
		// warns and closes the screen, and the send button is refreshed from the new status either
		// way.
		if(myNode.getUid() == mParam.getCreateUID()){
			memberStatus = mParam.getStatus(); //获得最新状态
			if(memberStatus == 2){
				ToastUtil.ShowToast(getApplicationContext(), R.string.sns_grp_au_notalk);
			}else if(memberStatus == 3){
				//说明被加入黑名单了
				ToastUtil.ShowToast(getApplicationContext(), R.string.sns_grp_au_black);
				exitChatScreen();
			}
			updateSendButtonStatus();
		}
	}
	
	/**
	 * 发送群聊信息
	 */
	private void doPostChatAction(){
		// isSending blocks a second post until handleMessage gets one of the three post replies.
		if(isSending){
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_posting);
		}else{
			String mCont = edtInput.getText().toString();
			if(!StringUtil.isNullOrEmpty(mCont)){
				UserInfoNode mNode = MsmApplication.getInstance().getUserInfo();
				// A uid of 0 or less counts as logged out; the typed text stays in the box while
				// the login screen opens.
				if(mNode.getUid() > 0){
					isSending = true;
					displayViewStatus(sendingProgress, true); //开始显示
					mControl.postNewChat(mNode.getUid(), mGroupNode.getGroupID(), 
							mNode.getNickname(), mCont, 0, "", mNode.getToken());
				}else{
					openLoginScreen();
				}
			}else{
				ToastUtil.ShowToast(getApplicationContext(), R.string.sns_empty);
				edtInput.requestFocus(); //获取光标
			}
		}
	}

	/**
	 * 调用方法，打开登录页面
	 */
	private void openLoginScreen(){
		ToastUtil.ShowToast(getApplicationContext(), R.string.sns_login);
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * 判定当前用户是否已登录
	 */
	private boolean isOnline(){
		UserInfoNode mNode = MsmApplication.getInstance().getUserInfo();
		return mNode.getUid() > 0;
	}
	
	/**
	 * 调用方法，打开群成员页面
	 */
	private void openMemberListScreen(){
		if(isOnline()){
			Intent intent = new Intent();
			intent.setClass(this, GroupMembersActivity.class);
			intent.putExtra("msm_parm", mGroupNode);
			startActivity(intent);
		}else{
			openLoginScreen();
		}
	}
	
	/**
	 * 调用方法，打开签到页面
	 */
	private void openGroupCheckScreen(){
		if(isOnline()){
			Intent intent = new Intent();
			intent.setClass(this, GroupCheckInActivity.class);
			intent.putExtra("msm_parm", mGroupNode);
			startActivity(intent);	
		}else{
			openLoginScreen();
		}
	}

	/**
	 * 打开加入群组页面
	 */
	private void openGroupJoinScreen(){
		if(isOnline()){
			Intent intent = new Intent();
			intent.setClass(this, GroupJoinActivity.class);
			intent.putExtra("msm_parm", mGroupNode);
			startActivity(intent);
		}else{
			openLoginScreen();
		}
	}
	
	/**
	 * 根据消息列表大小，来判定是否显示日期
	 */
	private void checkDateTimeSwitch(){
		// One-way switch: once it is false, the size check is skipped.
		if(isShowingDateTime && chatDataList != null &&
				chatDataList.size() > SHOW_TIME_FLAG){
			isShowingDateTime = false;
			mAdapter.setShowingTime(isShowingDateTime);
		}
	}
	
	/**
	 * 心跳轮循获得最新的群聊列表
	 */
	private void requestLatestList(){
		UserInfoNode mNode = MsmApplication.getInstance().getUserInfo();
		// Asks for up to 20 messages using btmChatID as the cursor; FeedControl replies with the
		// GET_LATEST_CHAT codes.
		mControl.getLatestChatList(mNode.getUid(), mGroupNode.getGroupID(), 
				btmChatID, 20, mNode.getToken());
	}
	
	/**
	 * 下拉获得历史对话信息
	 */
	private void requestHistoryList(){
		UserInfoNode mNode = MsmApplication.getInstance().getUserInfo();
		// Same request shape as requestLatestList, but the cursor is topChatID and the replies use
		// the GET_HISTORY_CHAT codes.
		mControl.getHistoryChatList(mNode.getUid(), mGroupNode.getGroupID(), 
				topChatID, 20, mNode.getToken());
	}
	
	/**
	 * 定时刷新用户权限
	 */
	private void requestUserAuthority(){
		UserInfoNode mNode = MsmApplication.getInstance().getUserInfo();
		// Replies arrive as GET_MEMBER_AUTHORITY codes; only an OK reply for this group reaches
		// verifyUserPower.
		mControl.checkMemberAuthority(mNode.getUid(), mGroupNode.getGroupID(), 
				mNode.getToken(), mNode.getDevice());
	}

	/**
	 * 检测签到是否要发送今日体重信息
	 */
	private void checkWeightIn(){
		// isSendingWeight blocks a repeat check-in until one of the three check-in replies clears
		// it.
		if(isSendingWeight){
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_posting);
		}else{
			if(isOnline()){
				int mToday = CalendarUtil.getNowDateInt();
				BodyController bctl = new BodyController(this);
				// Today's weight is read from the local database, and the controller is closed as
				// soon as the list is read.
				List<BodyNode> mWeightList = bctl.getWeightByDate(mToday, 1);
				bctl.close();
				// The first entry's weight fills the check-in text; with no weight for today the
				// weight entry screen opens, and check-in must be tapped again afterwards.
				if(mWeightList != null && mWeightList.size() > 0){
					String mWeight = mWeightList.get(0).getWeight();
					String mMessage = getString(R.string.sns_grp_ckin, mWeight);
					UserInfoNode mNode = MsmApplication.getInstance().getUserInfo();
					hideChatActionPanel();
					ToastUtil.ShowToast(getApplicationContext(), R.string.sns_posting);
					isSendingWeight = true;
					mControl.doCheckinGroup(mNode.getUid(), mGroupNode.getGroupID(), 
							mNode.getNickname(), mMessage, mNode.getToken(), 
							mNode.getDevice());
				}else{
					openAddWeightScreen(); //先去添加今日体重
				}
			}else{
				openLoginScreen(); //登陆
			}
		}
	}
	
	private void openAddWeightScreen(){
		ToastUtil.ShowToast(getApplicationContext(), R.string.ui_weight_sns_hint);
		Intent intent = new Intent();
		intent.setClass(this, WeightAddActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 页面销毁，停止心跳和数据请求
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		isAuto = false; //停止循环了
		mControl.cancelRequest(); //取消数据请求
	}

	/**
	 * 恢复生命周期状态
	 */
	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, when the thread is still alive; a thread that
		// has ended is replaced, since a Thread cannot be started twice.
		if(autoThread.isAlive()){
			isAuto = true; //循环进行状态恢复
		}else{
			isAuto = true;
			autoThread = new ChatingLoopThread();
			autoThread.start();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		isAuto = false;
		// Interrupting wakes the thread from its sleep so run ends at once instead of after up to
		// 10 s.
		if(autoThread != null && !autoThread.isInterrupted()){
			autoThread.interrupt();
		}
	}

	/**
	 * 引用用户昵称到消息
	 */
	private void quoteNickname(){
		if(menuIndex >= 0){
			// menuIndex comes from the last tap or long press on a row.
			ChatNode mNode = chatDataList.get(menuIndex);
			edtInput.setText("To " + mNode.getNickname() + ": ");
			edtInput.setSelection(edtInput.getText().toString().length());
			edtInput.requestFocus();
		}
	}
	
	/**
	 * 拷贝文本消息
	 */
	private void copyChatMessage(){
		if(menuIndex >= 0){
			ChatNode mNode = chatDataList.get(menuIndex);
			int mResult = SystemUtil.copyMessageClipboard(this, mNode.getMessage());
			// Result 1, 2 and 0 each get their own toast; any other value shows nothing.
			if(mResult == 1){
				ToastUtil.ShowToast(getApplicationContext(), R.string.ui_copy_need);
			}else if(mResult == 2){
				ToastUtil.ShowToast(getApplicationContext(), R.string.run_err_parm);
			}else if(mResult == 0){
				ToastUtil.ShowToast(getApplicationContext(), R.string.ui_chat_copy_ok);
			}
		}
	}
	
	/**
	 * 监听Back键按下事件,back键 = 4
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the panel if it is open, and otherwise leaves through exitChatScreen
		// so the loop stops. Every other key, volume included, goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(isShowingPanel){
				hideChatActionPanel();
			}else{
				exitChatScreen();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 监听长按事件上下文菜单
	 */
	@Override
	public boolean onContextItemSelected(MenuItem aItem)
	{
		// Item IDs 0, 1 and 2 are the ones added in chatingContextMenu; 2 does nothing, so
		// choosing it just closes the menu.
		switch (aItem.getItemId()) {
		case 0:
			quoteNickname();
			break;
		case 1:
			copyChatMessage();
			break;
		case 2:
			break;
		}
		return false;
	}

	private View.OnCreateContextMenuListener chatingContextMenu = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			menu.setHeaderTitle(R.string.ui_opts);
			// The second argument is the item ID that onContextItemSelected switches on.
			menu.add(0, 0, 0, getString(R.string.ui_quote));
			menu.add(0, 1, 1, getString(R.string.ui_copy));
			menu.add(0, 2, 2, getString(R.string.ui_close));
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_chat_members:
			hideChatActionPanel();
			openMemberListScreen();
			break;
		case R.id.pop_chat_weight:
			hideChatActionPanel();
			checkWeightIn();
			break;
		case R.id.pop_chat_checkin:
			hideChatActionPanel();
			openGroupCheckScreen();
			break;
		case R.id.pop_chat_join:
			hideChatActionPanel();
			openGroupJoinScreen();
			break;
		case R.id.pop_chat_close:
			hideChatActionPanel();
			break;
		case R.id.sns_chating_back_btn:
			exitChatScreen();
			break;
		case R.id.sns_chating_more_btn:
			// The flag is flipped first; switchActionPanel then opens or closes the panel to match
			// it.
			this.isShowingPanel = !isShowingPanel;
			switchActionPanel();
			break;
		case R.id.sns_chating_send_btn:
			doPostChatAction();
			break;
		}
	}

	/**
	 * Called at the start of every reply, so the pull header stops and the loading overlay hides
	 * whatever the result.
	 */
	private void onLoadedPulling(){
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getString(R.string.xlistview_footer_just)); //此处设置时间
		displayViewStatus(loadLayout, false);
	}

	/**
	 * 下拉获取历史对话
	 */
	@Override
	public void onRefresh() {
		// History is requested after a 2000 ms delay, run on the main thread through mHandler.
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	requestHistoryList(); //加载历史对话
            }
        }, 2000);
	}

	/**
	 * 上拉获取最新数据
	 */
	@Override
	public void onLoadMore() {
		// Same 2000 ms delay as onRefresh, but it asks for the latest batch.
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	requestLatestList(); //加载最新对话
            }
        }, 2000);
	}

	/**
	 * Drops from a batch the messages the list holds already: a posted message that a heartbeat
	 * in flight also brings, or a batch asked for twice while a reply was late.
	 */
	private void dropHeldChats(List<ChatNode> mBatch){
		// Walks the batch from the end so removing item i never shifts an unchecked index; a null
		// batch starts at -1 and skips the loop. Example: batch IDs [12, 11, 10] with 11 held
		// becomes [12, 10].
		for(int i = mBatch == null ? -1 : mBatch.size() - 1; i >= 0; i--){
			for(ChatNode mHeld : chatDataList){
				if(mHeld.getChatID() == mBatch.get(i).getChatID()){
					mBatch.remove(i);
					break;
				}
			}
		}
	}

	private class ChatingLoopThread extends Thread{
		@Override
		public void run() {
			super.run();
			try {
				while(isAuto){
					// The count starts at 0, so the first pass checks authority right away, then
					// passes 6, 12 and so on.
					if(authorityCount % CHECK_USER_AUTHORITY == 0){
						//按计数频率，检测一次授权情况
						requestUserAuthority();
					}
					requestLatestList(); //加载最新的聊天信息
					authorityCount ++;
					Thread.sleep(HEART_BEAT_MILLIS);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		onLoadedPulling();
		switch (msg.what) {
		case MsgCode.SYSTEM_MAINTAINING: //网络错误
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		
		case MsgCode.GET_LATEST_CHAT_OK: //获取最新对话成功
			@SuppressWarnings("unchecked")
			ArrayList<ChatNode> mLatest = (ArrayList<ChatNode>)msg.obj;
			// Filtering runs before the order is reversed, and an empty or null result skips the
			// merge.
			dropHeldChats(mLatest);
			if(mLatest != null && mLatest.size() > 0){
				// Example: a batch [15, 14, 13] becomes [13, 14, 15], so btmChatID is 15 and
				// topChatID becomes 13 if it was still 0.
				Collections.reverse(mLatest); //反转一下顺序
				btmChatID = mLatest.get(mLatest.size() - 1).getChatID(); //获得最大的一个
				topChatID = topChatID == 0 ? mLatest.get(0).getChatID() : topChatID;
				chatDataList.addAll(mLatest);
				mAdapter.notifyDataSetChanged();
			}
			// Runs even for an empty batch, keeping a reader at the bottom pinned there.
			if(gotoLast){
				mListView.setSelection(chatDataList.size() - 1);
			}
			break;
		case MsgCode.GET_LATEST_CHAT_ERR:
			LogUtil.ShowLog("GET_LATEST_CHAT_ERR");
			break;
		case MsgCode.GET_LATEST_CHAT_FAIL:
			LogUtil.ShowLog("GET_LATEST_CHAT_FAIL");
			break;
		case MsgCode.POST_CHAT_OK: //发送对话成功
			// isSending is cleared on success and on both failure codes.
			// Otherwise further sends would stay blocked.
			isSending = false;
			displayViewStatus(sendingProgress, false);
			edtInput.setText(""); //清空一下
			@SuppressWarnings("unchecked")
			ArrayList<ChatNode> mPosted = (ArrayList<ChatNode>)msg.obj;
			// The post reply carries a list of messages; filtering keeps ones the loop has already
			// added from appearing twice.
			dropHeldChats(mPosted);
			if(mPosted != null && mPosted.size() > 0){
				Collections.reverse(mPosted); //反转一下顺序
				btmChatID = mPosted.get(mPosted.size() - 1).getChatID();
				chatDataList.addAll(mPosted);
				mAdapter.notifyDataSetChanged();
				// After the user's own post the list always jumps to the bottom, whatever gotoLast
				// holds.
				mListView.setSelection(chatDataList.size() - 1);
				checkDateTimeSwitch(); //控制一下可否显示日期
			}
			break;
		case MsgCode.POST_CHAT_ERR:
			isSending = false;
			displayViewStatus(sendingProgress, false);
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case MsgCode.POST_CHAT_FAIL:
			isSending = false;
			displayViewStatus(sendingProgress, false);
			ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
			break;
		case MsgCode.GET_HISTORY_CHAT_OK: //获取历史对话成功
			@SuppressWarnings("unchecked")
			ArrayList<ChatNode> mHist = (ArrayList<ChatNode>)msg.obj;
			// History batches skip dropHeldChats; each one moves topChatID to its oldest message
			// for the next pull.
			if(mHist != null && mHist.size() > 0){
				Collections.reverse(mHist); //反转一下顺序
				topChatID = mHist.get(0).getChatID();
				chatDataList.addAll(0, mHist);
				mAdapter.notifyDataSetChanged();
				// Example: 20 older messages prepended selects position 20, keeping the previously
				// top message near the top of the screen.
				mListView.setSelection(mHist.size());
			}
			break;
		case MsgCode.GET_HISTORY_CHAT_ERR:
			LogUtil.ShowLog("GET_HISTORY_CHAT_ERR");
			break;
		case MsgCode.GET_HISTORY_CHAT_FAIL:
			LogUtil.ShowLog("GET_HISTORY_CHAT_FAIL");
			break;
		case MsgCode.GET_MEMBER_AUTHORITY_OK: //获取成员权限成功
			LogUtil.ShowLog("GET_MEMBER_AUTHORITY_OK");
			GroupNode mData = (GroupNode)msg.obj;
			// A reply for any other group ID is ignored.
			if(mData != null && mData.getGroupID() == mGroupNode.getGroupID()){
				verifyUserPower(mData);
			}
			break;
		case MsgCode.GET_MEMBER_AUTHORITY_ERR:
			LogUtil.ShowLog("GET_MEMBER_AUTHORITY_ERR");
			break;
		case MsgCode.GET_MEMBER_AUTHORITY_FAIL:
			LogUtil.ShowLog("GET_MEMBER_AUTHORITY_FAIL");
			break;
		case MsgCode.DAILY_CHECKIN_GROUP_OK: //签到成功
			// isSendingWeight is cleared on all three check-in outcomes,
			// so check-in can be tried again.
			isSendingWeight = false;
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_grp_ck_ok);
			break;
		case MsgCode.DAILY_CHECKIN_GROUP_ERR:
			isSendingWeight = false;
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case MsgCode.DAILY_CHECKIN_GROUP_FAIL:
			isSendingWeight = false;
			ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
}
