/*
 * Shows the forum's selected topics in a pull-to-refresh list, 20 per page. Refresh, pull-up and
 * scroll-to-bottom all lead to requestBestQuestionData. Each reply comes back through
 * handleMessage on the activity's own Handler. isLoading keeps at most one request pending.
 * isHeadPull makes the next non-empty page replace the list instead of extending it, and lastIndex
 * carries the paging cursor between requests.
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

import util.ToastUtil;

public class QuestionBestActivity extends BaseActivity implements Handler.Callback,
		XListView.IXListViewListener {

	// 控制类
	private QuestionControl mControl;
	private Handler mHandler;

	// 当前最后一条ID
	private int lastIndex;
	private XListView mPullListView;
	private SnsForumHomeAdapter mAdapter;

	private LinearLayout loadingView;
	private ArrayList<ForumTopicNode> mBestList;
	/**
	 * True from a refresh until the first non-empty page arrives, which clears mBestList before
	 * adding. An empty refresh page leaves the old topics showing.
	 */
	private boolean isHeadPull;
	// A refresh or load-more is on its way; every reply ends it.
	private boolean isLoading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_form_best);
		initBestParam();
		displayViewStatus(loadingView, true);
		onRefresh();
	}

	/**
	 * 初始化
	 * 
	 */
	private void initBestParam() {
		findViewById(R.id.sns_best_btn_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						exitBestScreen();
					}
				});
		lastIndex = 0;
		isHeadPull = true;
		mHandler = new Handler(QuestionBestActivity.this);
		mControl = new QuestionControl(getApplicationContext(), mHandler);
		mBestList = new ArrayList<ForumTopicNode>();
		mAdapter = new SnsForumHomeAdapter(this, mBestList);

		loadingView = (LinearLayout) findViewById(R.id.sns_best_loading);
		mPullListView = (XListView) findViewById(R.id.sns_best_selectedlistview);
		mPullListView.setXListViewListener(QuestionBestActivity.this);
		// Pull-up loading stays off until onLoadedPulling turns it on after the first reply.
		mPullListView.setPullLoadEnable(false);
		mPullListView.setPullRefreshEnable(true);
		mPullListView.setAdapter(mAdapter);
		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one ahead of mBestList indexes, so position 1 opens topic 0;
				// position 0 maps to -1 and is ignored.
				openQuestionBestDetailScreen(position - 1);
			}
		});
		mPullListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// An idle stop with the last row in view loads more at once, without onLoadMore's
				// 2000 ms delay.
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
	 * 打开精选帖子的详情帖子
	 * 
	 * @param pos
	 */
	private void openQuestionBestDetailScreen(int pos) {
		if (pos != -1) {
			ForumTopicNode mNode = mBestList.get(pos);
			Intent intent = new Intent();
			intent.setClass(QuestionBestActivity.this,
					QuestionDetailActivity.class);
			intent.putExtra("msm_parm", mNode);
			startActivity(intent);
		}
	}

	/**
	 * 
	 * ==功能==<br>
	 * 请求精选的帖子数据
	 * 
	 * 
	 */
	private void requestBestQuestionData() {
		// The uid and device come from the application's current user, which must be set before
		// any request.
		UserInfoNode mUser = MsmApplication.getInstance().getUserInfo();
		mControl.getBestTopicList(mUser.getUid(), lastIndex, mUser.getDevice(),
				20);
	}

	/**
	 * 
	 * ==功能==<br>
	 * 下拉还原
	 * 
	 */
	private void onLoadedPulling() {
		// Runs for every reply, so isLoading is cleared and both spinners stop on success, error,
		// failure or an unknown code alike.
		isLoading = false;
		mPullListView.setPullLoadEnable(true);
		mPullListView.stopRefresh();
		mPullListView.stopLoadMore();
		mPullListView.setRefreshTime(getString(R.string.xlistview_footer_just));
		displayViewStatus(loadingView, false);
	}

	/**
	 * 
	 * ==功能==<br>
	 * 退出当前页面
	 * 
	 * 
	 */
	private void exitBestScreen() {
		// Cancelling the request and clearing the Handler queue stops a queued delayed request or
		// a late reply from running after finish.
		mControl.cancelRequest();
		mHandler.removeCallbacksAndMessages(null);
		finish();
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
		requestBestQuestionData();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		lastIndex = 0;
		isHeadPull = true;
		// Setting isLoading before the 2000 ms wait keeps scroll and pull-up from sending a
		// load-more in the meantime.
		isLoading = true;
		// A load-more still on its way is dropped, so its page cannot land after the reset.
		mControl.cancelRequest();
		// Also drops any delayed request still queued, so repeated refreshes within 2000 ms send
		// one request.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestBestQuestionData();
			}
		}, 2000);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		if (isLoading) {
			return;
		}
		isLoading = true;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestBestQuestionData();
			}
		}, 2000);
	}

	/**
	 * 接口回调
	 */
	@SuppressWarnings({ "unused", "unchecked" })
	@Override
	public boolean handleMessage(Message msg) {
		onLoadedPulling();
		switch (msg.what) {
		// 网络错误
		case MsgCode.SYSTEM_MAINTAINING:
			ToastUtil.ShowToast(getApplicationContext(),
					ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		// 获取精选帖子数据成功
		case MsgCode.GET_SELECTED_TOPIC_OK:
			ArrayList<ForumTopicNode> mList = (ArrayList<ForumTopicNode>) msg.obj;
			if (mList != null && mList.size() > 0) {
				if (isHeadPull) {
					mBestList.clear();
					isHeadPull = false;
				}
				// The last topic's qaID becomes the next cursor; a null or empty page changes
				// neither the list nor lastIndex.
				lastIndex = mList.get(mList.size() - 1).getQaID();
				mBestList.addAll(mList);
				mAdapter.notifyDataSetChanged();
			}
			break;
		case MsgCode.GET_SELECTED_TOPIC_ERR:
			ToastUtil.ShowToast(getApplicationContext(),
					ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		// 获取精选帖子数据出错
		case MsgCode.GET_SELECTED_TOPIC_FAIL:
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
