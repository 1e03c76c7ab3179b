/*
 * Builds the signed-in user's home screen: a header with avatar and nickname, and a list of
 * shortcut rows that open other screens. onCreate fills the row list, binds it to the adapter,
 * shows the header from the cached user info in MsmApplication, requests the server counts and
 * registers a receiver. Server replies come back through the Handler to handleMessage, and
 * "online" broadcasts arrive at the receiver. Both rebuild the rows and redisplay the header from
 * that cache. A uid above zero in the cached info counts as logged in and gates several rows.
 */
package social;

import adapter.UserHomeAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import httpcontrol.ErrorMsg;
import httpcontrol.MsgCode;
import httpcontrol.UserControl;

import httpnode.UserInfoNode;

import java.util.ArrayList;

import msm.immdo.com.AssitMainActivity;
import msm.immdo.com.BaseActivity;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.PlanMainActivity;
import msm.immdo.com.R;
import msm.immdo.com.SettingActivity;
import msm.immdo.com.WebBrowserScreen;
import msm.immdo.com.WeightArtActivity;

import node.BodyNode;
import node.ViewNode;

import sqlite.BodyController;

import util.AppUtil;
import util.CalendarUtil;
import util.LogUtil;
import util.SystemUtil;
import util.ToastUtil;

public class UserHomeActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {
	/**
	 * Marks stored on each row by buildDefaultUserData and matched in doListViewItemAction; a
	 * row's action depends only on its mark, not on its position in the list.
	 */
	private static final int ITEM_WEIGHT = 20;
	private static final int ITEM_PLAN = 21;
	private static final int ITEM_ASKED = 22;
	private static final int ITEM_REPLY = 23;
	private static final int ITEM_MESSAGE = 24;
	private static final int ITEM_GROUP = 25;
	private static final int ITEM_MUSIC = 26;
	private static final int ITEM_VENUE = 27;
	private Button btnNeedLogin;
	private ImageView imgAvatar;
	private TextView txtNickname;

