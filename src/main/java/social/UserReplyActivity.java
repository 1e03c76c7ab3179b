/*
 * Lists the answers a given user has posted, 20 per request, in a pull-to-refresh list. A refresh
 * resets the cursor and, after a 2-second delay, asks FeedControl for the first page; load-more,
 * by pull or by scrolling to the bottom, asks for the page after lastIndex. Replies arrive on
 * mHandler: a non-empty OK page replaces the rows when it is the first one after a refresh and is
 * appended otherwise. Tapping an answer opens the detail screen of the question it belongs to,
 * built from that answer's question id alone.
 */
package social;

import adapter.SnsUserReplyAdapter;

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

import httpnode.ForumTopicNode;
import httpnode.ReplyNode;
import httpnode.UserInfoNode;

import java.util.ArrayList;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;

import pull_listview.XListView;

import util.ToastUtil;

/**
 * 
 * 他（她）的答
 * 
 * */
public class UserReplyActivity extends BaseActivity implements
		XListView.IXListViewListener, Handler.Callback {

	private FeedControl mControl;
	private Handler mHandler;

	/**
	 * The adapter is built on this same list, so rows added or cleared here show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<ReplyNode> mData;
	private XListView mPullListView;
	private SnsUserReplyAdapter mAdapter;
	private LinearLayout loadingView;

	/**
	 * objUid is whose answers are listed; lastIndex is the answer-id cursor, 0 for the first page.
	 */
	private int objUid, lastIndex;
	/**
	 * When set, the next non-empty page clears the old rows before its own are added.
	 */
	private boolean isHeadPull;
	// A refresh or load-more is on its way; every reply ends it.
	private boolean isLoading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_user_reply);
		initUserReplyParam();
		initUserReplyViews();
		displayViewStatus(loadingView, true);
		// The first page goes through the same path as a pull refresh, with the full-screen
		// loading view shown until a reply arrives.
		onRefresh();
	}

	private void initUserReplyParam() {
		Intent intent = getIntent();
		if (intent != null) {
			objUid = intent.getIntExtra("msm_parm", 0);
		}

		if (objUid == 0) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_opt_err);
		}
	}

	/**
	 * 初始化View
	 */
	private void initUserReplyViews() {
		lastIndex = 0;
		isHeadPull = true;

		mHandler = new Handler(this);
		mControl = new FeedControl(this, mHandler);
		mData = new ArrayList<ReplyNode>();
		mAdapter = new SnsUserReplyAdapter(this, mData);

		loadingView = (LinearLayout) findViewById(R.id.sns_user_reply_loading);
		// Back cancels the request and any delayed one before closing.
		findViewById(R.id.sns_user_reply_back_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						exitReplyScreen();
					}
				});

		mPullListView = (XListView) findViewById(R.id.sns_user_reply_listview);
		mPullListView.setXListViewListener(this);
		// Pull-up load-more stays off until the first reply, when onLoadedPulling turns it on.
		mPullListView.setPullLoadEnable(false);
		mPullListView.setPullRefreshEnable(true);
		mPullListView.setAdapter(mAdapter);

		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// 减去下拉刷新的头部
						openQuestionDetailScreen(position - 1);
					}
				});

		mPullListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires once scrolling settles with the last position the list reports in view, so
				// reaching the end loads more without a pull.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)) {

					autoLoadMoreButtom();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 进入问题详情
	 */
	private void openQuestionDetailScreen(int pos) {
		// Position 0 is the refresh header, which the offset turns into -1 and which opens
		// nothing; list position 1 maps to mData index 0.
		if (pos != -1) {
			ReplyNode mNode = mData.get(pos);

			// Only the question id is copied into a fresh topic node, so the detail screen gets
			// that id and none of the other topic fields.
			ForumTopicNode mTopic = new ForumTopicNode();
			mTopic.setQaID(mNode.getQaID());

			Intent intent = new Intent();
			intent.setClass(this, QuestionDetailActivity.class);
			intent.putExtra("msm_parm", mTopic);
			startActivity(intent);
		}
	}

	/**
	 * 页面退出，清理请求
	 */
	private void exitReplyScreen() {
		mControl.cancelRequest();
		// Removing all callbacks also drops a delayed request that has not been sent yet.
		mHandler.removeCallbacksAndMessages(null);
		finish();
	}

	/**
	 * pull完毕
	 */
	private void onLoadedPulling() {
		isLoading = false;
		// Load-more is enabled after any reply, even an error or an empty page.
		mPullListView.setPullLoadEnable(true);
		mPullListView.stopRefresh();
		mPullListView.stopLoadMore();
		mPullListView.setRefreshTime(getString(R.string.xlistview_footer_just));

		displayViewStatus(loadingView, false);
	}

	/**
	 * 请求数据
	 */
	private void requestUserReply() {
		UserInfoNode myNode = MsmApplication.getInstance().getUserInfo();
		// 20 is the page size; a lastIndex of 0 asks for the first page.
		mControl.getUserReplyList(myNode.getUid(), objUid, lastIndex,
				myNode.getDevice(), myNode.getToken(), 20);
	}

	/**
	 * 滚动到底部自动加载
	 */
	private void autoLoadMoreButtom() {
		// Nothing is sent while an earlier request is on its way.
		if (isLoading) {
			return;
		}
		isLoading = true;
		mPullListView.displayFooterLoadingView();
		requestUserReply();
	}

	@Override
	public void onRefresh() {
		lastIndex = 0;
		isHeadPull = true;
		isLoading = true;
		// A load-more still on its way is dropped, so its page cannot land after the reset.
		mControl.cancelRequest();
		// Clearing the handler also cancels an earlier delayed refresh or load-more, so repeated
		// pulls send a single request.
		mHandler.removeCallbacksAndMessages(null);
		// The request goes out 2 seconds later; isLoading is already set, so scroll-triggered
		// loads are turned away until then.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				requestUserReply();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		if (isLoading) {
			return;
		}
		// Unlike the scroll path, this one waits 2 seconds before sending and does not call
		// displayFooterLoadingView.
		isLoading = true;
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				requestUserReply();
			}
		}, 2000);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		// Runs before the switch, so loading ends for every message code, including ones the
		// switch does not handle.
		onLoadedPulling();
		switch (msg.what) {
		case MsgCode.SYSTEM_MAINTAINING:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg
					.getErrorMessage((String) msg.obj));
			break;
		case MsgCode.GET_USER_REPLY_LIST_OK:
			ArrayList<ReplyNode> mList = (ArrayList<ReplyNode>) msg.obj;
			if (mList != null && mList.size() > 0) {
				// isHeadPull is cleared only by a non-empty page, so after an empty refresh reply
				// the next page still clears the old rows.
				if (isHeadPull) {
					mData.clear();
					isHeadPull = false;
				}

				// The getAnswerID of the last answer becomes the cursor. If a page ends with id
				// 640, the next request passes 640.
				lastIndex = mList.get(mList.size() - 1).getAnswerID();
				mData.addAll(mList);
				mAdapter.notifyDataSetChanged();
			} else {
				// An empty page leaves the rows and cursor unchanged, so the next load-more asks
				// for the same page again.
				ToastUtil.ShowToast(getApplicationContext(), R.string.sns_no_list);
			}
			break;
		case MsgCode.GET_USER_REPLY_LIST_ERR:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg
					.getErrorMessage((String) msg.obj));
			break;
		case MsgCode.GET_USER_REPLY_LIST_FAIL:
			// Unlike the ERR and maintenance cases, which map a code through ErrorMsg, the FAIL
			// payload is shown directly as the toast text.
			ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
			break;
		}
		return false;
	}
}
