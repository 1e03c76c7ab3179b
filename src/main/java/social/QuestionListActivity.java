/*
 * Lists the topics of one forum board. The board id comes from the msm_parm extra and the title
 * from the msm_action string. Paging works as in QuestionBestActivity: refresh, pull-up and
 * scroll-to-bottom all call requestHomeData, and isLoading keeps at most one request pending.
 * handleMessage ends the loading state, replaces or extends mData, and moves lastIndex to the last
 * topic's qaID. onResume starts a fresh refresh whenever the application's update flag is set.
 */
package social;

import adapter.SnsForumHomeAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import httpcontrol.ErrorMsg;
import httpcontrol.MsgCode;
import httpcontrol.QuestionControl;

import httpnode.ForumTopicNode;
import httpnode.UserInfoNode;

import java.util.ArrayList;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;

import pull_listview.XListView;

import util.LogUtil;
import util.StringUtil;
import util.ToastUtil;

public class QuestionListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, Handler.Callback {

	private Handler mHandler;
	private QuestionControl mControl;

	// 下拉刷新
	private XListView mPullListView;
	private LinearLayout loadingLay;

	// 论坛首页的数据集合
	private ArrayList<ForumTopicNode> mData;

	// 适配器
	private SnsForumHomeAdapter mAdapter;
	private String mScreenTitle;

