/*
 * Shows one question and its replies in a pull-to-refresh list, and lets the user reply, rate a
 * reply, share, open pictures or, for some accounts, delete. onCreate reads the topic from the
 * launching intent and builds the views. It then calls onRefresh, which posts a delayed request
 * through QuestionControl. Results return as Handler messages to handleMessage, which rebuilds the
 * question header or appends replies. Two fields carry state between steps: lastReplyIndex is the
 * paging cursor, and lastListPosition is the row picked for the actions panel (-1 for the question
 * itself).
 */
package social;

import adapter.AttachmentGridAdapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import common.SocialCalorieListBuilder;

import httpcontrol.ErrorMsg;
import httpcontrol.MsgCode;
import httpcontrol.QuestionControl;

import httpnode.ActionNode;
import httpnode.AttachmentNode;
import httpnode.ForumTopicNode;
import httpnode.QuestionParentNode;
import httpnode.ReplyNode;
import httpnode.UserInfoNode;

import java.util.ArrayList;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;
import msm.immdo.com.SharePanelActivity;

import node.SimpleCalorieNode;

import pull_listview.XListView;

import util.AppUtil;
import util.CalendarUtil;
import util.LogUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 * 问答详情列表
 * 
 */
public class QuestionDetailActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback, XListView.IXListViewListener {
	
	/**
	 * Page size passed to both the first-page and the more-replies requests.
	 */
	private static final int   MAX_LOAD_NUM = 20;

	private XListView mPullListView;
	private LinearLayout loadingView;

	private ForumTopicNode mTopic;
	private QuestionControl mControl;
	private Handler mHandler;
	private SnsQuestionDetailReplyAdapter mAdapter;
	private ArrayList<ReplyNode> mData;

	/**
	 * Paging cursor: 0 means the next request fetches the question with its first page of replies.
	 * Otherwise it holds the reply id of the last reply received, and the next request continues
	 * after it.
	 */
	private int lastReplyIndex;

	private FixHeightGridView mGridView;
	private TextView txtAskerNick, txtAskContent, txtAskTime, txtReplyNum,
			txtViewNum;
	private LinearLayout connLayout;
	
	/**
	 * True while the actions panel is open; the back key uses it to close the panel instead of
	 * leaving.
	 */
	private boolean isShowingMenu;
	private LinearLayout actionLayout;
	/**
	 * Index into mData of the reply chosen for the actions panel, or -1 when the question header
	 * was chosen; reply, rate, share and delete all read it.
	 */
	private int lastListPosition;
	private Button  btnDing, btnCai;

