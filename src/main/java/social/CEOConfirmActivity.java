/*
 * Confirms adding a subject task. On Save it serializes the subject and its detail node, both
 * received through the intent, into two files under the app path, then broadcasts "newceotask"
 * with this class name. Saving needs writable external storage; otherwise only a toast appears.
 * The screen stays open after saving until Back is tapped.
 */
package social;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import httpnode.SubjectHugeNode;
import httpnode.SubjectNode;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.R;

import util.CacheData;
import util.SystemUtil;
import util.ToastUtil;

public class CEOConfirmActivity extends BaseActivity implements View.OnClickListener {
	
	private SubjectNode parentSubject;
	private SubjectHugeNode detailNode;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_ceo_confirm);
		initCEOConfirmParam();
	}
	
	private void initCEOConfirmParam(){
		Intent intent = getIntent();
		if(intent != null){
			// msm_parm carries the SubjectNode and msm_action the SubjectHugeNode;
			// saveConfirmSubject writes whichever values were received.
			parentSubject = (SubjectNode)intent.getSerializableExtra("msm_parm");
			detailNode = (SubjectHugeNode)intent.getSerializableExtra("msm_action");
		}else{
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_opt_err);
			finish();
		}
		findViewById(R.id.ceo_confirm_back_btn).setOnClickListener(this);
		findViewById(R.id.ceo_confirm_save_btn).setOnClickListener(this);
	}
	
	private void exitConfirmScreen(){
		finish();
	}
	
	private void saveConfirmSubject(){
		String mSubjectFile = new StringBuilder().append(SystemUtil.getAppPath()).append(CacheData.JSON_FILE_SUBJECT).toString();
		// Nothing is written when the SD card cannot be written.
		if(!SystemUtil.isSDCanWrite()){
			ToastUtil.ShowToast(getApplicationContext(), R.string.ui_sd_not);
		}else{
			CacheData.saveSerializedObject(parentSubject, mSubjectFile);
			String mSourceFile = new StringBuilder().append(SystemUtil.getAppPath()).append(CacheData.JSON_FILE_SOURCES).toString();
			CacheData.saveSerializedObject(detailNode, mSourceFile);
			// Sent only after both files have been written.
			this.sendUpdateBroadcast();
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_ceo_add_ok);
		}
	}
	
	private void sendUpdateBroadcast(){
		Intent intent = new Intent();
		intent.putExtra("msm_parm", getComponentName().getClassName());
		intent.setAction("newceotask");
		sendBroadcast(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ceo_confirm_back_btn:
				exitConfirmScreen();
				break;
			case R.id.ceo_confirm_save_btn:
				saveConfirmSubject();
				break;
		}
	}

}