	/**
	 * Set in watchOnlineStatus and unregistered in onDestroy; stays null if onCreate never reached
	 * registration.
	 */
	private ReceiveBroadCast receiveBroadCast;
	/**
	 * Copied from the cached user info on each displayUserInfoViews call, so it holds the viewer's
	 * own uid; passed to sub-screens and compared with the uid of home-data replies.
	 */
	private int objUid;
	private Handler mHandler;
	private UserControl mControl;
	private UserHomeAdapter mAdapter;
	/**
	 * One list instance for the activity's life: the adapter keeps this reference, so rows are
	 * refilled in place rather than replaced.
	 */
	private ArrayList<ViewNode> userDataList;
	private String objNickname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sns_cnt_user_home);
		// The list must exist before initUserHomeParam hands it to the adapter, and
		// displayUserInfoViews must set objUid before requestUserData sends it.
		buildDefaultUserData();
		initUserHomeParam();
		displayUserInfoViews();
		requestUserData();
		watchOnlineStatus();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers an onCreate that stopped before watchOnlineStatus registered the
		// receiver.
		if (receiveBroadCast != null) {
			unregisterReceiver(receiveBroadCast);
		}
	}

	/**
	 * Each call refills the list that the adapter shows. The order of the adds is the order the
	 * rows are shown. Only the asked and reply rows carry a count, taken from the cached user
	 * info. The others show an empty string.
	 */
	private void buildDefaultUserData() {
		UserInfoNode mNode = MsmApplication.getInstance().getUserInfo();
		if (userDataList == null) {
			userDataList = new ArrayList<ViewNode>();
		}
		userDataList.clear();
		ViewNode weightNode = new ViewNode();
		weightNode.setIconResId(R.drawable.icn_pro_weight_art);
		weightNode.setDataNumber("");
		weightNode.setName(getString(R.string.ui_tools_weight_art));
		weightNode.setMarkFlag(ITEM_WEIGHT);
		userDataList.add(weightNode);

		ViewNode askedNode = new ViewNode();
		askedNode.setIconResId(R.drawable.icn_pro_questions);
		askedNode.setDataNumber(mNode.getQuestionNumber());
		askedNode.setName(getString(R.string.sns_my_ask));
		askedNode.setMarkFlag(ITEM_ASKED);
		userDataList.add(askedNode);

		ViewNode replyNode = new ViewNode();
		replyNode.setIconResId(R.drawable.icn_pro_reply);
		replyNode.setDataNumber(mNode.getAnswerNumber());
		replyNode.setName(getString(R.string.sns_usr_reply));
		replyNode.setMarkFlag(ITEM_REPLY);
		userDataList.add(replyNode);

		ViewNode groupNode = new ViewNode();
		groupNode.setIconResId(R.drawable.icn_pro_groups);
		groupNode.setDataNumber("");
		groupNode.setMarkFlag(ITEM_GROUP);
		groupNode.setName(getString(R.string.sns_my_team));
		userDataList.add(groupNode);

		ViewNode nearNode = new ViewNode();
		nearNode.setIconResId(R.drawable.icn_pro_venue);
		nearNode.setDataNumber("");
		nearNode.setName(getString(R.string.ui_my_place));
		nearNode.setMarkFlag(ITEM_VENUE);
		userDataList.add(nearNode);

		ViewNode planNode = new ViewNode();
		planNode.setIconResId(R.drawable.icn_pro_plan);
		planNode.setDataNumber("");
		planNode.setName(getString(R.string.ui_plan_shoushen));
		planNode.setMarkFlag(ITEM_PLAN);
		userDataList.add(planNode);

		ViewNode msgNode = new ViewNode();
		msgNode.setIconResId(R.drawable.icn_pro_msg);
		msgNode.setDataNumber("");
		msgNode.setName(getString(R.string.sns_my_msg));
		msgNode.setMarkFlag(ITEM_MESSAGE);
		userDataList.add(msgNode);

		ViewNode musicNode = new ViewNode();
		musicNode.setIconResId(R.drawable.icn_pro_music);
		musicNode.setDataNumber("");
		musicNode.setName(getString(R.string.ui_sdk_music));
		musicNode.setMarkFlag(ITEM_MUSIC);
		userDataList.add(musicNode);
	}

	/**
	 * The Handler takes this activity as its callback, so UserControl replies run in handleMessage
	 * on the main thread. Item clicks look up the row by position and dispatch on its mark.
	 */
	private void initUserHomeParam() {
		mHandler = new Handler(this);
		mControl = new UserControl(this, mHandler);
		mAdapter = new UserHomeAdapter(getApplicationContext(), userDataList);

		imgAvatar = (ImageView) findViewById(R.id.sns_user_home_avatar);
		btnNeedLogin = (Button) findViewById(R.id.sns_user_home_need_login);
		btnNeedLogin.setOnClickListener(this);
		txtNickname = (TextView) findViewById(R.id.sns_user_home_nick);
		findViewById(R.id.sns_user_home_settings).setOnClickListener(this);
		findViewById(R.id.sns_user_home_toolbox).setOnClickListener(this);

		ListView mListView = (ListView) findViewById(R.id.sns_user_home_main_list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ViewNode mSelected = userDataList.get(position);
				doListViewItemAction(mSelected.getMarkFlag());
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void displayUserInfoViews() {
		UserInfoNode myNode = MsmApplication.getInstance().getUserInfo();
		objUid = myNode.getUid();
		objNickname = myNode.getNickname();

		if (myNode.getUid() > 0) {
			displayViewStatus(btnNeedLogin, false);
			txtNickname.setText(myNode.getNickname());
			String pathUrl = SystemUtil.getLocalAvatarPath(myNode.getUid(),
					false);
			if (SystemUtil.isExisted(pathUrl)) {
				imageLoader.displayImage("file://" + pathUrl, imgAvatar);
			} else {
				imageLoader.displayImage(
						AppUtil.getUserAvatarUrl(myNode.getUid()), imgAvatar);
			}
		} else {
			displayViewStatus(btnNeedLogin, true);
			txtNickname.setText("");
			imgAvatar.setImageBitmap(null);
			imgAvatar.setBackgroundResource(R.drawable.sns_icn_avatar_female);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing when logged out. Sends up to two requests: one fetches the home counts,
	 * answered in handleMessage. The other runs only when the local database holds body data with
	 * a positive height, and uploads height, age, labour, gender and weight with today's date. The
	 * database controller is closed right after the read.
	 */
	private void requestUserData() {
		if (isLogedin()) {
			UserInfoNode myNode = MsmApplication.getInstance().getUserInfo();
			mControl.getUserHomeData(myNode.getUid(), objUid,
					myNode.getDevice(), myNode.getToken());
			BodyController bctl = new BodyController(this);
			BodyNode mBody = bctl.getBasicBodyData(0, 1, true);
			bctl.close();
			if (mBody != null && mBody.getHeight() > 0) {
				mControl.setUserHomeData(myNode.getUid(), mBody.getHeight(),
						mBody.getAge(), CalendarUtil.getNowDateInt(),
						mBody.getLabour(), mBody.getGender(),
						mBody.getWeight(), myNode.getDevice(), myNode.getToken());
			}
		}
	}

	/**
	 * The receiver stays registered until onDestroy, so each "online" broadcast refreshes a screen
	 * that is already open.
	 */
	private void watchOnlineStatus() {
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("online");
		registerReceiver(receiveBroadCast, filter);
	}

	/**
	 * Marks not listed fall through to the default and do nothing.
	 */
	private void doListViewItemAction(int mark) {
		switch (mark) {
		case ITEM_WEIGHT:
			openWeightArtScreen();
			break;
		case ITEM_PLAN:
			openPlanScreen();
			break;
		case ITEM_GROUP:
			openMyTeamList();
			break;
		case ITEM_ASKED:
			openQuestionScreen();
			break;
		case ITEM_REPLY:
			openReplyScreen();
			break;
		case ITEM_MUSIC:
			openMusicScreen();
			break;
		case ITEM_MESSAGE:
			openMessageScreen();
			break;
		case ITEM_VENUE:
			openPlaceScreen();
			break;
		default:
			break;
		}
	}

	private void openPlaceScreen() {
		startActivity(new Intent(this, ClubPOIActivity.class));
	}

	/**
	 * The asked, reply, team and message rows require login; when logged out they show a toast and
	 * open the login screen instead. The other rows open without a check.
	 */
	private void openQuestionScreen() {
		if (isLogedin()) {
			Intent intent = new Intent(this, UserQuestionActivity.class);
			// The viewed uid and nickname go under the "msm_parm" and "msm_opt" extras; the reply
			// and team screens use the same keys.
			intent.putExtra("msm_parm", this.objUid);
			intent.putExtra("msm_opt", this.objNickname);
			startActivity(intent);
		} else {
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_login);
			openLoginScreen();
		}
	}

	private void openReplyScreen() {
		if (isLogedin()) {
			Intent intent = new Intent(this, UserReplyActivity.class);
			intent.putExtra("msm_parm", this.objUid);
			intent.putExtra("msm_opt", this.objNickname);
			startActivity(intent);
		} else {
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_login);
			openLoginScreen();
		}
	}

	private void openWeightArtScreen() {
		startActivity(new Intent(this, WeightArtActivity.class));
	}

	private void openPlanScreen() {
		startActivity(new Intent(this, PlanMainActivity.class));
	}

	private void openMessageScreen() {
		if (isLogedin()) {
			startActivity(new Intent(this, UserMsgHomeActivity.class));
		} else {
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_login);
			openLoginScreen();
		}
	}

	private void openMyTeamList() {
		if (isLogedin()) {
			Intent intent = new Intent();
			intent.setClass(this, UserTeamActivity.class);
			intent.putExtra("msm_parm", this.objUid);
			intent.putExtra("msm_opt", this.objNickname);
			startActivity(intent);
		} else {
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_login);
			openLoginScreen();
		}
	}

	private void openToolScreen() {
		startActivity(new Intent(this, AssitMainActivity.class));
	}

	private void openSettingScreen() {
		startActivity(new Intent(this, SettingActivity.class));
	}

	private void openLoginScreen() {
		startActivity(new Intent(this, LoginActivity.class));
	}

	/**
	 * Shows a toast, then opens the in-app browser with the row title under "msm_action" and the
	 * page address under "msm_parm".
	 */
	private void openMusicScreen() {
		ToastUtil.ShowToast(getApplicationContext(), R.string.ui_sdk_music_tit);
		Intent intent = new Intent();
		intent.setClass(this, WebBrowserScreen.class);
		intent.putExtra("msm_action", getString(R.string.ui_sdk_music));
		intent.putExtra("msm_parm", "http://api.openspeech.cn/kyls/NTJiNTVjYWI=");
		startActivity(intent);
	}
	
	/**
	 * A cached uid above zero is the only login test this screen uses.
	 */
	private boolean isLogedin() {
		UserInfoNode myNode = MsmApplication.getInstance().getUserInfo();
		return (myNode.getUid() > 0 ? true : false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sns_user_home_toolbox:
			openToolScreen();
			break;
		case R.id.sns_user_home_settings:
			openSettingScreen();
			break;
		case R.id.sns_user_home_need_login:
			openLoginScreen();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MsgCode.SYSTEM_MAINTAINING:
			ToastUtil.ShowToast(getApplicationContext(),
					ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		// user home data received
		case MsgCode.GET_USER_HOME_DATA_OK: {
			UserInfoNode mReturn = (UserInfoNode) msg.obj;
			// A null reply, a reply with no positive uid, or one for a uid other than objUid is
			// ignored.
			if (mReturn != null && mReturn.getUid() > 0
					&& mReturn.getUid() == objUid) {
				UserInfoNode mCurrent = MsmApplication.getInstance()
						.getUserInfo();
				// Only the two counts are merged into the cached info; other fields of the reply
				// are dropped.
				mCurrent.setQuestionNumber(mReturn.getQuestionNumber());
				mCurrent.setAnswerNumber(mReturn.getAnswerNumber());
				MsmApplication.getInstance().setUserInfo(mCurrent);
				// Must follow setUserInfo, since the rows read their counts from the cache: a
				// reply with 5 questions shows 5 on the asked row only after this rebuild.
				buildDefaultUserData();
				displayUserInfoViews();
			}
		}
			break;
		case MsgCode.GET_USER_HOME_DATA_ERR:
			// Errors and failures are only logged; the rows keep their earlier counts.
			LogUtil.ShowLog("GET_USER_HOME_DATA_ERR");
			break;
		case MsgCode.GET_USER_HOME_DATA_FAIL:
			LogUtil.ShowLog("GET_USER_HOME_DATA_FAIL");
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Each broadcast rebuilds the rows and header from the cached user info; the "msm_parm" extra
	 * is only logged.
	 */
	private class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("msm_parm");
			LogUtil.ShowLog("BroadcastReceiver from=" + message);
			buildDefaultUserData();
			displayUserInfoViews();
		}
	}
}
