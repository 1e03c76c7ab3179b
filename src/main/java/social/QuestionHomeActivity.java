/*
 * Builds the forum home screen: a grid of boards read from a string array, a row of six hot-group
 * icons fetched from the server, and an ad banner. onCreate sets up data, views and the ad, then
 * requests the hot groups. The reply reaches handleMessage through the activity's Handler, which
 * fills hotGroupList, loads the icons and shows their row. A grid tap turns its position into a
 * board id and opens the best-topics, group-list or topic-list screen. An icon tap opens a group
 * chat only once six groups are held.
 */
package social;

import adapter.BoardHomeAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.wiyun.ad.AdView;

import httpcontrol.ErrorMsg;
import httpcontrol.FeedControl;
import httpcontrol.MsgCode;

import httpnode.GroupNode;
import httpnode.UserInfoNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;

import node.ViewNode;

import util.AppUtil;
import util.LogUtil;
import util.ToastUtil;

/**
 * 
 * ==功能==<br>
 * 论坛(主题帖、精选、群组)模块首页
 * 
 * 
 */
public class QuestionHomeActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener {

	/**
	 * Count of hot groups requested and of icon slots; both drawing the icons and opening a group
	 * need at least this many groups.
	 */
	private static final int DEFAULT_HOT_GROUP_SIZE = 6;
	private Handler mHandler;
	private FeedControl mFeedControl;

