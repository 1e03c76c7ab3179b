/*
 * Shows a pull-to-refresh list of users who also asked the question whose ID arrives in the
 * intent, and opens a user's home screen on tap. onRefresh and onLoadMore each schedule
 * requestAskerListData on the handler after two seconds, and QuestionControl reports back through
 * the same Handler to handleMessage. lastIndex is the paging cursor, and isHeadPull tells
 * handleMessage whether the next non-empty page replaces the list or is appended. The adapter
 * shares mData with the activity, so handleMessage only notifies it after changing the list.
 */
package social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import httpcontrol.ErrorMsg;
import httpcontrol.MsgCode;
import httpcontrol.QuestionControl;

import httpnode.UserEasyNode;
import httpnode.UserInfoNode;

import java.util.ArrayList;
import java.util.List;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;

import pull_listview.XListView;

import util.AppUtil;
import util.CalendarUtil;
import util.ToastUtil;

/**
 * 提问者列表界面
 *
 */
public class QuestionAskersActivity extends BaseActivity implements View.OnClickListener, Handler.Callback, XListView.IXListViewListener
{	
	private SnsAskersAdapter mAdapter;		
	private XListView mPullListView;	
	private LinearLayout loadingView;

	private ArrayList<UserEasyNode> mData;				// 列表数据
	private Handler mHandler;
	private QuestionControl mControl;