	// 当前帖子的ID
	private int lastIndex;
	/**
	 * Board id from the msm_parm extra; 0 when that extra is absent.
	 */
	private int mBoardID;
	/**
	 * True from a refresh until the first non-empty page clears mData; an empty refresh page
	 * leaves the old topics showing.
	 */
	private boolean isHeadPull;
	// A refresh or load-more is on its way; every reply ends it.
	private boolean isLoading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_form_home);
		initTopicListParam();
		initTopicListViews();
		displayViewStatus(loadingLay, true);
		onRefresh();
	}

	/**
	 * 
	 * @功能说明：初始化帖子列表的参数
	 * 
	 */
	private void initTopicListParam() {
		// onCreate loads the first page, so a pending update flag must not make onResume load it again.
		MsmApplication.getInstance().setShouldUpdate(false);
		isHeadPull = true;
		lastIndex = 0;
		mHandler = new Handler(QuestionListActivity.this);
		mControl = new QuestionControl(QuestionListActivity.this, mHandler);
		mData = new ArrayList<ForumTopicNode>();
		mAdapter = new SnsForumHomeAdapter(QuestionListActivity.this, mData);

		if (getIntent() != null) {
			Intent intent = getIntent();
			mScreenTitle = intent.getStringExtra("msm_action");
			mBoardID = intent.getIntExtra("msm_parm", 0);
		}
		// Without an msm_action string, the title falls back to the sns_topic_tit resource.
		if (StringUtil.isNull(mScreenTitle)) {
			mScreenTitle = getString(R.string.sns_topic_tit);
		}
	}

	/**
	 * 
	 * @功能说明：初始化帖子列表的Views
	 * 
	 */
	private void initTopicListViews() {
		TextView txtTitle = (TextView) findViewById(R.id.sns_home_top_title_txt);
		txtTitle.setText(mScreenTitle);
		findViewById(R.id.sns_home_back_btn).setOnClickListener(this);
		findViewById(R.id.sns_home_add_btn).setOnClickListener(this);

		loadingLay = (LinearLayout) findViewById(R.id.sns_home_loading_lay);
		mPullListView = (XListView) findViewById(R.id.sns_home_listview);
		mPullListView.setXListViewListener(this);
		// Pull-up loading stays off until the first reply turns it on in onLoadedPulling.
		mPullListView.setPullLoadEnable(false);
		mPullListView.setPullRefreshEnable(true);
		mPullListView.setAdapter(mAdapter);
		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions run one ahead of mData indexes; position 0 gives -1, which
				// openQuestionDetailScreen ignores.
				openQuestionDetailScreen(position - 1);
			}
		});
		mPullListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// An idle stop with the last row in view loads more at once, with no 2000 ms
				// delay.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
					// 当不滚动时
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// 判断是否滚动到底部
						autoLoadMoreButtom();
					}
				}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

	}

	/**
	 * 
	 * ==功能==<br>
	 * 打开发帖子的页面
	 */
	private void openNewQuestionScreen() {
		startActivity(new Intent(QuestionListActivity.this,
				PostQuestionActivity.class));
	}

	/**
	 * 
	 * @功能说明：打开论坛帖子详情页的相关参数
	 * 
	 */
	private void openQuestionDetailScreen(int pos) {
		LogUtil.ShowLog("pos=" + pos);
		if (pos != -1) {
			ForumTopicNode mNode = mData.get(pos);
			Intent intent = new Intent();
			intent.setClass(QuestionListActivity.this,
					QuestionDetailActivity.class);
			intent.putExtra("msm_parm", mNode);
			startActivity(intent);
		}
	}

	/**
	 * 
	 * @功能说明：加载版块下的帖子列表
	 * 
	 */
	private void requestHomeData() {
		UserInfoNode mUser = MsmApplication.getInstance().getUserInfo();
		// Asks for 20 topics of mBoardID at cursor lastIndex, using the current user's uid and
		// device.
		mControl.getHomeBoardTopicList(mUser.getUid(), mBoardID, lastIndex,
				mUser.getDevice(), 20);
	}

	/**
	 * 
	 * @功能说明：退出该页面的处理
	 * 
	 */
	private void exitTopicListScreen() {
		// Clearing the request and the Handler queue stops a delayed request or a late reply from
		// running after finish.
		mControl.cancelRequest();
		mHandler.removeCallbacksAndMessages(null);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sns_home_back_btn:
			exitTopicListScreen();
			break;
		case R.id.sns_home_add_btn:
			openNewQuestionScreen();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @功能说明：结束刷新和加载状态
	 * 
	 */
	private void onLoadedPulling() {
		// Called for every reply, so isLoading and both spinners are reset whatever the outcome.
		isLoading = false;
		mPullListView.setPullLoadEnable(true);
		mPullListView.stopRefresh();
		mPullListView.stopLoadMore();
		mPullListView.setRefreshTime(getString(R.string.xlistview_footer_just));
		displayViewStatus(loadingLay, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is consumed here so a later resume does not refresh again. The list jumps to
		// the top and reloads after onRefresh's 2000 ms delay.
		if (MsmApplication.getInstance().isShouldUpdate()) {
			MsmApplication.getInstance().setShouldUpdate(false);
			displayViewStatus(loadingLay, true);
			mPullListView.setSelection(0);
			onRefresh();
		}
	}

	/**
	 * 
	 * ==功能==<br>
	 * 加载更多
	 * 
	 */
	private void autoLoadMoreButtom() {
		// Nothing is sent while an earlier request is on its way.
		if (isLoading) {
			return;
		}
		isLoading = true;
		mPullListView.displayFooterLoadingView();
		requestHomeData();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		lastIndex = 0;
		isHeadPull = true;
		// Setting isLoading now blocks load-more during the 2000 ms wait before the request.
		isLoading = true;
		// A load-more still on its way is dropped, so its page cannot land after the reset.
		mControl.cancelRequest();
		// Also drops any queued delayed request, so several refreshes within 2000 ms send only
		// one.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestHomeData();
			}
		}, 2000);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		// A pull-up while any request is pending is ignored; otherwise the page is requested after
		// 2000 ms.
		if (isLoading) {
			return;
		}
		isLoading = true;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestHomeData();
			}
		}, 2000);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		onLoadedPulling();
		switch (msg.what) {
		// 获取某个版块下的所有的帖子列表成功
		case MsgCode.GET_BOARD_TOPIC_LIST_OK:
			LogUtil.ShowLog("GET_BOARD_TOPIC_LIST_OK");
			ArrayList<ForumTopicNode> mList = (ArrayList<ForumTopicNode>) msg.obj;
			if (mList != null && mList.size() > 0) {
				if (isHeadPull) {
					mData.clear();
					isHeadPull = false;
				}
				// The last topic's qaID becomes the next cursor; a null or empty page leaves mData
				// and lastIndex unchanged.
				lastIndex = mList.get(mList.size() - 1).getQaID();
				mData.addAll(mList);
				mAdapter.notifyDataSetChanged();
			}
			break;

		// 获取某个版块下的所有的帖子列表错误
		case MsgCode.GET_BOARD_TOPIC_LIST_ERR:
			ToastUtil.ShowToast(getApplicationContext(),
					ErrorMsg.getErrorMessage((String) msg.obj));
			break;

		// 获取某个版块下的所有的帖子列表失败
		case MsgCode.GET_BOARD_TOPIC_LIST_FAIL:
			ToastUtil.ShowToast(getApplicationContext(),
					(String) (msg.obj));
			break;

		default:
			break;
		}
		// Returning false lets the Handler run its own handleMessage as well.
		return false;
	}

}
