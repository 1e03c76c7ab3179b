/*
 * Lets the signed-in user replace their avatar. A camera shot or album image is cropped to a
 * 150-pixel square, written to a temporary local file, shown in place, and uploaded when Save is
 * tapped. Request codes chain the steps through onActivityResult: camera or album leads to the
 * crop, and the crop result leads to the saved bitmap, with mCropUri carrying the image to crop
 * between them. Upload results come back through mHandler to handleMessage, which on success
 * copies the temporary file to the permanent avatar path, broadcasts the change and closes.
 * getLocalAvatarPath is called with true for the temporary file and with false for the permanent
 * one.
 */
package social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import httpcontrol.ErrorMsg;
import httpcontrol.MsgCode;
import httpcontrol.UpyunControl;
import httpcontrol.UserControl;

import httpnode.UserInfoNode;

import java.io.File;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.GlobalData;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;

import util.AppUtil;
import util.BmpUtil;
import util.IOUtil;
import util.SystemUtil;
import util.ToastUtil;

public class BindAvatarActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to chain
	 * capture, crop and save.
	 */
	private static final int AVATAR_CROP = 1101150;
	private static final int AVATAR_ALBUM = 1101151;
	private static final int AVATAR_CAMERA = 1101152;
	/**
	 * Width and height in pixels asked of the crop activity, which is also given a 1:1 aspect.
	 */
	private static final int AVATAR_SIZE = 150;
	
	private Handler mHandler;
	/**
	 * Image the crop step reads: either the temporary camera file or the file behind the album
	 * pick. It is saved in onSaveInstanceState so that a recreated activity can still crop.
	 */
	private Uri mCropUri;
	private UserControl mControl;
	private ImageView imgAvatar;
	private UserInfoNode userInfoNode;
	private ProgressDialog waitingDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_avatar);
		
		// Must run first, because getLocalAvatar and every later step read userInfoNode and
		// mControl.
		initAvatarParam();
		if(savedInstanceState != null) // recreated while the camera was in front
			mCropUri = savedInstanceState.getParcelable("msm_parm");
		initAvatarViews();
		getLocalAvatar();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Same key that onCreate reads back; a null mCropUri is stored as null.
		outState.putParcelable("msm_parm", mCropUri);
	}
	
	private void initAvatarParam(){
		mHandler = new Handler(this);
		mControl = new UserControl(this, mHandler);
		userInfoNode = MsmApplication.getInstance().getUserInfo();
	}
	
	private void initAvatarViews(){
		findViewById(R.id.sns_avatar_back_btn).setOnClickListener(this);
		findViewById(R.id.sns_avatar_camera_btn).setOnClickListener(this);
		findViewById(R.id.sns_avatar_album_btn).setOnClickListener(this);
		findViewById(R.id.sns_avatar_save_btn).setOnClickListener(this);
		
		imgAvatar = (ImageView) findViewById(R.id.sns_avatar_img);
		
	}
	
	private void getLocalAvatar(){
		// A positive uid shows the saved permanent avatar if that file exists and the server copy
		// otherwise; any other uid gets a default drawable as background.
		if(userInfoNode.getUid() > 0){
			String pathUrl = SystemUtil.getLocalAvatarPath(userInfoNode.getUid(), false);
			if(SystemUtil.isExisted(pathUrl))
				imageLoader.displayImage("file://"+pathUrl, imgAvatar);
			else
				imageLoader.displayImage(AppUtil.getUserAvatarUrl(userInfoNode.getUid()), imgAvatar);
		}else{
			imgAvatar.setBackgroundResource(R.drawable.sns_icn_avatar_female);
		}
	}
	
	/**
	 * The dialog kept in waitingDialog is the one dismissWaitingDialog closes; Save passes false,
	 * so the dialog cannot be cancelled while the upload runs.
	 */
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
	
	/**
	 * Broadcasts action "online" with this class name in msm_parm; it is called only after a
	 * successful upload.
	 */
	private void addUpdatedNotification(){
		Intent intent = new Intent();
		intent.putExtra("msm_parm", this.getComponentName().getClassName());
		intent.setAction("online");
		sendBroadcast(intent);
	}
	
	private void exitAvatarScreen(){
		// The temporary file is only marked through File.deleteOnExit, not removed now, and any
		// pending request is cancelled before the screen finishes.
		String pathUrl = SystemUtil.getLocalAvatarPath(userInfoNode.getUid(), true);
		if(SystemUtil.isExisted(pathUrl)){
			new File(pathUrl).deleteOnExit();
		}
		mControl.cancelRequest();
		finish();
	}
	
	private void startUpdateAvatar(){
		showWaitingDialog(getString(R.string.sns_avatar_loading), false);
		requestUploadAvatar();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.sns_avatar_back_btn:
				exitAvatarScreen();
				break;
			case R.id.sns_avatar_camera_btn:
				changeCameraAvatar();
				break;
			case R.id.sns_avatar_album_btn:
				getPhotoFromAlbum(AVATAR_ALBUM);
				break;
			case R.id.sns_avatar_save_btn:
				startUpdateAvatar();
				break;
		}
	}
	
	private void changeCameraAvatar(){
		/** 调用系统相机进行拍照 */
		if(userInfoNode.getUid() > 0){
			// With no positive uid nothing happens. Otherwise the camera writes its full image
			// into the temporary avatar file named by mCropUri, which the crop step then reads.
			String fileName = SystemUtil.getLocalAvatarPath(userInfoNode.getUid(), true);
			mCropUri = Uri.fromFile(new File(fileName));
			takePhotoFromCamera(fileName, mCropUri, AVATAR_CAMERA);
		}
	}
	
	private void getPhotoFromAlbum(int myRequestCode){  
        Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);  
        albumIntent.addCategory(Intent.CATEGORY_OPENABLE);  
        albumIntent.setType("image/*");
        startActivityForResult(albumIntent, myRequestCode);  
	}
	
	private void takePhotoFromCamera(String strSavedFile, Uri mCropUri, int myRequestCode){
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write to the given Uri, which is why onActivityResult
		// accepts a camera result that arrives without an Intent.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
		cameraIntent.putExtra("return-data", true);
		startActivityForResult(cameraIntent, myRequestCode);
	}
	
	/** 处理图片裁剪逻辑 */
    private void doCropImage(int myRequestCode) {
        // Asks a crop activity for a square JPEG of AVATAR_SIZE pixels, returned inline as the
        // "data" extra. If no activity can start, the exception is printed and the flow stops
        // there.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mCropUri, "image/*");
        // crop == true是设置在开启的intent中设置显示的view可以剪切
        intent.putExtra("crop", "true");
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("outputX", AVATAR_SIZE);
        intent.putExtra("outputY", AVATAR_SIZE);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        try{
            startActivityForResult(intent, myRequestCode);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    private void requestUploadAvatar(){
    	// Uploads the temporary file, not the permanent one, to this uid's web path; the result
    	// arrives at handleMessage through mHandler.
    	UpyunControl upyun = new UpyunControl(this, mHandler);
    	String webFilename = AppUtil.getAvatarWebPath(userInfoNode.getUid());
    	upyun.uploadAvatar(SystemUtil.getLocalAvatarPath(userInfoNode.getUid(), true), webFilename);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	// Cancelled picks and album or crop results without an Intent are ignored; the camera may
    	// send none, as it writes to mCropUri. Flow: camera or album, then crop, then save.
    	if(resultCode == Activity.RESULT_OK && (data != null || requestCode == AVATAR_CAMERA)){
    		switch(requestCode){
	    		case AVATAR_CAMERA:
	    			doCropImage(AVATAR_CROP);
	    			break;
	    		case AVATAR_ALBUM:
	    			// The album result is a content Uri, so its MediaStore DATA column is queried
	    			// for a file path that mCropUri can point at. With no cursor or no row, the
	    			// crop is skipped.
	    			Uri uri = data.getData();
	    			/** 从这里开始的代码是为了得到文件的真是路径 */
	    			Cursor cursor = this.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
	    			if(cursor != null){
	    				if(cursor.moveToFirst()){   
	    					String fileName = cursor.getString(0);   
					        mCropUri = Uri.fromFile(new File(fileName));   
					        doCropImage(AVATAR_CROP);
    		            }
	    				if(!cursor.isClosed())
	    					cursor.close();
	    			}
	    			break;
	    		case AVATAR_CROP:
	    			// The cropped bitmap overwrites the temporary file, is shown from there, and
	    			// sets the global updating flag; the upload waits until Save is tapped.
	    			Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						if(photo != null){
							// Clears the old image and background so that only the new file shows.
							imgAvatar.setImageBitmap(null);
							imgAvatar.setBackgroundResource(0);
							
							String avatarLocFile = SystemUtil.getLocalAvatarPath(userInfoNode.getUid(), true);
							BmpUtil.saveBitmapToFile(avatarLocFile, photo);
							imageLoader.displayImage("file://"+avatarLocFile, imgAvatar);
							GlobalData.getGlobalData().setUpdating(true);
						}
					}
					break;
    		} 
    	}
    }
	
	@Override
	public boolean handleMessage(Message msg) {
		// Every message from the upload closes the waiting dialog first, whatever its code.
		dismissWaitingDialog();
		switch(msg.what){
			case MsgCode.UPLOAD_UPYUN_SUCCESS:
				ToastUtil.ShowToast(getApplicationContext(), R.string.sns_avatar_ok);
				/** 本地文件更换名字*/
				String sourceFile = SystemUtil.getLocalAvatarPath(userInfoNode.getUid(), true);
				String targetFile = SystemUtil.getLocalAvatarPath(userInfoNode.getUid(), false);
				// Copies the uploaded temporary file to the permanent path, which getLocalAvatar
				// reads first; the true argument is passed through to IOUtil.copyFile.
				IOUtil.copyFile(new File(sourceFile), new File(targetFile), true);
				
				/** 发送本地的更新通知*/
				addUpdatedNotification();
				
				/** 退出页面*/
				exitAvatarScreen();
				break;
			// FAIL carries display text. ERROR and SYSTEM_MAINTAINING carry a code that ErrorMsg turns into
			// text.
			case MsgCode.UPLOAD_UPYUN_FAIL:
				ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
				break;
			case MsgCode.UPLOAD_UPYUN_ERROR:
				ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
				break;
			case MsgCode.SYSTEM_MAINTAINING:
				ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
				break;
		}
		// Returning false leaves the message unhandled, so the Handler's own handleMessage still
		// runs.
		return false;
	}

}