	private Animation mAniIn, mAniOut;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_qa_detail);

		// finish() does not stop onCreate, so the isFinishing check below is what keeps a missing
		// or invalid topic from reaching view setup.
		parseTopicParam();
		if (isFinishing()) {
			return;
		}
		initDetailParam();
		initDetailViews();
		buildQuestionHeader();
		// The loading view stays up until the first Handler message arrives, because
		// onLoadedPulling hides it.
		displayViewStatus(loadingView, true);
		displayViewStatus(actionLayout, false);
		// onRefresh resets the cursor to 0, so this first load fetches the question with its first
		// page of replies.
		onRefresh();
		checkAdminStatus();
	}
	
	private void parseTopicParam(){
		mTopic =(ForumTopicNode) getIntent().getSerializableExtra("msm_parm");
		// A question id of 0 or less is rejected the same way as a missing extra.
		if(mTopic == null || mTopic.getQaID() <= 0){
			ToastUtil.ShowToast(getApplicationContext(),R.string.sns_opt_err);
			finish();
		}
		isShowingMenu = false;
		mCode = "";
	}

	private void initDetailParam() {
		lastReplyIndex = 0;
		lastListPosition = -1;
		mHandler = new Handler(this);
		// Clears the application-wide update flag so that onResume right after creation does not
		// start a second load.
		MsmApplication.getInstance().setShouldUpdate(false);
		
		mData =new ArrayList<ReplyNode>();
		mControl = new QuestionControl(getApplicationContext(), mHandler);
		mAdapter =new SnsQuestionDetailReplyAdapter(this, mData);
	}

	/**
	 * The question header must be added before setAdapter. Load-more starts off and is only
	 * enabled after the first response.
	 */
	private void initDetailViews() {
		loadingView = (LinearLayout) findViewById(R.id.sns_detail_loading);
		findViewById(R.id.sns_detail_back_btn).setOnClickListener(this);
		findViewById(R.id.sns_detail_reply_btn).setOnClickListener(this);

        mPullListView = (XListView) findViewById(R.id.sns_detail_listview);
        mPullListView.setXListViewListener(this);
        mPullListView.setPullLoadEnable(false);
        mPullListView.setPullRefreshEnable(true);
        
        mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				isShowingMenu = true;
				// Position counts the header rows ahead of the replies, so subtracting 2 gives the
				// mData index; position 2 becomes reply 0.
				lastListPosition = position - 2;
				openMoreActionsPanel();
			}
        });
        
        mAniIn =AnimationUtils.loadAnimation(this, R.anim.umeng_socialize_fade_in);
        mAniOut =AnimationUtils.loadAnimation(this, R.anim.umeng_socialize_fade_out);
		View headView = LayoutInflater.from(this).inflate(
				R.layout.sns_sub_question_head, null);

		// Tapping the header opens the same panel with lastListPosition -1, so later actions apply
		// to the question rather than a reply.
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowingMenu = true;
				lastListPosition = -1;
				openMoreActionsPanel();
			}
		});
		
		mGridView = (FixHeightGridView) headView.findViewById(R.id.sns_detail_attach_grid);
		
		ImageView imgAvatar = (ImageView) headView
				.findViewById(R.id.sns_detail_avatar_asker);
		imageLoader.displayImage(AppUtil.getUserAvatarUrl(mTopic.getUid()), imgAvatar);
		imgAvatar.setOnClickListener(this);
		
		txtAskerNick = (TextView) headView
				.findViewById(R.id.sns_detail_asker_nick);
		txtAskContent = (TextView) headView
				.findViewById(R.id.sns_detail_question_txt);
		txtAskTime = (TextView) headView.findViewById(R.id.sns_detail_ask_time);
		txtReplyNum = (TextView) headView.findViewById(R.id.sns_detail_reply_num);
		txtViewNum = (TextView) headView.findViewById(R.id.sns_detail_view_num);
		connLayout = (LinearLayout) headView.findViewById(R.id.sns_detail_conn_lay);
		mPullListView.addHeaderView(headView);
		mPullListView.setAdapter(mAdapter);
		
		actionLayout = (LinearLayout) findViewById(R.id.snsdetails_moreaction_lay);
		actionLayout.setOnClickListener(this);
		findViewById(R.id.sns_reply_reply_btn).setOnClickListener(this);
		btnDing = (Button) findViewById(R.id.sns_reply_ding_btn);
		btnDing.setOnClickListener(this);
		btnCai = (Button) findViewById(R.id.sns_reply_cai_btn);
		btnCai.setOnClickListener(this);
		findViewById(R.id.sns_reply_share_btn).setOnClickListener(this);
		findViewById(R.id.sns_reply_close_btn).setOnClickListener(this);
		
	}

	/**
	 * 显示问题头部信息（回复数、浏览数、提问者、内容、提问时间）
	 */
	private void buildQuestionHeader() {
		
		// Counts come from the topic passed in at first, and from the server copy after
		// QA_PARENT_OK.
		txtReplyNum.setText(new StringBuilder().append(mTopic.getReplyNumber()).toString());
		txtViewNum.setText(new StringBuilder().append(mTopic.getViewNumber()).toString());
		txtAskerNick.setText(mTopic.getAskerNick());
		txtAskContent.setText(mTopic.getQuestion());
		// An ask time of 0 is shown as an empty string rather than formatted.
		if(mTopic.getAskTime() == 0){
			txtAskTime.setText("");
		}else{
			txtAskTime.setText(CalendarUtil.getHumanDate(mTopic.getAskTime(),this));
		}
	}
	
	/**
	 * 创建卡路里积分明细
	 */
	private void buildQuestionConnectedCalorie() {

		// A null or empty list hides the layout; otherwise old rows are removed first so a refresh
		// does not stack duplicates.
		ArrayList<SimpleCalorieNode> mList = mTopic.getConnList();
		if (mList != null && mList.size() > 0) {
			connLayout.removeAllViews();
			SocialCalorieListBuilder mBuilder = new SocialCalorieListBuilder(this);
			mBuilder.buildCalorieListView(connLayout, mList);
			displayViewStatus(connLayout, true);
		} else {
			displayViewStatus(connLayout, false);
		}
	}


	/**
	 * 创建问题附件图片列表
	 */
	private void buildQuestionParentAttach() {

		// A null list counts as zero attachments and hides the grid.
		ArrayList<AttachmentNode> mAttachList = mTopic.getAttachList();
		int num = (mAttachList == null) ? 0 : mAttachList.size();
		if (num > 0) {
			AttachmentGridAdapter mGridAdapter = new AttachmentGridAdapter(getApplicationContext(), mAttachList);
			mGridView.setAdapter(mGridAdapter);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Any picture opens the viewer with the question's own list (-1), always
					// starting at the first image.
					openAttachmentViewPager(-1);
				}
			});
			displayViewStatus(mGridView, true);
		} else {
			displayViewStatus(mGridView, false);
		}
	}

	/**
	 * Chooses the request from the cursor: 0 means first page with the question, anything else
	 * means more replies after that reply id.
	 */
	private void requestQuestionData(){
		if(lastReplyIndex == 0){
			requestParentData();
		}else{
			requestMoreReplyData();
		}
	}
	
	/**
	 * 获取第一页父帖和评论
	 */
	private void requestParentData() {
		UserInfoNode mUser = MsmApplication.getInstance().getUserInfo();
		// The server answers with QA_PARENT_OK, _ERR or _FAIL through mHandler.
		mControl.getQuestionParent(mUser.getUid(), mTopic.getQaID(), mUser.getDevice(), MAX_LOAD_NUM);
	}
	
	/**
	 * 获取更多评论
	 */
	private void requestMoreReplyData() {
		UserInfoNode mUser = MsmApplication.getInstance().getUserInfo();
		// Uses lastReplyIndex as the cursor; the result comes back as QA_REPLY_LIST_OK or its
		// error codes.
		mControl.getQuestionReplyList(mUser.getUid(), mTopic.getQaID(), lastReplyIndex, mUser.getDevice(), MAX_LOAD_NUM);
	}

	private void exitDetailScreen() {
		// Cancels pending requests before finishing so no result is delivered to a closed screen.
		ShareSDK.stopSDK(this);
		mControl.cancelRequest();
		finish();
	}

	/**
	 * 未登录情况，弹转至登录界面
	 */
	private void openLoginScreen(){
		ToastUtil.ShowToast(getApplicationContext(), R.string.sns_login);
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 发评论给楼主或留言给楼层
	 * isParent = true:评论楼主
	 * isParent = false:留言该楼层
	 */
	private void openReplyScreen(boolean isParent) {
		// A uid of 0 or less is treated as not logged in and sends the user to login instead.
		UserInfoNode mUser = MsmApplication.getInstance().getUserInfo();
		if (mUser.getUid() > 0) {
			Intent intent = new Intent(this, PostReplyActivity.class);
			// msm_parm 0 targets the question; otherwise it is the floor number, lastListPosition
			// + 1, so reply index 4 is floor 5.
			intent.putExtra("msm_opt", mTopic.getQaID());
			if(isParent){
				//评论楼主
				intent.putExtra("msm_parm", 0);
			}else{
				//评论楼层
				intent.putExtra("msm_parm", lastListPosition + 1);
			}
			startActivity(intent);
		}else{
			openLoginScreen();
		}
	}
	
	/**
	 * 置顶或拍砖评论
	 * flag=2:置顶
	 * flag=3:拍砖
	 */
	private void actionDingCaiReply(int flag){
		// flag 2 is sent for the ding button and 3 for cai. Both buttons are shown only when
		// lastListPosition is 0 or more, which the mData lookup below relies on.
		UserInfoNode mUser = MsmApplication.getInstance().getUserInfo();
		if (mUser.getUid() > 0) {
			displayViewStatus(loadingView, true);
			// The reply's author uid is sent with the action together with the reply id.
			ReplyNode mNode = mData.get(lastListPosition);
			mControl.takeActionOnReply(mUser.getUid(), mTopic.getQaID(), mNode.getReplyId(), flag, mUser.getDevice(), mNode.getReplyerUid());
		}else{
			openLoginScreen();
		}
	}
	
	/**
	 * 打开分享面板，分享问题或选中的评论
	 */
	private void shareSDKShare() {
		ToastUtil.ShowToast(getApplicationContext(), R.string.ui_shareto);
		final String mWebUrl = "http://www.app.example/topic/topic.php?id=" + mTopic.getQaID();
		// Shares the chosen reply's text when a reply is selected, otherwise the question text.
		String mContent =(lastListPosition >-1)? mData.get(lastListPosition).getReplyCont():mTopic.getQuestion();
		// The body is cut to 100 characters and the title to the first 20; a 150-character reply
		// gives a 100-character body and a 20-character title.
		if(mContent.length() > 100){
			mContent = mContent.substring(0, 100);
		}
		String mTitle = (mContent.length() >  20) ? mContent.substring(0, 20) :mContent;
		Intent intent = new Intent();
		intent.setClass(this, SharePanelActivity.class);
        intent.putExtra("msm_action", mTitle);
        intent.putExtra("msm_opt", mContent);
        intent.putExtra("msm_parm", mWebUrl);
        intent.putExtra("msm_value", "");
        startActivity(intent);	
	}
	
	/**
	 * 弹转至卡友个人主页
	 */
	private void openAskerHomeScreen(){
		UserInfoNode mUser = MsmApplication.getInstance().getUserInfo();
		if(mUser.getUid() > 0){
			Intent intent = new Intent(this, UserProfileActivity.class);
			intent.putExtra("msm_parm", mTopic.getUid());
			intent.putExtra("msm_opt", mTopic.getAskerNick());
			startActivity(intent);
		}else{
			openLoginScreen();
		}
	}
	
	/**
	 * The rate buttons appear only for a reply row, never for the question header.
	 */
	private void openMoreActionsPanel() {
		if(lastListPosition >= 0){
			displayViewStatus(btnDing, true);
			displayViewStatus(btnCai, true);
		}else{
			displayViewStatus(btnDing, false);
			displayViewStatus(btnCai, false);
		}
		actionLayout.startAnimation(mAniIn);
		actionLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hiding the panel also clears isShowingMenu, so the next back key leaves the screen.
	 */
	private void closeMoreActionsPanel() {
		actionLayout.startAnimation(mAniOut);
		actionLayout.setVisibility(View.GONE);
		isShowingMenu = false;
	}

	/**
	 * Registers the delete listener for every user, but shows the button only for the three
	 * hard-coded uids below.
	 */
	private void checkAdminStatus() {
		UserInfoNode mUser = MsmApplication.getInstance().getUserInfo();
		Button btnDelete = (Button) findViewById(R.id.sns_reply_delete_btn);
		btnDelete.setOnClickListener(this);
		// 只有管理员账号显示删帖按钮
		if (mUser.getUid() == 71 || mUser.getUid() == 15 || mUser.getUid() == 195) {
			displayViewStatus(btnDelete, true);
		} else {
			displayViewStatus(btnDelete, false);
		}
	}
	
	/**
	 * Code typed into the delete dialog, sent with the delete request; cleared each time the
	 * dialog opens.
	 */
	private String mCode;
	
	/**
	 * 弹出管理员删帖对话框
	 */
	private void popConfirmDeleteTopic(){
		mCode ="";
		final EditText inputCode =new EditText(this);  
        AlertDialog.Builder builder =new AlertDialog.Builder(this);  
        builder.setTitle("管理员删帖").setView(inputCode).setNegativeButton("Cancel", null);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The input is trimmed; empty input shows a toast and sends nothing.
				mCode = inputCode.getText().toString().trim();
				if(!StringUtil.isNull(mCode)){
					doDeleteAction();
				}else{
					ToastUtil.ShowToast(getApplicationContext(), R.string.sns_verify);
				}
			}
        });
        builder.show();
	}
	
	/**
	 * Deleting the question sends reply id 0 and the asker's uid; deleting a reply sends that
	 * reply's id and its author's uid.
	 */
	private void doDeleteAction(){
		UserInfoNode mUser = MsmApplication.getInstance().getUserInfo();
		if (mUser.getUid() > 0) {
			int replyID = 0;
			int objUID = 0;
			if(lastListPosition > -1){
				LogUtil.ShowLog("To delete="+mData.get(lastListPosition).toString());
				replyID = mData.get(lastListPosition).getReplyId();
				objUID =mData.get(lastListPosition).getReplyerUid();
			}else{
				objUID =mTopic.getUid();
			}
			mControl.deleteDirtyUserTopic(mUser.getUid(), mTopic.getQaID(), replyID, objUID, mUser.getDevice(), mUser.getToken(), mCode);
		}else{
			openLoginScreen();
		}
	}
	
	
	/**
	 * pos -1 selects the question's pictures; any other value is an mData index. Each web path is
	 * made absolute with a fixed host and a size suffix.
	 */
	private void openAttachmentViewPager(int pos){
		LogUtil.ShowLog("pos="+pos);
		ArrayList<AttachmentNode> mList = null;
		if(pos == -1){
			mList = mTopic.getAttachList();
		}else{
			mList = mData.get(pos).getAttachList();
		}
		
		int num =mList.size();
		String[] urls = new String[num];
		for(int i =0; i < num; i++){
			urls[i]="http://pd.app.example" + mList.get(i).getWebUrl() + "!sourceimg";
		}
		
		Intent intent = new Intent();
		intent.setClass(this, AttachmentPagerActivity.class);
		intent.putExtra("image_urls", urls);
		// The viewer always opens at the first image, whichever thumbnail was tapped.
		intent.putExtra("image_index", 0);
		startActivity(intent);
	}
	
	
	@Override
	public void onClick(View v) {
		// Every panel button closes the panel before acting, so the selection in lastListPosition
		// is read after the panel is gone.
		switch (v.getId()) {
		case R.id.sns_detail_back_btn:
			exitDetailScreen();
			break;
		case R.id.sns_detail_reply_btn:
			openReplyScreen(true);
			break;
		case R.id.snsdetails_moreaction_lay:
			closeMoreActionsPanel();
			break;
		case R.id.sns_reply_reply_btn:
			closeMoreActionsPanel();
			openReplyScreen(false);
			break;
		case R.id.sns_reply_ding_btn:
			closeMoreActionsPanel();
			actionDingCaiReply(2);
			break;
		case R.id.sns_reply_cai_btn:
			closeMoreActionsPanel();
			actionDingCaiReply(3);
			break;
		case R.id.sns_reply_share_btn:
			closeMoreActionsPanel();
			shareSDKShare();
			break;
		case R.id.sns_reply_delete_btn:
			closeMoreActionsPanel();
			popConfirmDeleteTopic();
			break;
		case R.id.sns_reply_close_btn:
			closeMoreActionsPanel();
			break;
		case R.id.sns_detail_avatar_asker:
			openAskerHomeScreen();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 需要更新时，重新加载评论列表
	*/
	@Override
	public void onResume() {
		super.onResume();
		// The flag is reset before loading so the load runs once per set. onLoadMore keeps the
		// current cursor, so only replies after the last one shown are fetched.
		if (MsmApplication.getInstance().isShouldUpdate()) {
			MsmApplication.getInstance().setShouldUpdate(false);
			displayViewStatus(loadingView, true);
			onLoadMore();
		}
	}
	
	/**
	 * About the reply Holder for each reply screen item
	 * 
	 */
	public class DetailReplyHolder {
		/**
		 * View references cached per recycled row so getView skips findViewById.
		 */
		public ImageView imgAvatar;
		public TextView txtNickname;
		public TextView txtReplyTime;
		public TextView txtFloor;
		public TextView txtContent;
		public LinearLayout connLayout;
		public LinearLayout attachLayout;
		/**
		 * Exactly three slots, filled in getView from the first three attachments.
		 */
		public ImageView[] attImages;
	}

	/**
	 * 问答详情评论列表适配器
	 * 
	 */
	public class SnsQuestionDetailReplyAdapter extends BaseAdapter {

		/**
		 * Points at the activity's mData and is replaced by forceRefresh, so appending to mData
		 * shows up after notifyDataSetChanged.
		 */
		private ArrayList<ReplyNode> data;

		private LayoutInflater mInflater;

		private Context context;

		private SocialCalorieListBuilder sBuilder;

		/**
		 * 
		 * @param ctx:
		 *            The context for LayoutInflater
		 * @param replies:
		 *            A ArrayList of the replies to the question.
		 */
		public SnsQuestionDetailReplyAdapter(Context ctx, ArrayList<ReplyNode> replies) {
			data = replies;
			context = ctx;
			mInflater = LayoutInflater.from(ctx);
			// One calorie-list builder is shared by all rows.
			sBuilder = new SocialCalorieListBuilder(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null only when the list is empty.
			return (data.size() > 0) ? data.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Swaps in a new list, used when a first page replaces the old replies.
		 */
		public void forceRefresh(ArrayList<ReplyNode> replies) {
			data = replies;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			DetailReplyHolder holder = null;
			// Rows are recycled, so every field below is reset for each position rather than only
			// set when present.
			if (convertView == null) {
				holder = new DetailReplyHolder();
				convertView = mInflater.inflate(R.layout.sns_item_reply, null);

				holder.imgAvatar = (ImageView) convertView
						.findViewById(R.id.sns_reply_avatar);
				holder.txtNickname = (TextView) convertView
						.findViewById(R.id.sns_reply_nick);
				holder.txtReplyTime = (TextView) convertView
						.findViewById(R.id.sns_reply_reply_time);
				holder.txtContent = (TextView) convertView
						.findViewById(R.id.sns_reply_reply_txt);
				holder.connLayout = (LinearLayout) convertView
						.findViewById(R.id.sns_reply_conn_calorie_lay);
				holder.txtFloor = (TextView) convertView
						.findViewById(R.id.sns_reply_floor);
				holder.attachLayout = (LinearLayout) convertView
						.findViewById(R.id.sns_reply_attach_lay);
				ImageView img1 =(ImageView) convertView.findViewById(R.id.attach_reply_img1);
				ImageView img2 =(ImageView) convertView.findViewById(R.id.attach_reply_img2);
				ImageView img3 =(ImageView) convertView.findViewById(R.id.attach_reply_img3);
				holder.attImages = new ImageView[]{img1,img2,img3};
				convertView.setTag(holder);
			} else {
				holder = (DetailReplyHolder) convertView.getTag();
			}
			
			// Copied into a final local so the attachment click listener can capture it.
			final int pos =position;
			
			// set avatar
			ReplyNode mNode = data.get(position);
			String iconUrl = AppUtil.getUserAvatarUrl(mNode.getReplyerUid());
			// Shows a default avatar before the async load so a recycled row does not briefly show
			// another user's picture.
			holder.imgAvatar.setImageResource(R.drawable.sns_icn_avatar_female);
			imageLoader.displayImage(iconUrl, holder.imgAvatar);
			holder.txtNickname.setText(mNode.getReplyNick());
			holder.txtReplyTime.setText(CalendarUtil.getHumanDate(mNode.getReplyTime(), context));
			// Floors are counted from 1, so position 0 shows floor 1.
			holder.txtFloor.setText(context.getResources().getString(R.string.sns_floor, String.valueOf(pos+1)));
			holder.txtContent.setText(mNode.getReplyCont());

			ArrayList<SimpleCalorieNode> mConn = mNode.getConnList();
			// Old calorie rows are cleared every time, even when this reply has none.
			holder.connLayout.removeAllViews();
			if(mConn != null && mConn.size() > 0){
				sBuilder.buildCalorieListView( holder.connLayout, mConn);
			}
			
			ArrayList<AttachmentNode> attList =mNode.getAttachList();
			if(attList !=null && attList.size() > 0){
				displayViewStatus(holder.attachLayout, true);
				int num =attList.size();
				for(int i =0; i < num; i++){
					holder.attImages[i].setVisibility(View.VISIBLE);
					String mUrl ="http://pd.app.example" +attList.get(i).getWebUrl()+"!icons";
					holder.attImages[i].setImageResource(R.drawable.icn_attach_add);
					imageLoader.displayImage(mUrl, holder.attImages[i]);
				}
				// A recycled row may still show more pictures than this reply has.
				for(int i =num; i < holder.attImages.length; i++){
					holder.attImages[i].setVisibility(View.GONE);
				}
				// Opens the viewer with this reply's pictures, using its index in data.
				holder.attachLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openAttachmentViewPager(pos);
					}
				});
			}else{
				displayViewStatus(holder.attachLayout, false);
			}
			return convertView;
		}
	}

	/**
	 * 返回键：菜单打开时关闭菜单，否则退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the panel if open, else leaves the screen. true is returned for every key,
		// so no key event passes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isShowingMenu) {
				closeMoreActionsPanel();
			} else {
				exitDetailScreen();
			}
		}
		return true;
	}

	/**
	 * Runs for every Handler message, success or failure, so pull indicators stop and the loading
	 * view hides whatever the result.
	 */
	private void onLoadedPulling(){
		mPullListView.stopRefresh();;
		mPullListView.stopLoadMore();
		// Load-more stays off until the first response and is turned on after any message.
		mPullListView.setPullLoadEnable(true);
		mPullListView.setRefreshTime(getString(R.string.xlistview_footer_just));
		displayViewStatus(loadingView, false);
	}
	
	/**
	 * 用户下拉刷新，初始化数据
	 */
	@Override
	public void onRefresh() {
		// Resets the selection and the cursor so the next request reloads the question and its
		// first page.
		lastListPosition= -1;
		lastReplyIndex =0;
		// The request is posted 2000 ms later on the main thread's Handler rather than sent at
		// once.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestQuestionData();
			}
		}, 2000);

	}

	/**
	 * 用户上拉刷新，获取更多数据
	 */
	@Override
	public void onLoadMore() {
		// Keeps the current cursor, so this fetches replies after the last one received.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestQuestionData();
			}
		}, 2000);
	}

	/**
	 * SubScreen control Handler message
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		// The return value false tells the Handler the message was not fully consumed.
		onLoadedPulling();
		switch (msg.what) {
		case MsgCode.SYSTEM_MAINTAINING:
			ToastUtil.ShowToast(getApplicationContext(),ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		case MsgCode.DELETE_DIRTY_TOPIC_OK: {
			LogUtil.ShowLog("DELETE_DIRTY_TOPIC_OK");
			// A count above 0 reloads from the first page; 0 or less shows a generic error.
			int mDeleted = (Integer) msg.obj;
			if(mDeleted > 0){
				onRefresh();
			}else{
				ToastUtil.ShowToast(getApplicationContext(), R.string.ui_hint_error);
			}
		}
			break;
		case MsgCode.DELETE_DIRTY_TOPIC_ERR:
			ToastUtil.ShowToast(getApplicationContext(),ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		case MsgCode.DELETE_DIRTY_TOPIC_FAIL:
			ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
			break;
		case MsgCode.ALSO_ASK_THE_QUESTION_OK:
			// msg.obj must be an Integer here; it is only logged.
			int mResult = (Integer) msg.obj;
			ToastUtil.ShowToast(this,R.string.sns_ask_succ);
			LogUtil.ShowLog("ALSO_ASK_THE_QUESTION_OK = "+ mResult);
		    break;
		case MsgCode.ALSO_ASK_THE_QUESTION_ERR:
		    ToastUtil.ShowToast(getApplicationContext(),ErrorMsg.getErrorMessage((String) msg.obj));
		    break;
		case MsgCode.ALSO_ASK_THE_QUESTION_FAIL:
			ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
		    break;
		case MsgCode.ACTION_ON_REPLY_OK:
			ActionNode mActionNode = (ActionNode) msg.obj;
			LogUtil.ShowLog("ActionNode="+mActionNode.toString());
			ToastUtil.ShowToast(this,R.string.sns_actions_succ);
			break;
		case MsgCode.ACTION_ON_REPLY_ERR:
			ToastUtil.ShowToast(getApplicationContext(),ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		case MsgCode.ACTION_ON_REPLY_FAIL:
			ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
			break;
		case MsgCode.QA_REPLY_LIST_OK:
			ArrayList<ReplyNode> mReplyList = (ArrayList<ReplyNode>) msg.obj;
			// Appends to mData, which the adapter shares, and moves the cursor to the last new
			// reply's id. An empty page shows a toast and leaves the cursor unchanged.
			if (mReplyList != null && mReplyList.size() > 0) {
				mData.addAll(mReplyList);
				lastReplyIndex =mReplyList.get(mReplyList.size()-1).getReplyId();
				mAdapter.notifyDataSetChanged();
			} else {
				ToastUtil.ShowToast(getApplicationContext(), R.string.sns_no_list);
			}
			break;
		case MsgCode.QA_REPLY_LIST_ERR:
			ToastUtil.ShowToast(getApplicationContext(),ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		case MsgCode.QA_REPLY_LIST_FAIL:
			ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
			break;
		case MsgCode.QA_PARENT_OK:
			QuestionParentNode mParent =(QuestionParentNode) msg.obj;
			// The server's copy replaces the topic passed in, and the attachment list is copied
			// from the parent node before the header is rebuilt.
			mTopic =mParent.getQuestionParent();
			mTopic.setConnList(mParent.getQuestionParent().getConnList());
			mTopic.setAttachList(mParent.getAttachList());
			ArrayList<ReplyNode> mReply = mParent.getReplyList();
			if(mReply != null && mReply.size() > 0){
				// mData is replaced, not cleared and refilled, so it is handed to forceRefresh to
				// keep the adapter and later lookups on the same list.
				mData   = mReply;
				lastReplyIndex =mReply.get(mReply.size() -1).getReplyId();
				mAdapter.forceRefresh(mReply);
			}
			// Header, calorie list and pictures are rebuilt after mTopic is replaced.
			buildQuestionHeader();
			buildQuestionConnectedCalorie();
			buildQuestionParentAttach();
			break;
		case MsgCode.QA_PARENT_ERR:
			ToastUtil.ShowToast(getApplicationContext(),ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		case MsgCode.QA_PARENT_FAIL:
			ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
			break;
		default:
			break;
		}
		return false;
	}
}
