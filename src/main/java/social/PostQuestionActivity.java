/*
 * Composes and posts a question topic. The topic has text measured against a 140-character
 * counter, a board id, optional linked calorie records and up to ATTACHMENT_TOPIC_LIMIT pictures,
 * each chosen on another screen through startActivityForResult. Posting uploads the chosen
 * pictures one at a time through UpyunControl. handleMessage moves to the next slot on success or
 * retries on failure, and only after the last upload sends the topic through QuestionControl. Both
 * controls report to the same mHandler, so handleMessage is the one place that drives uploads, the
 * post result and the waiting dialog. Text that was not sent is kept as a draft in shared
 * preferences and restored when the screen opens.
 */
package social;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import httpcontrol.ErrorMsg;
import httpcontrol.MsgCode;
import httpcontrol.QuestionControl;
import httpcontrol.UpyunControl;

import httpnode.AttachmentNode;
import httpnode.UserInfoNode;

import java.util.ArrayList;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;

import node.SimpleCalorieNode;

import org.json.JSONArray;

import util.AppUtil;
import util.CalendarUtil;
import util.LogUtil;
import util.SPUtil;
import util.StringUtil;
import util.ToastUtil;

public class PostQuestionActivity extends BaseActivity implements View.OnClickListener,Handler.Callback {
	private EditText edtQuestion;
	private TextView txtWordsNumber;
	private TextView txtAttachNum;
	private TextView txtConnect;
	private TextView txtBoardName;
	private QuestionControl mControl;
	private Handler mHandler;
	private ProgressDialog waitingDialog;
	private static final int REQUEST_ATTACHMENT=1407211;
	private static final int REQUEST_BOARD = 1408181;
	/**
	 * Always holds one node per slot, up to ATTACHMENT_TOPIC_LIMIT; a slot counts as a picture
	 * only when it has a local path.
	 */
	private volatile ArrayList<AttachmentNode> attachList;
	/**
	 * Sent as "0" unless the board screen returns another id.
	 */
	private String mBoardID;
	/**
	 * Null means no calorie records are linked; it is sent to askNewQuestion as it is.
	 */
	private JSONArray mCalorie;
	/**
	 * Upload failures since the last success; it is reset to zero on each success and on each new
	 * post attempt.
	 */
	private int mErrorTimes;
	/**
	 * Slot whose upload is in flight, so the OK reply marks the right node.
	 */
	private int mCurrentFileIndex;
	/**
	 * One-based number of the picture being uploaded; it appears in the waiting dialog and is
	 * compared with getPhotoCount to decide when to post.
	 */
	private int mNowIndex;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
	    super.onCreate(savedInstanceState);
	    // The views and the text watcher are set up before loadFromDraft, so restoring a draft
	    // also updates the remaining-words counter.
	    setContentView(R.layout.sns_cnt_post_topic); 
	    initPostViews();
	    initPostParams();
	    loadFromDraft();
	}
	
	private void initPostParams()
	{
		// Cleared on open and set to true only after a successful post.
		MsmApplication.getInstance().setShouldUpdate(false);
		mHandler=new Handler(this);
		mBoardID="0";
		mControl=new QuestionControl(getApplicationContext(),mHandler);
		attachList=new ArrayList<AttachmentNode>();
		// Pre-filling every slot lets getPhotoCount and startUploadPhoto index up to the limit
		// without a size check.
		for(int i=0;i<AttachmentAddActivity.ATTACHMENT_TOPIC_LIMIT;i++)
		{
		    AttachmentNode mTemp=new AttachmentNode();
		    attachList.add(mTemp);
		}
	}
	
	private void initPostViews()
	{    
	    this.findViewById(R.id.sns_post_topic_back_btn).setOnClickListener(this);
	    this.findViewById(R.id.sns_post_topic_save_btn).setOnClickListener(this);
	    txtBoardName=(TextView) this.findViewById(R.id.sns_post_topic_board_txt);
	    txtBoardName.setOnClickListener(this);
	    txtConnect=(TextView) this.findViewById(R.id.sns_post_topic_cal);
	    txtConnect.setOnClickListener(this);
	    edtQuestion=(EditText) this.findViewById(R.id.sns_post_topic_input_edt);
	    txtWordsNumber=(TextView) this.findViewById(R.id.sns_post_topic_rest_txt);
	    txtWordsNumber.setOnClickListener(this);
	    txtAttachNum=(TextView) this.findViewById(R.id.sns_post_topic_attach_txt);
	    txtAttachNum.setOnClickListener(this);
	    edtQuestion.addTextChangedListener(new TextWatcher()
	    {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) 
            {
      	    }

            @Override
            public void afterTextChanged(Editable s) 
            {
            	int len=edtQuestion.getText().toString().length();
        		displayWordsLeft(len);
            }
        });
	}
	
	private void displayWordsLeft(int number)
	{
		// There is no clamp: 150 characters show "-10".
		txtWordsNumber.setText(String.valueOf(140-number));
	}
	
	private void exitPostScreen()
	{
		attachList=null;
		mControl.cancelRequest();
		finish();
	}
	
	private void clearAllWords()
	{
		// Asks for confirmation only when there is text to clear; this runs when the counter is
		// tapped.
		if(edtQuestion.getText().toString().length()>0)
		{
			new AlertDialog.Builder(this).setTitle(R.string.sns_redo)
		    .setMessage(R.string.sns_delete_cont)
		    .setPositiveButton(R.string.ui_ok, new DialogInterface.OnClickListener() 
		    {
                public void onClick(DialogInterface dialog, int whichButton) 
                {
		            edtQuestion.setText("");
                }
            })
            .setNegativeButton(R.string.ui_cancel,null)
            .create().show();
		}
	}
	
	private void confirmExit()
	{
	    // Trimmed text is checked, so text that is only whitespace is not saved as a draft.
	    String mString=edtQuestion.getText().toString().trim();
	    if(mString.length()>0)
	    {
	    	saveAsDraft(mString);
	    	ToastUtil.ShowToast(getApplicationContext(), R.string.sns_draft);
	    }
	    exitPostScreen();
	}
	
	private void saveAsDraft(String mCont)
	{
		// The same "askdraft" key is read by loadFromDraft and cleared to "" after a successful
		// post.
		SPUtil.saveString(SPUtil.getDefaultSP(this), "askdraft", mCont);
	}
	
	private void loadFromDraft()
	{
		String mDraft=SPUtil.getString(SPUtil.getDefaultSP(this), "askdraft");
		edtQuestion.setText(mDraft);
	}
	
	private void postRequestion()
	{    
		String mQuestion=edtQuestion.getText().toString().trim();
		if(mQuestion.length()>0)
		{
			UserInfoNode mUser=MsmApplication.getInstance().getUserInfo();
			// A uid above zero is treated as signed in; otherwise the login screen opens.
			if(mUser.getUid()>0)
			{    
				// The counters are reset on every attempt, but slots already marked uploaded stay
				// marked, so a repeated post skips them.
				mNowIndex=1;
				mErrorTimes=0;
				mCurrentFileIndex=0;
				int sum=getPhotoCount();
				LogUtil.ShowLog("sum==="+sum);
				// With no pictures, the topic is posted right away and no upload messages are
				// involved.
				if(sum>0)
				{
					startUploadPhoto();
				}
				else
				{
		            sendQuestionPostRequest();
				}
			}
			else
			{
				ToastUtil.ShowToast(getApplicationContext(), R.string.sns_login_before);
				openLoginScreen();
			}
		}
		else 
		{
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_empty);
		}
	}
	
	private void sendQuestionPostRequest()
	{
	    showWaitingDialog(getString(R.string.sns_posting), false);
	    JSONArray mPhoto=AttachmentAddActivity.parseArrayToJSON(attachList, AttachmentAddActivity.TOPIC_TYPE_PARENT);
	    int hasAttach=0;
	    // hasAttach is 2 only when the JSON built from the slots has at least one entry, otherwise
	    // 0.
	    if(mPhoto!=null&&mPhoto.length()>0)
	    {
		    hasAttach=2;
	    }
	    String mQuestion=edtQuestion.getText().toString().trim();
	    UserInfoNode mUser=MsmApplication.getInstance().getUserInfo();
	    mControl.askNewQuestion(mUser.getUid(), mUser.getNickname(), mUser.getDevice(), 
				mQuestion, mBoardID, hasAttach, mCalorie, mPhoto, 2);
	}
	
	private void startUploadPhoto() 
	{
		// For example, the second of three pictures shows mNowIndex 2 in the message.
		showWaitingDialog(getString(R.string.sns_att_upload, mNowIndex), false);
		   String mWebPath;
	       UserInfoNode myNode=MsmApplication.getInstance().getUserInfo();
	       UpyunControl upyun=new UpyunControl(this,mHandler);
	       for(int i=0;i<AttachmentAddActivity.ATTACHMENT_TOPIC_LIMIT;i++)
	       {
		       AttachmentNode mTemp=attachList.get(i);
		       // Picks the first slot that has a local path and an upload status of 0; slots
		       // marked 2 by a success are skipped, so a retry resumes where it stopped.
		       if(!StringUtil.isNull(mTemp.getLocalPath())&&mTemp.getUploadStatus()==0)
		       {
		           LogUtil.ShowLog("Uploading mCurrentFileIndex="+mCurrentFileIndex);
		           // Set before the upload starts so UPYUN_ATTACHMENT_OK marks this slot.
		           mCurrentFileIndex=i;
	               // With a timestamp of 1000, slot 3 gives 10003 and slot 4 gives 10004.
	               mWebPath=AppUtil.getAttachServerUrl(myNode.getUid(), CalendarUtil.getTimestamp() * 10 + i); // the slot keeps pictures of one second apart
	               upyun.uploadAttachment(mTemp.getLocalPath(), mWebPath);
	               // The web path is stored at once, so the JSON built for the post already
	               // carries the server location.
	               mTemp.setWebUrl(mWebPath);
	               attachList.set(i, mTemp);
	               // Only one upload is started per call; the next one is started from
	               // handleMessage.
	               return;
		       }
	       }
	       // Every picture is up already (a send that failed after its uploads): post the topic.
	       dismissWaitingDialog();
	       sendQuestionPostRequest();
	}
	
	private void openLoginScreen()
	{
		ToastUtil.ShowToast(getApplicationContext(), R.string.sns_login);
		startActivity(new Intent(this, LoginActivity.class));
	}
	
	private void openConnectScreen()
	{
		Intent intent = new Intent();
		intent.setClass(this,ConnectCalorieActivity.class);
		// MSM_STATUS_OK serves as the request code here, and onActivityResult checks it to handle
		// the calorie selection.
		startActivityForResult(intent, MSM_STATUS_OK);
	} 
	
	private void clearConnected()
	{
		mCalorie=null;
		txtConnect.setText(getString(R.string.sns_ask_cal));
	}
	
	private void showWaitingDialog(String message,boolean bCancelable)
	{
		waitingDialog=ProgressDialog.show(this,null,message);
		waitingDialog.setCancelable(bCancelable);
		waitingDialog.show();
	}
	
	private void dismissWaitingDialog()
	{
		if(waitingDialog!=null)
		{
			waitingDialog.dismiss();
		}
		waitingDialog=null;
	}
	
	private void openBoardSelectScreen()
	{
		Intent intent = new Intent();
		intent.setClass(this, BoardSelectActivity.class);
		intent.putExtra("msm_parm", mBoardID);
		startActivityForResult(intent, REQUEST_BOARD);
	}
	
	private void openAttachmentScreen()
	{
		Intent intent = new Intent();
		intent.setClass(this, AttachmentAddActivity.class);
		intent.putExtra("msm_opt", AttachmentAddActivity.ATTACHMENT_TOPIC_LIMIT);
		// The current slots are sent as a serializable extra, and the returned list is read back
		// under the same key.
		intent.putExtra("msm_parm", attachList);
		startActivityForResult(intent, REQUEST_ATTACHMENT);
	}
	
	private void updateAttachmentViews()
	{
		if(attachList!=null&&attachList.size()>0)
		{
			txtAttachNum.setText(new StringBuilder().append(getPhotoCount())
					.append(getString(R.string.sns_att_num)).toString());
		}
		else
		{
			txtAttachNum.setText(getString(R.string.sns_att_tit));
		}
	}
	
	private int getPhotoCount()
	{
		int mSum=0;
		// Counts slots with a local path whatever their upload status, so the count stays the same
		// while uploads progress.
		for(int i=0;i<AttachmentAddActivity.ATTACHMENT_TOPIC_LIMIT;i++)
		{
			AttachmentNode mTemp=attachList.get(i);
			if(!StringUtil.isNull(mTemp.getLocalPath()))
		    {
			    mSum++;
		    }
		}
		return mSum;
	}
	
	@SuppressWarnings("unchecked")
	@Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or missing data from any of the three screens unlinks the calorie
		// records.
		if(resultCode!=Activity.RESULT_OK||data==null)
		{      
			clearConnected();
			return;
		}
		if(requestCode==MSM_STATUS_OK)
		{    
			ArrayList<SimpleCalorieNode> mChoose=(ArrayList<SimpleCalorieNode>)
			        data.getSerializableExtra("msm_parm");
	        if(mChoose!=null&&mChoose.size()>0)
	        {
	            mCalorie=ConnectCalorieActivity.parseArrayToJSON(mChoose);
	            String mDateString=data.getStringExtra("msm_action");
	            txtConnect.setText(mDateString);
	        }
	        else
	        {
	        	clearConnected();
	        }
		}
		else if(requestCode==REQUEST_ATTACHMENT)
		{
			ArrayList<AttachmentNode> mReturned=(ArrayList<AttachmentNode>)
		            data.getSerializableExtra("msm_parm");
			// The slots are replaced only by a non-empty returned list; otherwise the previous
			// selection stays.
			if(mReturned!=null&&mReturned.size()>0)
			{
				attachList=mReturned;
				updateAttachmentViews();
			}
		}
		else if(requestCode==REQUEST_BOARD)
		{
	        // getStringExtra returns null when the extra is absent, and that value would then be
	        // posted as the board id.
	        mBoardID=data.getStringExtra("msm_parm");
	        LogUtil.ShowLog("Selected board="+mBoardID);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The back key goes through confirmExit, so the text is saved as a draft before the screen
		// closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			confirmExit();
		}
		return true;
	}

	public void onClick(View v) 
	{
		switch (v.getId()) 
    	{
    	   case R.id.sns_post_topic_back_btn:
    	   {
    		   confirmExit();
    		   break;
    	   }
           case R.id.sns_post_topic_save_btn:
    	   {
    		   postRequestion();
    		   break;
    	   }
           case R.id.sns_post_topic_cal:
    	   {
    		   openConnectScreen();
    		   break;
    	   }
           case R.id.sns_post_topic_rest_txt:
    	   {
    		   clearAllWords();
    		   break;
    	   }
           case R.id.sns_post_topic_attach_txt:
    	   {
    		   openAttachmentScreen();
    		   break;
    	   }
           case R.id.sns_post_topic_board_txt:
    	   {
    		   openBoardSelectScreen();
    		   break;
    	   }
           default:
    	       break;
        }
	}

	@Override
	public boolean handleMessage(Message msg) 
	{
		// The dialog is dismissed on every message; the upload branches open a fresh one through
		// startUploadPhoto when they continue.
		dismissWaitingDialog();
		switch(msg.what)
		{
	        case MsgCode.SYSTEM_MAINTAINING:
		    {
	        	ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
	            break;
		    }
	        case MsgCode.UPYUN_ATTACHMENT_OK:
	    	{
	    		mErrorTimes=0;
	    		// Status 2 marks the slot as uploaded so startUploadPhoto will not pick it again.
	    		attachList.get(mCurrentFileIndex).setUploadStatus(2);
	    		LogUtil.ShowLog("Upload ok, mNowIndex="+mNowIndex+", now next");
	    		// With three pictures, the successes at mNowIndex 1 and 2 start the next upload,
	    		// and the success at 3 posts the topic.
	    		if(mNowIndex<getPhotoCount())
	    		{
	    			mNowIndex++;
	    			startUploadPhoto();
	    		}
	    		else
	    		{
	    			sendQuestionPostRequest();
	    		}
	    		break;
	    	}
	        case MsgCode.UPYUN_ATTACHMENT_FAIL:
	    	{
	    		mErrorTimes++;
	    		// Below the retry limit the same slot is tried again; the toast is shown either
	    		// way. At the limit no retry starts and the user must press post again.
	    		if(mErrorTimes<AttachmentAddActivity.RETRY_UPLOAD_ATTACH_LIMIT)
	    		{
	    		    startUploadPhoto();
	    		}
	    		LogUtil.ShowLog("UPYUN_ATTACHMENT_FAIL mErrorTimes="+mErrorTimes);
	    		ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
	    		break;
	    	}
	        case MsgCode.UPYUN_ATTACHMENT_ERROR:
	    	{
	    		mErrorTimes++;
	    		if(mErrorTimes<AttachmentAddActivity.RETRY_UPLOAD_ATTACH_LIMIT)
	    		{
	    		    startUploadPhoto();
	    		}
	    		LogUtil.ShowLog("UPYUN_ATTACHMENT_ERROR mErrorTimes="+mErrorTimes);
	    		ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
	    		break;
	    	}
	        case MsgCode.POST_NEW_QUESTION_OK:
		    {
	        	// Clears the draft and sets the application's update flag before leaving.
	        	saveAsDraft("");
	        	MsmApplication.getInstance().setShouldUpdate(true);
	        	ToastUtil.ShowToast(getApplicationContext(), R.string.sns_ask_ok);
	        	exitPostScreen();
		        break;
		    }
	        case MsgCode.POST_NEW_QUESTION_ERR:
	    	{
	    		ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
	    	    break;
	    	}
	        case MsgCode.POST_NEW_QUESTION_FAIL:
	    	{
	    		ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
	    	    break;
	    	}
	        default:
		        break;
		}
		// The message is reported as not consumed, so the Handler's own handleMessage runs as
		// well.
		return false;
	}

}
