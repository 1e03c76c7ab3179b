/*
 * Asks the server to send the account's password to an email address. The field is filled in
 * beforehand with the stored user's email. UserControl sends the request with the stored user ID
 * and device, and its reply comes through mHandler to handleMessage, which closes the waiting
 * dialog and then either locks the form or shows an error toast.
 */
package social;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import httpcontrol.ErrorMsg;
import httpcontrol.MsgCode;
import httpcontrol.UserControl;

import httpnode.UserInfoNode;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;

import util.StringUtil;
import util.ToastUtil;

public class PasswdAskActivity extends BaseActivity implements View.OnClickListener, Handler.Callback{

	private UserControl mControl;
	private Handler mHandler;
	private EditText edtEmail;
	private Button btnAsk;
	private TextView txtTips;
	private ProgressDialog waitingDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sns_cnt_pwd_ask);

		initAskParam();
		initAskViews();
	}

	private void initAskParam(){
		mHandler = new Handler(this);
		mControl = new UserControl(this, mHandler);
	}

	private void initAskViews(){
		findViewById(R.id.sns_pwdask_back_btn).setOnClickListener(this);
		btnAsk = (Button) findViewById(R.id.sns_pwd_ask_btn);
		btnAsk.setOnClickListener(this);
		txtTips = (TextView) findViewById(R.id.sns_pwdask_tip);
		
		edtEmail = (EditText) findViewById(R.id.sns_pwdask_edt);
		UserInfoNode mNode = MsmApplication.getInstance().getUserInfo();
		edtEmail.setText(mNode.getEmail());
	}

	private void exitAskScreen(){
		mControl.cancelRequest();
		finish();
	}
	
	private void fetchPasswdRequest(){
		String mEmail = edtEmail.getText().toString().trim();
		// An address that is empty after trimming is rejected before any request is made, and
		// focus moves back to the field.
		if(StringUtil.isNullOrEmpty(mEmail)){
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_email_need);
			edtEmail.requestFocus();
		} else {
			UserInfoNode mNode = MsmApplication.getInstance().getUserInfo();
			
			showWaitingDialog(getString(R.string.sns_pwd_doing), false);
			mControl.fetchEmailPasswd(mNode.getUid(), 
					mEmail, 
					mNode.getDevice());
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
	
	private void fetchPasswdSuccess(){
		// Disabling the field and the button after success stops a second request from this
		// screen.
		edtEmail.setEnabled(false);
		btnAsk.setEnabled(false);
		txtTips.setText(getString(R.string.sns_pwd_sent));
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sns_pwdask_back_btn:
			exitAskScreen();
			break;
		case R.id.sns_pwd_ask_btn:
			fetchPasswdRequest();
			break;
		}
	}

	public boolean handleMessage(Message msg) {
		// The waiting dialog is closed for every reply; ERR codes go through ErrorMsg, while FAIL
		// text is shown as it is.
		dismissWaitingDialog();
		switch(msg.what) {
		case MsgCode.SYSTEM_MAINTAINING:
			ToastUtil.ShowToast(getApplicationContext(),
					ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case MsgCode.FETCH_EMAIL_PWD_OK:
			fetchPasswdSuccess();
			break;
		case MsgCode.FETCH_EMAIL_PWD_ERR:
			ToastUtil.ShowToast(getApplicationContext(),
					ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case MsgCode.FETCH_EMAIL_PWD_FAIL:
			ToastUtil.ShowToast(getApplicationContext(),
					(String)msg.obj);
			break;
		}
		return false;
	}
}
