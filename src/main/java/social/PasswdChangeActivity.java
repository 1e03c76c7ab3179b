/*
 * Lets a signed-in user change their password: three fields are checked locally, then the old and
 * new values are passed through SecurityUtil.EncryptToMD5 and sent with UserControl. The reply
 * comes back as a Message on mHandler. resetPasswd opens a progress dialog that handleMessage
 * always closes before it acts on the result. Leaving by the back button or after a successful
 * change cancels any pending request and then finishes the activity.
 */
package social;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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

import util.SecurityUtil;
import util.StringUtil;
import util.ToastUtil;

public class PasswdChangeActivity extends BaseActivity implements View.OnClickListener,Handler.Callback {
	private UserControl mControl;
	private Handler mHandler;
	private EditText edtOld;
	private EditText edtNew;
	private EditText edtConfirm;
	private TextView txtMask;
	/**
	 * True while the new-password field shows plain text; it starts false, so the field is masked.
	 */
	private boolean isHuman;
	private ProgressDialog waitingDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.sns_cnt_pwd_edit); 
	    initPwdEditParam();
	    initPwdEditViews();
	}
	
	private void initPwdEditParam()
	{    
		isHuman=false;
	    // Built with this activity as its Callback on the thread that runs onCreate, so replies
	    // from UserControl reach handleMessage on the UI thread.
	    mHandler=new Handler(this);
	    mControl=new UserControl(this,mHandler);
	}
	
	private void initPwdEditViews()
	{    
	    this.findViewById(R.id.sns_pwd_edit_back_btn).setOnClickListener(this);
	    this.findViewById(R.id.sns_pwd_edit_btn).setOnClickListener(this);
	    txtMask=(TextView) this.findViewById(R.id.sns_pwd_edit_mask);
	    txtMask.setOnClickListener(this);
	    edtOld=(EditText) this.findViewById(R.id.sns_pwd_edit_old);
	    edtNew=(EditText) this.findViewById(R.id.sns_pwd_edit_new);
	    edtConfirm=(EditText) this.findViewById(R.id.sns_pwd_edit_new_cfm);
	}
	
	private void exitEditScreen()
	{
		// Asks UserControl to drop the request in flight before the activity finishes.
		mControl.cancelRequest();
		finish();
	}
	
	private void resetPasswd()
	{
	    String oldPwd=edtOld.getText().toString();
	    String newPwd=edtNew.getText().toString();
	    String cfmPwd=edtConfirm.getText().toString();
	    // The checks run in order and only the first failure is reported; for example, with the
	    // old field filled and the new one empty, only sns_pwd_new is toasted and focus moves to
	    // the new field.
	    if(StringUtil.isNullOrEmpty(oldPwd))
	    {
	    	ToastUtil.ShowToast(getApplicationContext(), R.string.sns_pwd_old);
	    	edtOld.requestFocus();
	    }
	    else if(StringUtil.isNullOrEmpty(newPwd))
	    {
	       ToastUtil.ShowToast(getApplicationContext(), R.string.sns_pwd_new);
	       edtNew.requestFocus();
	    }
	    else if(StringUtil.isNull(cfmPwd))
	    {
	    	ToastUtil.ShowToast(getApplicationContext(), R.string.sns_pwd_newcfm);
	    }
        else if(!newPwd.equals(cfmPwd))
        {
            ToastUtil.ShowToast(getApplicationContext(), R.string.sns_need_pwd_same);
        }
	    else if(oldPwd.equals(newPwd))
	    {
	    	ToastUtil.ShowToast(getApplicationContext(), R.string.sns_pwd_samepwd);
	    	edtNew.requestFocus();
	    }
	    else //Now OK
	    {
	        // Both values are replaced before sending, so only the results of EncryptToMD5 are
	        // passed to editUserPasswd.
	        oldPwd=SecurityUtil.EncryptToMD5(oldPwd);
		    newPwd=SecurityUtil.EncryptToMD5(newPwd);
		    UserInfoNode mNode=MsmApplication.getInstance().getUserInfo();
		    // Not cancelable, so the user cannot start a second request until handleMessage
		    // dismisses the dialog.
		    showWaitingDialog(getString(R.string.sns_pwd_edit), false);
	        // Uid, token and device come from the application's cached user info; the result
	        // arrives later as a message on mHandler.
	        mControl.editUserPasswd(mNode.getUid(), oldPwd, newPwd, 
			        mNode.getToken(), mNode.getDevice());
	    }
	}
	
	private void switchPasswdMask()
	{
		// Only edtNew's transformation changes; the check-box drawable on txtMask follows the same
		// flag.
		isHuman=!isHuman;
		if(isHuman) //Do not hide password
		{
			txtMask.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_box_checked, 0, 0, 0);
			edtNew.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		else //Hide password
		{
			txtMask.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_box_nor, 0, 0, 0);
			edtNew.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}
	
	private void showWaitingDialog(String message,boolean bCancelable)
	{
		waitingDialog=ProgressDialog.show(this,null,message);
		waitingDialog.setCancelable(bCancelable);
		waitingDialog.show();
	}
	
	private void dismissWaitingDialog()
	{
		// The null guard lets this run for any message, even when no dialog is open.
		if(waitingDialog!=null)
		{
			waitingDialog.dismiss();
		}
		waitingDialog=null;
	}
	
	public void onClick(View v) 
	{
		switch (v.getId()) 
    	{
    	   case R.id.sns_pwd_edit_back_btn:
    	   {
    		   exitEditScreen();
    		   break;
    	   }
           case R.id.sns_pwd_edit_mask:
    	   {
    		   switchPasswdMask();
    		   break;
    	   }
           case R.id.sns_pwd_edit_btn:
    	   {
    		   resetPasswd();
    		   break;
    	   }
           default:
    	       break;
        }
	}
	
	@Override
	public boolean handleMessage(Message msg) 
	{
		dismissWaitingDialog();
		switch(msg.what)
		{
	        case MsgCode.SYSTEM_MAINTAINING:
		    {
	        	// Server codes go through ErrorMsg here, while the FAIL case below shows msg.obj
	        	// as it is.
	        	ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
	            break;
		    }
	        case MsgCode.CHANGE_USER_PASSWD_OK:
		    {
	        	ToastUtil.ShowToast(this, R.string.sns_pwd_changed);
	        	exitEditScreen();
		        break;
		    }
	        case MsgCode.CHANGE_USER_PASSWD_ERR:
	    	{
	    		ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
	    	    break;
	    	}
	        case MsgCode.CHANGE_USER_PASSWD_FAIL:
	    	{
	    		ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
	    	    break;
	    	}
	        default:
		        break;
		}
		// Returning false tells the Handler the message was not consumed, so the Handler's own
		// handleMessage is also called.
		return false;
	}

}
