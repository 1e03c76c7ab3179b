/*
 * Shows one group's name and brief, asks the server for the user's membership in it, and turns one
 * button into leave, join, join-again or a repeated check depending on the reply. The group comes
 * as a serialized extra, and the uid, token and device come from the application's user info. Each
 * request opens a waiting dialog and goes through FeedControl, whose replies arrive as Handler
 * messages in handleMessage. That method closes the dialog and updates mStatus, the state that
 * both the button label and the click action read.
 */
package social;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import httpcontrol.ErrorMsg;
import httpcontrol.FeedControl;
import httpcontrol.MsgCode;

import httpnode.GroupNode;
import httpnode.UserInfoNode;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;

import util.LogUtil;
import util.ToastUtil;

public class GroupJoinActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
		
	/**
	 * Status picks the button label and action: 0, 4, 5 and 6 are handled, and any other value
	 * leaves the label unchanged and makes clicks do nothing.
	 */
	private GroupNode mStatus;
	private FeedControl mControl;
	private UserInfoNode myNode;
	private Handler mHandler;
	private GroupNode mGroupNode;
	private Button btnAction;
	private ProgressDialog waitingDialog;

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_cnt_group_join);
        initJoinParam();
        // initJoinParam may have called finish() for a missing or zero-id group, and mGroupNode
        // may then be null, so views and the status request are skipped.
        if (isFinishing()) {
        	return;
        }
        initJoinViews();
        requestMyMemberStatus();
    }
    
	private void initJoinParam(){		
		if (getIntent() != null){
        	mGroupNode = (GroupNode) getIntent().getSerializableExtra("msm_parm");
        }
        if(mGroupNode == null || mGroupNode.getGroupID()==0){
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_opt_err);
			// No return follows, so mHandler and mControl are still created and onDestroy can call
			// cancelRequest on this path too.
			finish();
		}
        // status 6: membership not yet known
        mStatus = new GroupNode();
        mStatus.setStatus(6);
		mStatus.setMaster(0);
		mHandler = new Handler(this);
		mControl = new FeedControl(getApplicationContext(), mHandler);
		myNode = MsmApplication.getInstance().getUserInfo();
	}
	
	private void initJoinViews(){					
		findViewById(R.id.sns_groupjoin_back_btn).setOnClickListener(this);
		btnAction = (Button)findViewById(R.id.sns_groupjoin_join_btn);
		btnAction.setOnClickListener(this);
		TextView txtTitle = (TextView)findViewById(R.id.sns_groupjoin_name);
		txtTitle.setText(mGroupNode.getName());			
		TextView txtBrief = (TextView)findViewById(R.id.sns_groupjoin_brief);
		txtBrief.setText(mGroupNode.getBrief());	
	}
	
	private void exitJoinScreen(){
		mControl.cancelRequest();
        finish();
	}
	
	private void requestMyMemberStatus(){
		// Passing false keeps the user from dismissing the dialog, so it stays up until
		// handleMessage closes it on a reply.
		showWaitingDialog(getString(R.string.sns_grp_status_check), false);
		mControl.checkMemberAuthority(myNode.getUid(), 
				              mGroupNode.getGroupID(), 
				              myNode.getToken(),
				              myNode.getDevice());
	}
	
	private void updateActionButtonTitle(){
		LogUtil.ShowLog("mStatus.status="+mStatus.getStatus());
		// The master check comes first, so a value of 3 overrides every status and disables the
		// button.
		if(mStatus.getMaster() == 3){
			btnAction.setText(getString(R.string.sns_grp_au_strong));
			btnAction.setEnabled(false);
		}else{
			int mStaus = mStatus.getStatus();
			if(0==mStaus){
				btnAction.setText(getString(R.string.sns_grp_left));
			}else if(4==mStaus){
				btnAction.setText(getString(R.string.sns_grp_joinagain));
			}else if(5==mStaus){
				btnAction.setText(getString(R.string.sns_grp_joinme));
			}else if(6==mStaus){
				btnAction.setText(getString(R.string.sns_grp_joinme));
			}
		}	
	}
	
	/**
	 * Only leaving asks for confirmation first. For example, after a failed check status is 6, so
	 * a click sends checkMemberAuthority again instead of a join.
	 */
	private void doConditionAction(){
		int mStaus = mStatus.getStatus();
		if(0==mStaus){
			popConfirmLeaveDialog();
		}else if(4==mStaus){
			doJoinActionAgain();
		}else if(5==mStaus){
			doJoinAction();
		}else if(6==mStaus){
			requestMyMemberStatus();
		}
	}
					
	private void doJoinAction(){
		showWaitingDialog(getString(R.string.sns_posting), false);
		mControl.joinThisGroup(myNode.getUid(),
				               myNode.getNickname(),
					           mGroupNode.getGroupID(), 
				               myNode.getToken(),
				               myNode.getDevice());		
	}
	
	private void doJoinActionAgain(){
		showWaitingDialog(getString(R.string.sns_posting), false);
		mControl.doJoinGroupAgain(myNode.getUid(),
				            mGroupNode.getGroupID(), 
				            myNode.getToken(),
				            myNode.getDevice());	
	}
	
	private void doLeaveAction(){
		showWaitingDialog(getString(R.string.sns_posting), false);
		mControl.doLeaveThisGroup(myNode.getUid(),
				              	mGroupNode.getGroupID(), 
				               	myNode.getToken(),
				               	myNode.getDevice());	
	}
	
	/**
	 * Leaving starts only from the OK button; Cancel has no listener and just closes the dialog,
	 * keeping status 0.
	 */
	private void popConfirmLeaveDialog(){
		new AlertDialog.Builder(this).setMessage(getString(R.string.sns_grp_left_cfm))
			.setPositiveButton(getString(R.string.ui_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					doLeaveAction();
				}
			}).setNegativeButton(getString(R.string.ui_cancel), null).show();
	}
	
	private void showWaitingDialog(String msg, boolean bCancelable){
		waitingDialog = ProgressDialog.show(this, null, msg);
		waitingDialog.setCancelable(bCancelable);
		waitingDialog.show();
	}
	
	/**
	 * Resetting the field makes a second call, such as from onDestroy after a reply already closed
	 * the dialog, do nothing.
	 */
	private void dismissWaitingDialog(){
		if(waitingDialog != null){
			waitingDialog.dismiss();
		}
		waitingDialog = null;
	}

	/** A screen closed with a request pending, e.g. on rotation, drops its dialog and the request. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissWaitingDialog();
		mControl.cancelRequest();
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sns_groupjoin_back_btn:
				exitJoinScreen();
				break;
			case R.id.sns_groupjoin_join_btn:
				doConditionAction();
				break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {	
		// Runs for every message, unknown codes included, so no reply leaves the waiting dialog
		// open.
		dismissWaitingDialog();
		switch (msg.what){		
			case MsgCode.SYSTEM_MAINTAINING:
				ToastUtil.ShowToast(getApplicationContext(),
						ErrorMsg.getErrorMessage((String) msg.obj)); 
				break;
			//user group relationship operation
			case MsgCode.GET_MEMBER_AUTHORITY_OK:
				LogUtil.ShowLog("GET_MEMBER_AUTHORITY_OK");
				GroupNode mNode = (GroupNode)msg.obj;
				// A missing node or a createUID of 0 counts as not a member, and status 5 with
				// master 0 makes the button offer a plain join. Otherwise the server's node
				// replaces mStatus whole, master included.
				if(mNode!=null && mNode.getCreateUID()>0){
					mStatus = mNode;
				}else{
					mStatus.setStatus(5);
					mStatus.setMaster(0);
				}
				updateActionButtonTitle();
				break;
			case MsgCode.GET_MEMBER_AUTHORITY_ERR:
				// Status 6 makes the next click repeat the check; the button label is not updated
				// here.
				mStatus.setStatus(6);
				ToastUtil.ShowToast(getApplicationContext(),
						ErrorMsg.getErrorMessage((String) msg.obj)); 
				break;
			case MsgCode.GET_MEMBER_AUTHORITY_FAIL:
				mStatus.setStatus(6);
				ToastUtil.ShowToast(getApplicationContext(),
						(String) msg.obj); 
				break;
			case MsgCode.JOIN_GROUP_OK:
				int joinID = ((Integer) msg.obj).intValue();
				// Only a positive id counts as success and closes the screen; zero or below leaves
				// it open with just the dialog closed.
				if(joinID > 0){
					ToastUtil.ShowToast(getApplicationContext(),R.string.sns_grp_au_join_ok);
					exitJoinScreen();
				}
				break;
			// ERR replies pass their string through ErrorMsg.getErrorMessage, while FAIL replies
			// show msg.obj as it is.
			case MsgCode.JOIN_GROUP_ERR:
				ToastUtil.ShowToast(getApplicationContext(),
						ErrorMsg.getErrorMessage((String) msg.obj));   
				break;
			case MsgCode.JOIN_GROUP_FAIL:
				ToastUtil.ShowToast(getApplicationContext(),
						(String) msg.obj); 
				break;
			case MsgCode.DO_LEAVE_GROUP_OK:
				int leftID = ((Integer) msg.obj).intValue();
				if(leftID > 0){
					ToastUtil.ShowToast(getApplicationContext(),R.string.sns_grp_au_left);
					exitJoinScreen();
				}
				break;
			case MsgCode.DO_LEAVE_GROUP_ERR:
				ToastUtil.ShowToast(getApplicationContext(),
						ErrorMsg.getErrorMessage((String) msg.obj)); 
				break;
			case MsgCode.DO_LEAVE_GROUP_FAIL:
				ToastUtil.ShowToast(getApplicationContext(),
						(String) msg.obj); 
				break;
			case MsgCode.JOIN_GROUP_AGAIN_OK:
				int joinAgainID = ((Integer) msg.obj).intValue();
				if(joinAgainID > 0){
					ToastUtil.ShowToast(getApplicationContext(),R.string.sns_grp_au_join_ok);
					exitJoinScreen();
				}
				break;
			case MsgCode.JOIN_GROUP_AGAIN_ERR:
				ToastUtil.ShowToast(getApplicationContext(),
						ErrorMsg.getErrorMessage((String) msg.obj)); 
				break;
			case MsgCode.JOIN_GROUP_AGAIN_FAIL:
				ToastUtil.ShowToast(getApplicationContext(),
						(String) msg.obj); 
				break;
		}
		return false;
	}

}