	/**
	 * lastIndex is the ID of the last loaded entry, sent as the paging cursor, with 0 for the
	 * first page.
	 */
	private int lastIndex, questionID;			// 最后一条记录ID, 问题ID
	/**
	 * Set by onRefresh and cleared once a non-empty page has replaced the data.
	 */
	private boolean	isHeadPull;						// 是否是刷新

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_asker_list);
		parseAskersParam();
		initAskersViews();
		displayViewStatus(loadingView, true);
		onRefresh();
	}

	private void parseAskersParam()
	{
		if(getIntent() != null)
		{
			questionID = getIntent().getIntExtra("msm_parm", 0);
		}
		// A missing or non-positive ID shows a toast and finishes; finish does not end onCreate,
		// so the setup below and the first refresh still run.
		if(questionID <= 0)
		{
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_opt_err);
			finish();
		}
		// 重置变量
		lastIndex = 0;				
		isHeadPull = true;
		mHandler = new Handler(this);
		mData = new ArrayList<UserEasyNode>();
		mControl = new QuestionControl(this, mHandler);
		mAdapter = new SnsAskersAdapter(this, mData);
	}

	private void initAskersViews()
	{
		findViewById(R.id.sns_askers_back_btn).setOnClickListener(this);
		loadingView = (LinearLayout) findViewById(R.id.sns_askers_loading);

		mPullListView = (XListView)findViewById(R.id.sns_askers_listview);
		mPullListView.setXListViewListener(this);
		// Loading more stays off until the first response, when onLoadedPulling turns it on.
		mPullListView.setPullLoadEnable(false);
		mPullListView.setPullRefreshEnable(true);
		mPullListView.setAdapter(mAdapter);
		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position从 1开始
				openUserHomeScreen(position - 1);
			}
		});
	}   

	// 打开动态界面
	private void openUserHomeScreen(int pos)
	{
		Intent intent = new Intent(this, UserHomeActivity.class);
		UserEasyNode mNode = mData.get(pos);
		intent.putExtra("msm_parm", mNode.getUid());
		intent.putExtra("msm_opt", mNode.getNickname());
		startActivity(intent);
	}

	private void requestAskerListData()
	{
		UserInfoNode mUser = MsmApplication.getInstance().getUserInfo();
		// Asks for up to 20 entries after lastIndex.
		mControl.getAlsoAskersList(mUser.getUid(), questionID, lastIndex, mUser.getDevice(), 20);
	}   

	private void exitAskerScreen()
	{		
		mControl.cancelRequest();
		finish();
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.sns_askers_back_btn: // 返回
			exitAskerScreen();
			break;
		}		
	}

	/**
	 * Called for every handler message, success or error, so both spinners stop and loading more
	 * is enabled either way.
	 */
	private void onLoadedPulling()
	{
		// 这个应该放在请求完成之后才调用
		mPullListView.setPullLoadEnable(true);
		mPullListView.stopRefresh();
		mPullListView.stopLoadMore();
		mPullListView.setRefreshTime(getString(R.string.xlistview_footer_just));
		displayViewStatus(loadingView, false);
	}

	// 下拉刷新
	public void onRefresh()
	{
		// 重置变量
		lastIndex = 0;				
		isHeadPull = true;
		// Waits two seconds before requesting; the pull header stays until handleMessage calls
		// onLoadedPulling.
		mHandler.postDelayed(new Runnable()
		{
			public void run()
			{			
				requestAskerListData(); 
			}
		}, 2000);
	}

	// 上拉加载
	public void onLoadMore()
	{
		// Keeps lastIndex and isHeadPull as they are, so the next page is appended.
		mHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				requestAskerListData();
			}
		}, 2000);
	}

	// 消息响应
	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg)
	{
		onLoadedPulling();
		switch(msg.what)
		{
		case MsgCode.SYSTEM_MAINTAINING: // 系统错误
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		case MsgCode.GET_ALSO_ASKERS_OK:			// 获取列表
			ArrayList<UserEasyNode> mList = (ArrayList<UserEasyNode>) msg.obj;
			// An empty page leaves data and cursor unchanged; after a refresh isHeadPull stays
			// true, so old entries remain on screen.
			if(mList != null && mList.size() > 0)
			{
				if(isHeadPull)
				{
					mData.clear();
					isHeadPull = false;
				}
				mData.addAll(mList);
				// If the last entry of a page has ID 87, the next load asks for entries after 87.
				lastIndex = mList.get(mList.size()-1).getSomeID();
				mAdapter.notifyDataSetChanged();
			}
			else
			{
				ToastUtil.ShowToast(getApplicationContext(), R.string.sns_no_list);
			}
			break;
		case MsgCode.GET_ALSO_ASKERS_ERR: // 服务器错误
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		case MsgCode.GET_ALSO_ASKERS_FAIL:		// 获取列表失败
			ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
			break;
		}
		return false;
	}

	public class SnsAskersAdapter extends BaseAdapter
	{
		private Context context;
		private List<UserEasyNode> data;
		private LayoutInflater mInflater;    

		public SnsAskersAdapter(Context ctx, List<UserEasyNode> parm)
		{
			data 		= parm;
			context		= ctx;
			mInflater    = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount()
		{
			return data.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns null when the list is empty.
			return (data.size()>0?data.get(position):null);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			AskerListViewHolder holder;
			// Inflates and looks up the row views only for a new row; recycled rows reuse the
			// holder stored as the tag.
			if (convertView == null)
			{
				holder = new AskerListViewHolder();  
				convertView = mInflater.inflate(R.layout.sns_item_asker_list, null);
				holder.imgAvatar  = (ImageView) convertView.findViewById(R.id.sns_item_asker_avatar);
				holder.txtNickname = (TextView) convertView.findViewById(R.id.sns_item_asker_nick);
				holder.txtAskTime  = (TextView) convertView.findViewById(R.id.sns_item_asker_time);
				holder.txtInfo  = (TextView) convertView.findViewById(R.id.sns_item_asker_info);
				holder.btnFollow = (Button) convertView.findViewById(R.id.sns_item_asker_follow);			
				convertView.setTag(holder);
			}
			else
			{
				holder = (AskerListViewHolder) convertView.getTag();
			}
			UserEasyNode mNode = data.get(position);
			// The avatar URL is built from the uid alone.
			String iconPath = AppUtil.getUserAvatarUrl(mNode.getUid());
			imageLoader.displayImage(iconPath, holder.imgAvatar);
			holder.txtNickname.setText(mNode.getNickname());
			holder.txtAskTime.setText(CalendarUtil.getHumanDate(mNode.getSaveTime(), context));
			return convertView;
		}
	}

	/**
	 * Holds a row's views so getView can fill a recycled row without looking them up again.
	 */
	public class AskerListViewHolder
	{
		public ImageView imgAvatar;
		public TextView txtNickname;
		public TextView txtAskTime;
		public TextView txtInfo;
		public Button btnFollow;
	}
}
