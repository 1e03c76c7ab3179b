/*
 * Registers a new account from an account name and a password typed twice, checking the input
 * locally before anything is sent. A valid form opens a non-cancelable waiting dialog and asks
 * UserControl to register. UserControl reports back through mHandler, and handleMessage always
 * closes the dialog before it reacts. On success the returned user replaces the application's
 * global user info, the bind screen opens, an "online" broadcast goes out and this screen closes.
 * Every way out goes through exitRegisterScreen, which cancels the pending request before
 * finishing.
 */
package social;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import httpcontrol.ErrorMsg;
import httpcontrol.MsgCode;
import httpcontrol.UserControl;

import httpnode.UserInfoNode;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;

import util.ApkUtil;
import util.SecurityUtil;
import util.StringUtil;
import util.ToastUtil;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

	private Handler mHandler;
	private UserControl mControl;
	private EditText edtAccount, edtPasswd, edtPasswdCfm;
	private TextView txtTips;

	private ProgressDialog waitingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_register);
		initRegisterViews();

	}

	private void initRegisterViews() {
		// The handler is created with this activity as its callback, so every result UserControl
		// posts to it lands in handleMessage on the main thread, where onCreate runs.
		mHandler = new Handler(this);
		mControl = new UserControl(this, mHandler);
		findViewById(R.id.sns_reg_back_btn).setOnClickListener(this);
		findViewById(R.id.sns_reg_reg_btn).setOnClickListener(this);
		findViewById(R.id.sns_reg_tolog_txt).setOnClickListener(this);

		edtAccount = (EditText) findViewById(R.id.sns_reg_acc);
		edtPasswd = (EditText) findViewById(R.id.sns_reg_pwd);
		edtPasswdCfm = (EditText) findViewById(R.id.sns_reg_pwd_cfm);
		txtTips = (TextView) findViewById(R.id.sns_reg_tips);
	}

	/**
	 * The dialog is kept in waitingDialog so dismissWaitingDialog can close it later; with
	 * bCancelable false the user cannot back out while the request runs.
	 */
	private void showWaitingDialog(String message, boolean bCancelable) {
		waitingDialog = ProgressDialog.show(this, null, message);
		waitingDialog.setCancelable(bCancelable);
		waitingDialog.show();
	}

	/**
	 * When no dialog is open this only resets the field, so handleMessage can call it for every
	 * message.
	 */
	private void dismissWaitingDialog() {
		if (waitingDialog != null) {
			waitingDialog.dismiss();
		}
		waitingDialog = null;
	}

	/**
	 * Cancels any request in flight through mControl before finishing; the back button, the login
	 * link and a successful registration all leave through here.
	 */
	private void exitRegisterScreen() {
		mControl.cancelRequest();
		finish();
	}

	/**
	 * Checks run in a fixed order, and the first failure shows its message and stops: empty
	 * account after trimming, an account containing '@', either password empty, then the two
	 * passwords differing. Passwords are not trimmed, so "abc " and "abc" count as different. Only
	 * when every check passes does the request go out.
	 */
	private void startRegister() {
		String account = edtAccount.getText().toString().trim();
		String pwd = edtPasswd.getText().toString();
		String pwd2 = edtPasswdCfm.getText().toString();

		if (StringUtil.isNullOrEmpty(account)) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_login_nick);
			txtTips.setText(getString(R.string.sns_reg_em));
			edtAccount.requestFocus();
		}
		else if (account.indexOf("@")>=0){
			ToastUtil.ShowToast(getApplicationContext(), R.string.app_brand);
		}

		else if (StringUtil.isNullOrEmpty(pwd) || StringUtil.isNullOrEmpty(pwd2)) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_need_pwd);
			txtTips.setText(getString(R.string.sns_need_pwd));
		}
		else if (!pwd.equals(pwd2)) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_need_pwd_same);
			txtTips.setText(getString(R.string.sns_need_pwd_same));
		}
		else {

			showWaitingDialog(getString(R.string.sns_reg_ing), false);
			// The password goes through SecurityUtil.EncryptToMD5 before it is sent, so
			// UserControl never receives the typed text; the device id comes from the current
			// global user info.
			pwd = SecurityUtil.EncryptToMD5(pwd);

			UserInfoNode tempNode = MsmApplication.getInstance().getUserInfo();
			String appVersion = ApkUtil.GetVersionName(getApplicationContext());
			String channel = ApkUtil.getAppChannel(getApplicationContext());

			mControl.userRegisterNow(account, pwd, tempNode.getDevice(), appVersion, channel, 0, 0);
		}
	}

	private void openLoginScreen() {
		startActivity(new Intent(this, LoginActivity.class));
		exitRegisterScreen();
	}

	/**
	 * The device id and city name are copied from the existing global user info into the server's
	 * node before it replaces the global one, so those locally known values survive the swap. The
	 * bind screen then starts with msm_action true and an empty msm_parm.
	 */
	private void saveInfoAndMore(UserInfoNode mNode) {
		mNode.setDevice(MsmApplication.getInstance().getUserInfo().getDevice());
		mNode.setCityName(MsmApplication.getInstance().getUserInfo().getCityName());
		MsmApplication.getInstance().setUserInfo(mNode);

		Intent intent = new Intent(this, BindEmailPhoneActivity.class);
		intent.putExtra("msm_action", true);
		intent.putExtra("msm_parm", "");
		// 进入绑定信息页面
		startActivity(intent);

		// 发出广播上线
		addRegisterBroadcast();
		// 退出窗口
		exitRegisterScreen();
	}

	// 告诉首页已经注册成功
	private void addRegisterBroadcast() {
		// The broadcast carries this class's name in msm_parm under the action "online", so a
		// receiver can see which screen sent it.
		Intent intent = new Intent();
		intent.putExtra("msm_parm", getComponentName().getClassName());
		intent.setAction("online");
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sns_reg_back_btn:
				exitRegisterScreen();
				break;
			case R.id.sns_reg_reg_btn:
				startRegister();
				break;
			case R.id.sns_reg_tolog_txt:
				openLoginScreen();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The dialog closes for every message, including unknown codes, so no reply can leave it
		// stuck open.
		dismissWaitingDialog();
		switch (msg.what) {
			case MsgCode.SYSTEM_MAINTAINING:
				ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
				break;
			case MsgCode.REGISTER_USER_OK:
				UserInfoNode mNode = (UserInfoNode) msg.obj;
				// A success code alone is not enough: the node must be non-null with a uid above
				// 0. Otherwise a parameter error is shown and the user stays on this screen.
				if (mNode != null && mNode.getUid() > 0) {
					saveInfoAndMore(mNode);
				} else {
					ToastUtil.ShowToast(getApplicationContext(), R.string.run_err_parm);
				}
				break;
			case MsgCode.REGISTER_USER_ERR:
				// ERR carries a code string that ErrorMsg turns into a message, while FAIL carries
				// text that is shown as it is.
				ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
				break;
			case MsgCode.REGISTER_USER_FAIL:
				ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
				break;
			default:
				break;
		}
		// Returning false lets the Handler's own handleMessage run as well, as Handler.Callback
		// defines.
		return false;
	}

}
