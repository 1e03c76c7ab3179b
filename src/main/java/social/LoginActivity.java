/*
 * Signs a user in with an account and password through UserControl, or starts a QZone or SinaWeibo
 * authorization through ShareSDK Platform objects. Server replies come through mHandler to
 * handleMessage. Platform callbacks post the local codes 1 to 5 through UIHandler to that same
 * handleMessage. A successful password login keeps some locally stored fields on the new user
 * record, stores the record in MsmApplication, broadcasts "online" and closes the screen.
 */
package social;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import httpcontrol.ErrorMsg;
import httpcontrol.MsgCode;
import httpcontrol.UserControl;

import httpnode.UserInfoNode;

import java.util.HashMap;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;

import util.ApkUtil;
import util.LogUtil;
import util.SecurityUtil;
import util.StringUtil;
import util.ToastUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback, PlatformActionListener {
	
	private UserControl mControl;
	private Handler mHandler;
	private EditText edtPasswd;
	private EditText edtAccount;
	private ProgressDialog waitingDialog;

	/**
	 * Local message codes for the platform flow; handleMessage switches on them together with the
	 * MsgCode values.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sns_cnt_login);
		
		initLoginViews();
	}

	private void initLoginViews(){
		mHandler = new Handler(this);
		mControl = new UserControl(this, mHandler);
		
		findViewById(R.id.sns_login_back_btn).setOnClickListener(this);
		findViewById(R.id.sns_login_login_btn).setOnClickListener(this);
		findViewById(R.id.sns_login_reg_txt).setOnClickListener(this);
		findViewById(R.id.sns_login_lost_txt).setOnClickListener(this);
		edtAccount = (EditText) findViewById(R.id.sns_login_acc);
		edtPasswd = (EditText) findViewById(R.id.sns_login_pwd);
		
		findViewById(R.id.sns_login_sina).setOnClickListener(this);
		findViewById(R.id.sns_login_qq).setOnClickListener(this);
	}
	
	private void exitLoginScreen(){
		mControl.cancelRequest();
		
		finish();
	}
	
	private void startLogin(){
		// The account is trimmed but the password is not, so spaces in a password are kept.
		String account = edtAccount.getText().toString().trim();
		String pwd = edtPasswd.getText().toString();
		
		if(StringUtil.isNullOrEmpty(account)){
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_need_nick);
			edtAccount.requestFocus();
		} else if(StringUtil.isNullOrEmpty(pwd)){
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_need_pwd);
			edtPasswd.requestFocus();
		} else {
			UserInfoNode tempNode = MsmApplication.getInstance().getUserInfo();
			String appVersion = ApkUtil.GetVersionName(getApplicationContext());
			// The password is sent only after SecurityUtil.EncryptToMD5; the device comes from the
			// stored user and the version from ApkUtil.
			pwd = SecurityUtil.EncryptToMD5(pwd);
			
			showWaitingDialog(getString(R.string.sns_logining), false);
			mControl.userloginNow(account, pwd, 
					tempNode.getDevice(),
					appVersion);
			
		}
	}
	
	private void showWaitingDialog(String message, boolean bCancelable) {
		waitingDialog = ProgressDialog.show(this, null, message);
		waitingDialog.setCancelable(bCancelable);
		waitingDialog.show();
	}

	private void dismissWaitingDialog() {
		if (waitingDialog != null)
			waitingDialog.dismiss();
		waitingDialog = null;
	}
	
	private void openRegisterScreen(){
		startActivity(new Intent(this, RegisterActivity.class));
		// Finishing after starting registration takes the login screen off the back stack, so
		// backing out of registration does not return here.
		exitLoginScreen();
	}
	
	private void openFetchPwdScreen(){
		startActivity(new Intent(this, PasswdAskActivity.class));
	}
	
	private void addLoggedUpdateNotification(){
		Intent intent = new Intent();
		// The broadcast uses the action "online" and carries this activity's class name in
		// msm_parm.
		intent.putExtra("msm_parm", this.getComponentName()
				.getClassName());
		intent.setAction("online");
		sendBroadcast(intent);
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sns_login_back_btn:
			exitLoginScreen();
			break;
		case R.id.sns_login_login_btn:
			startLogin();
			break;
		case R.id.sns_login_reg_txt:
			openRegisterScreen();
			break;
		case R.id.sns_login_lost_txt:
			openFetchPwdScreen();
			break;
		case R.id.sns_login_qq:
			authorize(new QZone(this));
			break;
		case R.id.sns_login_sina:
			authorize(new SinaWeibo(this));
			break;
		}
	}

	public boolean handleMessage(Message msg) {
		dismissWaitingDialog();
		switch(msg.what){
		case MSG_USERID_FOUND: {
				ToastUtil.ShowToast(
						getApplicationContext(), 
						R.string.sns_thd_userid_found);
			}
			break;
		case MSG_LOGIN: {
				// The platform name that login put in msg.obj is formatted into the toast text.
				String text = getString(R.string.sns_thd_logining, msg.obj);
				LogUtil.ShowLog("MSG_LOGIN=" + text);
				ToastUtil.ShowToast(
						getApplicationContext(), 
						text);
			}
			break;
		case MSG_AUTH_CANCEL: {
				ToastUtil.ShowToast(
						getApplicationContext(), 
						R.string.sns_thd_auth_cancel);
			}
			break;
		case MSG_AUTH_ERROR: {
				ToastUtil.ShowToast(
						getApplicationContext(), 
						R.string.sns_thd_auth_error);
			}
			break;
		case MSG_AUTH_COMPLETE: {
				ToastUtil.ShowToast(
						getApplicationContext(), 
						R.string.sns_thd_auth_complete);
			}
			break;
		case MsgCode.SYSTEM_MAINTAINING:
			ToastUtil.ShowToast(getApplicationContext(),
					ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case MsgCode.USER_LOGIN_OK:
			UserInfoNode mNewNode = (UserInfoNode) msg.obj;
			// The reply must carry a user ID above 0; anything else, including null, is reported
			// as a parameter error.
			if(mNewNode != null && mNewNode.getUid() > 0){
				UserInfoNode oldNode = MsmApplication.getInstance().getUserInfo();
				// Email, phone, device and city name are copied from the stored user and override
				// those fields of the reply before the new record replaces the stored one.
				mNewNode.setEmail(oldNode.getEmail());
				mNewNode.setPhone(oldNode.getPhone());
				mNewNode.setDevice(oldNode.getDevice());
				mNewNode.setCityName(oldNode.getCityName());
				
				MsmApplication.getInstance().setUserInfo(mNewNode);
				addLoggedUpdateNotification();
				
				exitLoginScreen();
			} else {
				ToastUtil.ShowToast(getApplicationContext(),
						R.string.run_err_parm);
			}
			break;
		case MsgCode.USER_LOGIN_ERR:
			ToastUtil.ShowToast(getApplicationContext(),
					ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case MsgCode.USER_LOGIN_FAIL:
			ToastUtil.ShowToast(getApplicationContext(),
					(String)msg.obj);
			break;
		}
		return false;
	}
	
	private void authorize(Platform plat) {
		// If the platform already holds a valid session with a user ID, authorization is skipped
		// and the flow goes straight to login.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!StringUtil.isNull(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat.getName(), userId, null);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		// Otherwise showUser fetches the current user; the result comes back through onComplete,
		// onError or onCancel, since this activity is set as the listener.
		plat.showUser(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onCancel(Platform platform, int action) {
		// Only action 8 is reported to the user; other actions are ignored here.
		if (action == 8) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == 8) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			login(platform.getName(), platform.getDb().getUserId(), res);
		}
		System.out.println(res);
	}

	public void onError(Platform platform, int action, Throwable t) {
		if (action == 8) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}
	
	/**
	 * Posts MSG_LOGIN with the platform name so handleMessage shows it in a toast; the user ID
	 * only goes to the log.
	 */
	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		LogUtil.ShowLog("userId=" + userId + ", plat=" + plat);
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}
}
