/*
 * Shows another user's profile. The uid and nickname arrive as the "msm_parm" and "msm_opt"
 * extras, the avatar and nickname are drawn from them at once, and a home-data request is sent
 * through UserControl. Replies come back on mHandler, whose callback is this activity.
 * handleMessage hides the spinner and, on success, swaps in the returned node only when its uid
 * matches, then fills in the question and answer counts. Each of the three row taps opens another
 * screen and passes it the same uid and nickname under the same extra keys.
 */
package social;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import httpcontrol.ErrorMsg;
import httpcontrol.MsgCode;
import httpcontrol.UserControl;

import httpnode.UserInfoNode;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.GlobalData;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;

import util.AppUtil;
import util.ToastUtil;

/**
 * 
 * 查看他人主页
 * 
 * */
public class UserProfileActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {

	private UserControl mControl;
	private Handler mHandler;

	private ImageView imgAvatar;
	private TextView txtQuestions, txtReply, txtTitle;
	private ProgressBar loadingView;

	/**
	 * Starts with only the uid and nickname from the intent until a matching server node replaces
	 * it; the screens opened from here read their uid and nickname from it.
	 */
	private UserInfoNode mHerInfoNode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_profile);
		// Order matters: the param step builds mHerInfoNode and mControl, which the display and
		// request steps read, and the views must be found before anything is shown in them.
		initProfileParam();
		initProfileViews();
		displayHerAvatarNickName();
		requestUserDataProfile();
	}

	/**
	 * 参数初始化
	 */
	private void initProfileParam() {
		if (getIntent() != null) {
			// A missing uid extra reads as 0, which the check below treats as invalid.
			int herUID = getIntent().getIntExtra("msm_parm", 0);
			String herNick = getIntent().getStringExtra("msm_opt");
			mHerInfoNode = new UserInfoNode();
			mHerInfoNode.setUid(herUID);
			mHerInfoNode.setNickname(herNick);
		}
		if (mHerInfoNode == null || mHerInfoNode.getUid() == 0) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_opt_err);
			// finish only schedules the close, so onCreate still goes on to set up the views and
			// send the request.
			this.finish();
		}

		// Built during onCreate, so handleMessage runs on the main thread and may touch views.
		mHandler = new Handler(this);
		mControl = new UserControl(this, mHandler);
		GlobalData.getGlobalData().setUpdating(false);
	}

	/**
	 * View初始化
	 */
	private void initProfileViews() {
		loadingView = (ProgressBar) findViewById(R.id.sns_her_profile_loading);
		imgAvatar = (ImageView) findViewById(R.id.sns_pro_her_avatar);
		findViewById(R.id.sns_pro_back_btn).setOnClickListener(this);

		findViewById(R.id.sns_pro_her_question_lay).setOnClickListener(this);
		findViewById(R.id.sns_pro_her_reply_lay).setOnClickListener(this);
		findViewById(R.id.sns_pro_her_grp_lay).setOnClickListener(this);

		txtQuestions = (TextView) findViewById(R.id.sns_pro_herask_num);
		txtReply = (TextView) findViewById(R.id.sns_pro_reply_num);
		txtTitle = (TextView) findViewById(R.id.sns_pro_her_nick);
	}

	/**
	 * 显示对方头像、昵称
	 */
	private void displayHerAvatarNickName() {
		imageLoader.displayImage(AppUtil.getUserAvatarUrl(mHerInfoNode.getUid()), imgAvatar);
		txtTitle.setText(mHerInfoNode.getNickname());
	}

	/**
	 * 页面退出，取消请求
	 */
	private void exitProfileScreen() {
		mControl.cancelRequest();
		finish();
	}

	/**
	 * 跳转到他/她的问
	 */
	private void openUserQuestionScreen() {
		Intent intent = new Intent();
		intent.setClass(this, UserQuestionActivity.class);
		intent.putExtra("msm_parm", mHerInfoNode.getUid());
		intent.putExtra("msm_opt", mHerInfoNode.getNickname());
		startActivity(intent);
	}

	/**
	 * 跳转到他/她的答
	 */
	private void openUserReplyScreen() {
		Intent intent = new Intent(this, UserReplyActivity.class);
		intent.putExtra("msm_parm", mHerInfoNode.getUid());
		intent.putExtra("msm_opt", mHerInfoNode.getNickname());
		startActivity(intent);
	}

	/**
	 * 跳转到他/她加入的组
	 */
	private void openGroupListScreen() {
		Intent intent = new Intent(this, UserTeamActivity.class);
		intent.putExtra("msm_parm", mHerInfoNode.getUid());
		intent.putExtra("msm_opt", mHerInfoNode.getNickname());
		startActivity(intent);
	}

	/**
	 * 请求用户个人主页数据
	 */
	private void requestUserDataProfile() {
		displayViewStatus(loadingView, true);
		// The caller's own uid, device and token come from the logged-in user and are sent
		// alongside the viewed uid.
		UserInfoNode myInfo = MsmApplication.getInstance().getUserInfo();
		mControl.getUserHomeData(myInfo.getUid(), mHerInfoNode.getUid(),
				myInfo.getDevice(), myInfo.getToken());
	}

	/**
	 * 显示用户的提问、回答数
	 */
	private void updateDataNumberViews() {
		txtQuestions.setText(String.valueOf(mHerInfoNode.getQuestionNumber()));
		txtReply.setText(String.valueOf(mHerInfoNode.getAnswerNumber()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sns_pro_back_btn:
			exitProfileScreen();
			break;

		case R.id.sns_pro_her_question_lay:
			openUserQuestionScreen();
			break;
		case R.id.sns_pro_her_reply_lay:
			openUserReplyScreen();
			break;
		case R.id.sns_pro_her_grp_lay:
			openGroupListScreen();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every reply, whatever its code, hides the spinner first.
		displayViewStatus(loadingView, false);
		switch (msg.what) {
		case MsgCode.SYSTEM_MAINTAINING:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg
					.getErrorMessage((String) msg.obj));
			break;
		case MsgCode.GET_USER_HOME_DATA_OK:

			UserInfoNode mNode = (UserInfoNode) msg.obj;
			// The uid check keeps a reply for another user, or one without a valid uid, from
			// overwriting this screen's node; viewing uid 42, a node with uid 42 is taken, while
			// one with 0 or 7 is ignored.
			if (mNode != null && mNode.getUid() > 0
					&& mNode.getUid() == mHerInfoNode.getUid()) {
				mHerInfoNode = mNode;
				updateDataNumberViews();
			}

			break;
		case MsgCode.GET_USER_HOME_DATA_ERR:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg
					.getErrorMessage((String) msg.obj));
			break;
		// Unlike the ERR and maintenance cases, which map a code through ErrorMsg, the FAIL
		// payload is shown directly as the toast text.
		case MsgCode.GET_USER_HOME_DATA_FAIL:
			ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
			break;
		}
		// Returning false lets the Handler run its own handleMessage as well, which does nothing
		// for a plain Handler.
		return false;
	}

}