	// 推荐的热门群组
	private ImageView img1, img2, img3, img4, img5, img6;
	private LinearLayout advLayout;
	private List<GroupNode> hotGroupList;
	private LinearLayout hotGroupLayout;
	private ArrayList<ViewNode> data;
	private BoardHomeAdapter mAdapter;
	/**
	 * Icon resource for each grid position. The 21 listed icons fill the first slots, and the copy
	 * to 24 leaves the rest 0.
	 */
	private int[] iconList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_forum_grid);
		initForumParam();
		initForumViews();
		initWiyunAdContainer();
		requestHotGroupData();
	}

	/**
	 * 
	 * @功能说明：初始化论坛首页的全局变量
	 * 
	 */
	private void initForumParam() {
		mHandler = new Handler(QuestionHomeActivity.this);
		mFeedControl = new FeedControl(getApplicationContext(), mHandler);
		hotGroupList = new ArrayList<GroupNode>();
		int[] icons = { R.drawable.bc0_latest, R.drawable.bc1_shouyao,
				R.drawable.bc2_titun, R.drawable.bc3_xiongbu,
				R.drawable.bc4_xiaofu, R.drawable.bc5_xiaotui,
				R.drawable.bc6_datui, R.drawable.bc7_gebo,
				R.drawable.bc8_beibu, R.drawable.bc9_xiaba,
				R.drawable.bc10_shencai, R.drawable.bc11_chihuo,
				R.drawable.bc12_qiandao, R.drawable.bc13_pingtai,
				R.drawable.bc14_fangfa, R.drawable.bc15_yinshi,
				R.drawable.bc16_nanshi, R.drawable.bc17_ruanjian,
				R.drawable.bc18_guanggao, R.drawable.bc19_jingyan,
				R.drawable.bc20_qunzuhot };
		// 图标表共 24 项，未设置的项为 0
		iconList = Arrays.copyOf(icons, 24);
		data = new ArrayList<ViewNode>();
		String[] nameList = getResources().getStringArray(
				R.array.forum_board_class);
		ViewNode mNode;
		int num = nameList.length;
		// Each array entry is split on semicolons into name, flag and number, and the flag is
		// parsed as an int. An entry with fewer than three parts or a non-numeric flag throws, and
		// more than 24 entries runs past iconList.
		for (int i = 0; i < num; i++) {
			String[] mSplit = nameList[i].split("\\;");
			mNode = new ViewNode();
			mNode.setName(mSplit[0]);
			mNode.setIconResId(iconList[i]);
			mNode.setMarkFlag(Integer.valueOf(mSplit[1]));
			mNode.setDataNumber(mSplit[2]);
			data.add(mNode);
		}
		// The adapter holds the same data list that openBoardItem reads by position.
		mAdapter = new BoardHomeAdapter(getApplicationContext(), data);
	}

	/**
	 * 
	 * @功能说明：初始化论坛的所有的views及相关的参数
	 * 
	 */
	private void initForumViews() {

		hotGroupLayout = (LinearLayout) findViewById(R.id.sns_grid_grouphot_lay);
		advLayout = (LinearLayout) findViewById(R.id.sns_qa_grid_ads_lay);
		findViewById(R.id.sns_grid_add_btn).setOnClickListener(this);
		img1 = (ImageView) findViewById(R.id.sns_grid_recommgrp1);
		img2 = (ImageView) findViewById(R.id.sns_grid_recommgrp2);
		img3 = (ImageView) findViewById(R.id.sns_grid_recommgrp3);
		img4 = (ImageView) findViewById(R.id.sns_grid_recommgrp4);
		img5 = (ImageView) findViewById(R.id.sns_grid_recommgrp5);
		img6 = (ImageView) findViewById(R.id.sns_grid_recommgrp6);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
		img5.setOnClickListener(this);
		img6.setOnClickListener(this);
		// 热门群组默认是隐藏的，请求成功之后才展示
		displayViewStatus(hotGroupLayout, false);

		GridView mGridView = (GridView) findViewById(R.id.sns_grid_board_gv);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// 打开相应的版块
				openBoardItem(pos);
			}
		});
		// The ad area is shown 3000 ms after the views are set up, whatever the ad request has
		// done by then.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				displayViewStatus(advLayout, true);
			}
		}, 3000);
	}

	/**
	 * 
	 * @功能说明：打开某一个版块
	 * 
	 * @param pos
	 */
	private void openBoardItem(int pos) {
		// Board id is the position plus 20, except that position 0 becomes 0. So 0 gives 0, 1
		// gives 21, 19 gives 39 (best topics) and 20 gives 40 (group list); any other id opens the
		// topic list.
		int mBoardID = pos + 20;
		if (mBoardID == 20) {
			mBoardID = 0;
		}
		Intent intent = new Intent();
		intent.putExtra("msm_parm", mBoardID);
		// The tapped board's data number string goes out as msm_action, which QuestionListActivity
		// reads as its title.
		intent.putExtra("msm_action", data.get(pos).getDataNumber());
		if (mBoardID == 39) {
			intent.setClass(QuestionHomeActivity.this,
					QuestionBestActivity.class);
		} else if (mBoardID == 40) {
			intent.setClass(QuestionHomeActivity.this, GroupListActivity.class);
		} else {
			intent.setClass(QuestionHomeActivity.this,
					QuestionListActivity.class);
		}
		startActivity(intent);
	}

	/**
	 * 
	 * @功能说明：打开发帖页面
	 * 
	 */
	private void openNewQuestionScreen() {
		startActivity(new Intent(QuestionHomeActivity.this,
				PostQuestionActivity.class));
	}

	/**
	 * 
	 * ==功能==<br>
	 * 请求热门头像图标
	 */
	private void requestHotGroupData() {
		UserInfoNode mUser = MsmApplication.getInstance().getUserInfo();
		// Asks for DEFAULT_HOT_GROUP_SIZE groups using the current user's uid and token; the
		// result arrives as one of the GET_HOT_GROUP_LIST messages.
		mFeedControl.getHotGroupList(mUser.getUid(), mUser.getToken(),
				DEFAULT_HOT_GROUP_SIZE);
	}

	/**
	 * 
	 * ==功能==<br>
	 * 展示每个群组头像图标
	 * 
	 */
	private void displayGroupIcons() {
		// With fewer than six groups no icon is loaded, though handleMessage still shows the row.
		// Each cover URL goes through AppUtil and is drawn with the same rounded options.
		if (hotGroupList.size() >= DEFAULT_HOT_GROUP_SIZE) {
			DisplayImageOptions opts = AppUtil.getRoundImageOptions(10);
			GroupNode mNode1 = hotGroupList.get(0);
			String iconUrl1 = AppUtil.getGroupFullCoverUrl(mNode1
					.getCoverUrl());
			imageLoader.displayImage(iconUrl1, img1, opts);
			GroupNode mNode2 = hotGroupList.get(1);
			String iconUrl2 = AppUtil.getGroupFullCoverUrl(mNode2
					.getCoverUrl());
			imageLoader.displayImage(iconUrl2, img2, opts);
			GroupNode mNode3 = hotGroupList.get(2);
			String iconUrl3 = AppUtil.getGroupFullCoverUrl(mNode3
					.getCoverUrl());
			imageLoader.displayImage(iconUrl3, img3, opts);
			GroupNode mNode4 = hotGroupList.get(3);
			String iconUrl4 = AppUtil.getGroupFullCoverUrl(mNode4
					.getCoverUrl());
			imageLoader.displayImage(iconUrl4, img4, opts);
			GroupNode mNode5 = hotGroupList.get(4);
			String iconUrl5 = AppUtil.getGroupFullCoverUrl(mNode5
					.getCoverUrl());
			imageLoader.displayImage(iconUrl5, img5, opts);
			GroupNode mNode6 = hotGroupList.get(5);
			String iconUrl6 = AppUtil.getGroupFullCoverUrl(mNode6
					.getCoverUrl());
			imageLoader.displayImage(iconUrl6, img6, opts);
		}
	}

	/**
	 * 
	 * ==功能==<br>
	 * 展示群组的详情页
	 * 
	 * @param pos
	 */
	private void openGroupScreen(int pos) {
		// With fewer than six groups a tap only shows a toast, so indexes 0 to 5 are used only on
		// a full list.
		if (hotGroupList.size() < DEFAULT_HOT_GROUP_SIZE) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_grp_pull);
		} else {
			Intent intent = new Intent();
			intent.setClass(QuestionHomeActivity.this, GroupChatActivity.class);
			// The chosen GroupNode itself goes to the chat screen as msm_parm.
			intent.putExtra("msm_parm", hotGroupList.get(pos));
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sns_grid_add_btn:
			openNewQuestionScreen();
			break;
		case R.id.sns_grid_recommgrp1:
			openGroupScreen(0);
			break;
		case R.id.sns_grid_recommgrp2:
			openGroupScreen(1);
			break;
		case R.id.sns_grid_recommgrp3:
			openGroupScreen(2);
			break;
		case R.id.sns_grid_recommgrp4:
			openGroupScreen(3);
			break;
		case R.id.sns_grid_recommgrp5:
			openGroupScreen(4);
			break;
		case R.id.sns_grid_recommgrp6:
			openGroupScreen(5);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @功能说明：初始化广告控件区域
	 * 
	 */
	private void initWiyunAdContainer() {
		// This is the layout that initForumViews also holds as advLayout and shows after its 3000
		// ms delay.
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.sns_qa_grid_ads_lay);
		AdView ad = new AdView(QuestionHomeActivity.this);
		ad.setResId("YOUR_WIYUN_RES_ID");
		adLayout.addView(ad, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		ad.requestAd();
		ad.setRefreshInterval(30);
	}

	@SuppressWarnings({ "unused", "unchecked" })
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 获取热门群组头像成功
		case MsgCode.GET_HOT_GROUP_LIST_OK:
			List<GroupNode> mGroups = (ArrayList<GroupNode>) msg.obj;
			if (mGroups != null && mGroups.size() > 0) {
				// The received list replaces hotGroupList wholesale. A null or empty reply keeps
				// the previous list and leaves the row hidden.
				hotGroupList = mGroups;
				displayGroupIcons();
				displayViewStatus(hotGroupLayout, true);
			}
			break;

		// 获取热门群组头像错误
		case MsgCode.GET_HOT_GROUP_LIST_ERR:
			// Error and failure replies are only logged, and the hot-group row stays hidden.
			LogUtil.ShowLog("GET_HOT_GROUP_LIST_ERR");
			break;

		// 获取热门群组头像失败
		case MsgCode.GET_HOT_GROUP_LIST_FAIL:
			LogUtil.ShowLog("GET_HOT_GROUP_LIST_FAIL");
			break;
		case MsgCode.SYSTEM_MAINTAINING:
			ToastUtil.ShowToast(getApplicationContext(),
					ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		default:
			break;
		}
		// Returning false lets the Handler run its own handleMessage as well.
		return false;
	}
}
