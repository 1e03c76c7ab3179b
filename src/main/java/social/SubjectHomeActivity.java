/*
 * Lists subjects page by page in a pull-to-refresh list and opens a free subject's detail screen
 * when it is tapped. Refresh and load-more both post a delayed request on mHandler, and
 * SubjectControl's reply comes back into handleMessage on the same handler. They share the paging
 * state: isHeadPull says the next non-empty page replaces the list, and lastIndex holds the
 * subject id of the last item received, which the next request starts from.
 */
package social;

import adapter.SnsSubjectListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import httpcontrol.ErrorMsg;
import httpcontrol.MsgCode;
import httpcontrol.SubjectControl;

import httpnode.SubjectNode;
import httpnode.UserInfoNode;

import java.util.ArrayList;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;

import pull_listview.XListView;

import util.ToastUtil;

/**
 * 每日经维，及历史专题列表页
 * 
 */
public class SubjectHomeActivity extends BaseActivity implements XListView.IXListViewListener, Handler.Callback {
	private Handler mHandler;
	private XListView mPullListView;
	private SubjectControl mControl;
	private SnsSubjectListAdapter mAdapter;
	private ArrayList<SubjectNode> mData;
	private boolean isHeadPull;
	private int lastIndex;

	private LinearLayout loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_subject_home);

		initSubjectParam();
		initSubjectViews();

		displayViewStatus(loadingView, true);
		onRefresh();

	}

	private void initSubjectParam() {
		mHandler = new Handler(this);
		isHeadPull = true;
		// A lastIndex of 0 makes the request start from the beginning.
		lastIndex = 0;
		mData = new ArrayList<SubjectNode>();
		mAdapter = new SnsSubjectListAdapter(this, mData);
		mControl = new SubjectControl(this, mHandler);
	}

	private void initSubjectViews() {
		loadingView = (LinearLayout) findViewById(R.id.sns_subhome_loading);

		mPullListView = (XListView) findViewById(R.id.sns_subhome_listview);
		mPullListView.setXListViewListener(this);
		// Loading more stays off until the first reply arrives, when onLoadedPulling turns it on.
		mPullListView.setPullLoadEnable(false);
		mPullListView.setPullRefreshEnable(true);
		mPullListView.setAdapter(mAdapter);
		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter position is shifted down by one, so position 0 becomes -1, which
				// openSubjectDetailScreen ignores; position 3 opens mData item 2.
				openSubjectDetailScreen(position - 1);
			}
		});
	}

	private void openSubjectDetailScreen(int pos) {
		if (pos != -1) {
			// Only subjects whose free status is 0 open; any other value shows the not-free
			// message instead.
			if (mData.get(pos).getFreeStatus() == 0) {
				Intent intent = new Intent(this, SubjectDetailActivity.class);
				intent.putExtra("msm_parm", mData.get(pos));
				startActivity(intent);
			}
			else {
				ToastUtil.ShowToast(this, R.string.sns_sub_nofree);
			}
		}
	}

	private void requestSubjectList() {
		final UserInfoNode mUser = MsmApplication.getInstance().getUserInfo();
		// Passes lastIndex and 20, with the global user's uid and device.
		mControl.getHomeSubjectList(mUser.getUid(), lastIndex, mUser.getDevice(), 20);
	}

	/**
	 * Runs for every reply, success or not. It stops both pull indicators, enables loading more,
	 * stamps the refresh time and hides the first-load view.
	 */
	private void onLoadedPulling() {
		mPullListView.setPullLoadEnable(true);
		mPullListView.stopRefresh();
		mPullListView.stopLoadMore();
		mPullListView.setRefreshTime(getString(R.string.xlistview_footer_just));

		displayViewStatus(loadingView, false);
	}

	@Override
	public void onRefresh() {
		// Resetting both fields makes the next non-empty reply replace the list from the start.
		// The request is posted with a 2000 ms delay.
		lastIndex = 0;
		isHeadPull = true;

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestSubjectList();
			}
		}, 2000L);
	}

	@Override
	public void onLoadMore() {
		// Keeps lastIndex, so the request continues after the last subject already received.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestSubjectList();
			}
		}, 2000L);
	}

	@Override
	public boolean handleMessage(Message msg) {
		onLoadedPulling();
		switch (msg.what) {
			case MsgCode.SYSTEM_MAINTAINING:
				ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
				break;
			case MsgCode.GET_HOME_SUBJECT_OK:
				ArrayList<SubjectNode> mList = (ArrayList<SubjectNode>) msg.obj;
				// A null or empty page changes nothing, not even isHeadPull, so after a refresh
				// that returns nothing the old rows stay. Example: a refresh that returns 20
				// subjects, the last with id 57, clears the old rows, adds these 20 and sets
				// lastIndex to 57 for the next load.
				if (mList != null && mList.size() > 0) {
					if (isHeadPull) {
						mData.clear();
						isHeadPull = false;
					}
					lastIndex = mList.get(mList.size() - 1).getSubID();
					mData.addAll(mList);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case MsgCode.GET_HOME_SUBJECT_ERR:
				ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
				break;
			case MsgCode.GET_HOME_SUBJECT_FAIL:
				ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
				break;
			default:
				break;
		}
		return false;
	}
}
