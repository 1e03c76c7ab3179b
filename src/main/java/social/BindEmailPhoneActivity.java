/*
 * Binds an email address to the signed-in account. The user types it, a loose format check runs,
 * and UserControl sends the request with uid, token and device. The reply reaches handleMessage
 * through mHandler: success stores the new email in the app-wide user info and closes the screen,
 * and other codes show a toast. An intent flag marks the post-registration case, which adds a skip
 * link.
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

import util.IMEUtil;
import util.StringUtil;
import util.ToastUtil;

public class BindEmailPhoneActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
	/**
	 * Read from the msm_action extra; when true, the skip link is visible.
	 */
	private boolean isAfterRegister;
	/**
	 * oldEmail prefills the field from msm_parm and is empty if absent; newEmail holds the
	 * submitted text until the success reply stores it.
	 */
	private String oldEmail, newEmail;
	private UserControl mControl;
	private Handler mHandler;
	private TextView txtTips;
	private EditText edtInput;
	private ProgressDialog waitingDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_bind_email);
		initBindParam();
		initBindViews();
		// Opens the soft keyboard on the input field after 800 ms.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				IMEUtil.ShowIMEPanel(BindEmailPhoneActivity.this, edtInput, true);
			}
		}, 800);
	}
	
	private void initBindParam(){
		isAfterRegister = true;
		Intent intent = getIntent();
		if(intent != null){
			isAfterRegister = intent.getBooleanExtra("msm_action", false);
			oldEmail = intent.getStringExtra("msm_parm");
		}
		// Null or empty becomes "", so setText always gets a string.
		oldEmail = StringUtil.isNullOrEmpty(oldEmail) ? "": oldEmail;
		mHandler = new Handler(this);
		mControl = new UserControl(this, mHandler);
	}
	
	private void initBindViews(){
		findViewById(R.id.sns_bind_back_btn).setOnClickListener(this);
		findViewById(R.id.sns_bind_email_btn).setOnClickListener(this);
		TextView txtSkip = (TextView) findViewById(R.id.sns_bind_email_skip);
		txtSkip.setOnClickListener(this);
		if(isAfterRegister){
			txtSkip.setVisibility(View.VISIBLE);
		}else{
			txtSkip.setVisibility(View.GONE);
		}
		txtTips = (TextView) findViewById(R.id.sns_bing_email_tip);
		edtInput = (EditText) findViewById(R.id.sns_bind_email_edt);
		edtInput.setText(oldEmail);
	}
	
	private void exitBindScreen(){
		mControl.cancelRequest();
		finish();
	}
	
	private void startBindEmail(){
		newEmail = edtInput.getText().toString().trim();
		if(StringUtil.isNullOrEmpty(newEmail)){
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_email_need);
			edtInput.requestFocus();
		}else if(newEmail.indexOf("@") >= 2 && newEmail.indexOf(".", newEmail.indexOf("@")) >= 3){
			UserInfoNode mNode = MsmApplication.getInstance().getUserInfo();
			// With no positive uid, nothing is sent and no message is shown.
			if(mNode.getUid() > 0){
				this.showWaitingDialog(getString(R.string.sns_binding), false);
				mControl.userbindEmail(mNode.getUid(), mNode.getToken(), mNode.getDevice(), newEmail);
			}
		}else{
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_email_need);
		}
	}
	
	private void showWaitingDialog(String message, boolean bCancelable){
		waitingDialog = ProgressDialog.show(this, null, message);
		waitingDialog.setCancelable(bCancelable);
		waitingDialog.show();
	}
	
	private void dismissWaitingDialog(){
		if(waitingDialog != null)
			waitingDialog.dismiss();
		waitingDialog = null;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.sns_bind_back_btn:
				exitBindScreen();
				break;
			case R.id.sns_bind_email_btn:
				startBindEmail();
				break;
			case R.id.sns_bind_email_skip:
				exitBindScreen();
				break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Any reply closes the waiting dialog before its code is handled.
		dismissWaitingDialog();
		switch(msg.what){
			case MsgCode.BIND_EMAIL_OK:
				UserInfoNode myNode = MsmApplication.getInstance().getUserInfo();
				// newEmail is the value from the last startBindEmail call.
				myNode.setEmail(newEmail);
				MsmApplication.getInstance().setUserInfo(myNode);
				ToastUtil.ShowToast(getApplicationContext(), R.string.sns_bind_ok);
				txtTips.setText(getString(R.string.sns_bind_ok));
				exitBindScreen();
				break;
			case MsgCode.BIND_EMAIL_ERR:
				// ERR and SYSTEM_MAINTAINING carry a code that ErrorMsg turns into text; FAIL
				// carries display text.
				ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
				break;
			case MsgCode.BIND_EMAIL_FAIL:
				ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
				break;
			case MsgCode.SYSTEM_MAINTAINING:
				ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
				break;
		}
		return false;
	}

}
