/*
 * Lets a signed-in user write a reply to a question, either to the question itself or to a given
 * floor, attach photos, link calorie records and post it. On submit, each attached photo is
 * uploaded one at a time through UpyunControl, and handleMessage starts the next upload or a
 * retry; only after the last upload succeeds is the reply posted through QuestionControl. Both
 * controls report through the one Handler to handleMessage, which closes the current waiting
 * dialog first. attachList, mCurrentFileIndex, mNowIndex and mErrorTimes carry the state of this
 * upload sequence, and postReplyRequestion resets the counters before it starts.
 */
package social;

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
import util.StringUtil;
import util.ToastUtil;

public class PostReplyActivity extends BaseActivity implements View.OnClickListener, Handler.Callback
{
	/**
	 * Request code for the attachment picker; onActivityResult uses it to tell this result apart
	 * from the calorie link result, which comes back under MSM_STATUS_OK.
	 */
	private final static int REQUEST_REPLY_ATTACH = 1407215;

	/**
	 * qaID and floorNumber come from the launching intent; mErrorTimes counts upload failures
	 * since the last successful upload or submit.
	 */
	private int qaID, floorNumber, mErrorTimes;
	/**
	 * Slot in attachList of the photo now uploading; handleMessage marks this slot as uploaded on
	 * success.
	 */
	private int mCurrentFileIndex;
	private EditText edtReply;		
	private TextView txtConnect;		// 记录卡路里链接
	private TextView txtWordsLeft;		// 剩余字数
	private TextView txtAttach;			// 照片数量
	/**
	 * Holds ATTACHMENT_REPLY_LIMIT slots after init, where an empty local path marks an unused
	 * slot; the list returned by AttachmentAddActivity replaces it whole.
	 */
	private volatile ArrayList<AttachmentNode> attachList;	// 附件
	private QuestionControl mControl;	
	/**
	 * Null while no calorie records are linked, and passed to the post request as it stands.
	 */
	private JSONArray mCalorieList;		// 连接记录			
	private Handler mHandler; 
	private ProgressDialog waitingDialog;
	/**
	 * 1-based number of the photo being uploaded, shown in the waiting dialog and compared with
	 * getPhotoCount to decide whether another upload follows.
	 */
	private int		mNowIndex;		     

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_post_reply);
		initReplyParam();
		initReplyViews();
	}

	private void initReplyParam()
	{
		qaID = 0;
		floorNumber = 0;
		Intent intent = getIntent(); 
		if(intent != null)
		{
			// Missing extras leave both at 0; a floorNumber of 0 means a reply to the question
			// itself.
			qaID = intent.getIntExtra("msm_opt", 0);
			floorNumber = intent.getIntExtra("msm_parm", 0);
		}	
		LogUtil.ShowLog("qaID=" + qaID + ", floorNumber=" + floorNumber);

		// 初始化附件
		attachList = new ArrayList<AttachmentNode>();
		// Fills fixed empty slots so startUploadPhoto and getPhotoCount can read indexes 0 to
		// limit-1 without size checks.
		for(int i=0; i<AttachmentAddActivity.ATTACHMENT_REPLY_LIMIT; i++)
		{
			AttachmentNode mTemp = new AttachmentNode();
			attachList.add(mTemp);
		}
		// The Handler uses this activity as its callback, so results from both controls land in
		// handleMessage.
		mHandler = new Handler(this);
		mControl = new QuestionControl(this, mHandler);
	}

	private void initReplyViews()
	{
		findViewById(R.id.sns_post_reply_back_btn).setOnClickListener(this);
		findViewById(R.id.sns_post_reply_save_btn).setOnClickListener(this);
		txtConnect = (TextView) findViewById(R.id.sns_post_reply_cal);
		txtConnect.setOnClickListener(this);

		edtReply = (EditText) findViewById(R.id.sns_post_reply_input_edt);  
		edtReply.addTextChangedListener(new TextWatcher()
		{			
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{				
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{				
			}

			public void afterTextChanged(Editable s)
			{	
				// Recounts the whole text after every edit, so pastes and deletions update the
				// counter as well as typing.
				int len = edtReply.getText().toString().length();			
				displayWordsLeft(len);
			}
		});  		
		txtWordsLeft = (TextView) findViewById(R.id.sns_post_reply_rest_txt);
		txtWordsLeft.setOnClickListener(this);
		TextView txtTitle = (TextView) findViewById(R.id.sns_post_reply_title);
		// For a floor reply the input is prefilled with the floor mention and the cursor put after
		// it, so typing continues the mention.
		if(floorNumber > 0)
		{
			txtTitle.setText(getString(R.string.sns_reply_sub, floorNumber));
			edtReply.setText(getString(R.string.sns_reply_to, floorNumber));
			edtReply.setSelection(edtReply.getText().toString().length());
		}
		else
		{
			txtTitle.setText(getString(R.string.sns_reply_parent));
		}
		txtAttach = (TextView) findViewById(R.id.sns_post_reply_attach_txt);
		txtAttach.setOnClickListener(this);
	}

	// 确认退出回复界面
	private void confirmExitScreen()
	{
		String mString = edtReply.getText().toString().trim();
		// Only text other than whitespace triggers the confirm prompt; a floor prefill counts as
		// text.
		if(mString.length() > 0)
		{
			new AlertDialog.Builder(this)
			.setTitle(R.string.sns_not_yet)
			.setMessage(R.string.sns_not_yet_yes)
			.setPositiveButton(R.string.ui_ok, new  DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					exitReplyScreen();
				}
			})
			.setNegativeButton(R.string.ui_cancel, null)
			.create().show();
		}
		else
		{
			exitReplyScreen();
		}
	}

	private void exitReplyScreen()
	{
		// Drops the attachment and calorie data and cancels mControl's request before closing.
		attachList = null;
		mCalorieList = null;
		mControl.cancelRequest();
		finish();
	}	

	private void displayWordsLeft(int number)
	{
		// Counts down from 1000 characters: 30 typed shows 970, and text over 1000 gives a
		// negative number.
		int mWordsLeft = 1000 - number; 
		txtWordsLeft.setText(String.valueOf(mWordsLeft));	
	}

	// 清除所有内容
	private void clearAllWords()
	{
		// Reached by tapping the counter; an empty field does nothing, otherwise the text is
		// cleared only after confirmation.
		if(edtReply.getText().toString().length() > 0)
		{
			new AlertDialog.Builder(this)
			.setTitle(R.string.sns_redo)
			.setMessage(R.string.sns_delete_cont)
			.setPositiveButton(R.string.ui_ok, new  DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					edtReply.setText("");
				}
			})
			.setNegativeButton(R.string.ui_cancel, null)
			.create().show();
		}
	}

	private void postReplyRequestion()
	{
		// Decides on trimmed text, so whitespace alone gets the empty-reply toast.
		String mReplyString = edtReply.getText().toString().trim();
		if(mReplyString.length() > 0)
		{
			UserInfoNode mUser = MsmApplication.getInstance().getUserInfo();
			// A uid of 0 or less counts as not signed in and opens the login screen instead of
			// posting.
			if(mUser.getUid() > 0)
			{
				// 重置变量
				mNowIndex = 1;
				mErrorTimes = 0;
				mCurrentFileIndex = 0;

				// 检查有无照片
				int sum = getPhotoCount();				
				// With photos the post waits until handleMessage sees the last upload succeed.
				if(sum > 0)
				{
					startUploadPhoto();
				}
				else
				{
					sendReplyPostRequest();
				}
			}
			else
			{
				openLoginScreen();
			}
		}
		else
		{
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_empty);
		}
	}

	private void openLoginScreen()
	{
		ToastUtil.ShowToast(getApplicationContext(), R.string.sns_login);
		startActivity(new Intent(this, LoginActivity.class));
	}

	private void sendReplyPostRequest()
	{
		// 等待对话框
		showWaitingDialog(getString(R.string.sns_posting), false); 
		// The photo JSON is built from attachList, whose web URLs were set while uploading.
		JSONArray mPhotoList = AttachmentAddActivity.parseArrayToJSON(attachList, AttachmentAddActivity.TOPIC_TYPE_REPLY);
		String mReply = edtReply.getText().toString().trim();
		UserInfoNode mUser = MsmApplication.getInstance().getUserInfo();
		mControl.postQuestionReply(mUser.getUid(), qaID, mUser.getNickname(), 
				mReply, mUser.getDevice(), 0, mCalorieList, mPhotoList);
	}

	// 开始上传照片
	private void startUploadPhoto()
	{
		// 提示用户
		showWaitingDialog(getString(R.string.sns_att_upload, mNowIndex), false);
		UserInfoNode myNode = MsmApplication.getInstance().getUserInfo();
		UpyunControl upyun = new UpyunControl(this, mHandler);
		// Only the first slot with a local path and upload status 0 is sent, and return keeps it to
		// one upload at a time. The next upload starts from handleMessage after this one succeeds.
		for(int i=0; i<AttachmentAddActivity.ATTACHMENT_REPLY_LIMIT; i++)
		{
			AttachmentNode mTemp = attachList.get(i);
			if(!StringUtil.isNull(mTemp.getLocalPath()))
			{
				if(mTemp.getUploadStatus() == 0)
				{
					LogUtil.ShowLog("Uploading mCurrentFileIndex=" + mCurrentFileIndex);
					mCurrentFileIndex = i;							
					// Example: timestamp 500 and slot 2 give 5002, so each slot gets its own key
					// within a second.
					String mWebPath = AppUtil.getAttachServerUrl(myNode.getUid(), CalendarUtil.getTimestamp() * 10 + i); // the slot keeps pictures of one second apart
					upyun.uploadAttachment(mTemp.getLocalPath(), mWebPath);
					// The web URL is stored before the upload finishes, and it is what
					// sendReplyPostRequest later sends.
					mTemp.setWebUrl(mWebPath);
					attachList.set(i, mTemp);
					return;
				}
			}
		}
		// Every picture is up already (a send that failed after its uploads): post the reply.
		dismissWaitingDialog();
		sendReplyPostRequest();
	}

	// 刷新附件照片
	private void updateAttachmentViews()
	{
		// attachList keeps its slots, so this shows the count of filled slots, 0 included; the
		// title text shows only for a null or empty list.
		if(attachList != null && attachList.size() > 0)
		{
			txtAttach.setText(getPhotoCount() + getString(R.string.sns_att_num));			
		}
		else
		{
			txtAttach.setText(getString(R.string.sns_att_tit));
		}

	}

	// 获取上传照片总数
	private int getPhotoCount()
	{
		// Counts every slot with a local path, uploaded or not.
		int mSum = 0;
		for(int i=0; i<AttachmentAddActivity.ATTACHMENT_REPLY_LIMIT; i++)
		{
			AttachmentNode mTemp = attachList.get(i);
			if(!StringUtil.isNull(mTemp.getLocalPath()))
			{
				mSum++;
			}	
		}
		return mSum;
	}

	private void showWaitingDialog(String message, boolean bCancelable)
	{  
		// Each call replaces waitingDialog, so dismissWaitingDialog closes the most recent dialog.
		waitingDialog = ProgressDialog.show(this, null, message);  
		waitingDialog.setCancelable(bCancelable);
		waitingDialog.show();
	}

	private void dismissWaitingDialog()
	{ 
		if(waitingDialog !=null)
			waitingDialog.dismiss();
		waitingDialog = null;
	}

	// 打开绑定卡路里界面
	private void openConnectCalorieScreen()
	{
		Intent intent = new Intent();
		intent.setClass(this, ConnectCalorieActivity.class);
		// The calorie picker uses the inherited MSM_STATUS_OK as its request code.
		startActivityForResult(intent, MSM_STATUS_OK);
	}

	// 打开回复附件
	private void openReplyAttachmentScreen()
	{
		Intent intent = new Intent();
		intent.setClass(this, AttachmentAddActivity.class);
		intent.putExtra("msm_opt", AttachmentAddActivity.ATTACHMENT_REPLY_LIMIT);	// 改变界面      
		// Passes the current slots so the picker can show and edit them; its result replaces
		// attachList.
		intent.putExtra("msm_parm", attachList);
		startActivityForResult(intent, REQUEST_REPLY_ATTACH);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key goes through the same confirmation as the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK)// 拦截按钮
		{
			confirmExitScreen();
		}
		return true;
	}

	// 处理卡路里链接
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or data-less result from either screen clears the calorie link.
		if(resultCode == RESULT_OK && data != null)
		{
			if(requestCode == MSM_STATUS_OK)
			{	
				ArrayList<SimpleCalorieNode> mChoose =(ArrayList<SimpleCalorieNode>) data.getSerializableExtra("msm_parm");				
				// An empty selection from the calorie screen unlinks all records.
				if(mChoose != null && mChoose.size() > 0)
				{
					mCalorieList = ConnectCalorieActivity.parseArrayToJSON(mChoose);
					String mDateString = data.getStringExtra("msm_action");
					txtConnect.setText(mDateString);
				}
				else
				{
					clearConnected();
				}
			}
			else if(requestCode == REQUEST_REPLY_ATTACH)
			{
				ArrayList<AttachmentNode> mReturned = (ArrayList<AttachmentNode>) data.getSerializableExtra("msm_parm");
				// A missing or empty list keeps the previous attachments.
				if(mReturned != null && mReturned.size() > 0)
				{
					attachList = mReturned;
					updateAttachmentViews();
				}
			}
		}
		else	
		{
			clearConnected();
		}
	}

	// 清除连接
	private void clearConnected()
	{
		mCalorieList = null;
		txtConnect.setText(getString(R.string.sns_ask_cal));
	}	

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.sns_post_reply_back_btn: // 返回
			confirmExitScreen();
			break;
		case R.id.sns_post_reply_save_btn:		// 提交回复
			postReplyRequestion();
			break;
		case R.id.sns_post_reply_cal:	    	// 往期记录
			openConnectCalorieScreen();
			break; 
		case R.id.sns_post_reply_rest_txt:		// 清除所有
			clearAllWords();
			break;
		case R.id.sns_post_reply_attach_txt:	// 照片附件
			openReplyAttachmentScreen();
			break;
		}  
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		// Runs for every message; the upload branches that go on open a new dialog through
		// startUploadPhoto.
		dismissWaitingDialog();
		switch(msg.what)
		{
		case MsgCode.SYSTEM_MAINTAINING: // 系统错误
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		case MsgCode.POST_QUESTION_REPLY_OK:  
			MsmApplication.getInstance().setShouldUpdate(true);// 需要刷新
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_reply_ok);
			exitReplyScreen();
			break;
		case MsgCode.POST_QUESTION_REPLY_ERR: // 服务器错误
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		case MsgCode.POST_QUESTION_REPLY_FAIL: // 请求失败
			ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
			break;
			// 上传附件回调
		case MsgCode.UPYUN_ATTACHMENT_OK: // 上传文件成功
			mErrorTimes = 0;
			// Status 2 marks the slot done, so startUploadPhoto skips it from now on.
			attachList.get(mCurrentFileIndex).setUploadStatus(2);
			LogUtil.ShowLog("Upload ok, mNowIndex=" + mNowIndex + ", now next");
			// With 3 photos, successes at mNowIndex 1 and 2 start the next upload; at 3 the index
			// equals the count and the reply is posted.
			if(mNowIndex < getPhotoCount())
			{
				mNowIndex ++;	// 推进计数
				startUploadPhoto();
			}
			else
			{
				sendReplyPostRequest();
			}
			break;
		case MsgCode.UPYUN_ATTACHMENT_FAIL: // 上传附件发送失败
			// Retries the same slot, still at status 0, until mErrorTimes reaches
			// RETRY_UPLOAD_ATTACH_LIMIT; after that the user stays on the screen and a new submit
			// resets the count. The toast shows on every failure.
			mErrorTimes ++;
			if(mErrorTimes < AttachmentAddActivity.RETRY_UPLOAD_ATTACH_LIMIT)
			{
				startUploadPhoto();
			}
			LogUtil.ShowLog("UPYUN_ATTACHMENT_FAIL mErrorTimes=" + mErrorTimes);
			ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
			break;
		case MsgCode.UPYUN_ATTACHMENT_ERROR: // 服务器错误
			// Counts toward the same retry limit as a send failure.
			mErrorTimes ++;
			if(mErrorTimes < AttachmentAddActivity.RETRY_UPLOAD_ATTACH_LIMIT)
			{
				startUploadPhoto();
			}
			LogUtil.ShowLog("UPYUN_ATTACHMENT_ERROR mErrorTimes=" + mErrorTimes);
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		}
		return false;
	}
}
