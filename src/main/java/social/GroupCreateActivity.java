/*
 * Creates a new group, or edits an existing one when the "msm_action" extra is true. The user
 * fills in a name and a brief, and may choose a cover from the album or the camera. The cover is
 * cropped to a square, saved to a temp file and shown. Saving sends the create or update request
 * through FeedControl with a server cover name chosen in advance. On success, the cover is
 * uploaded through UpyunControl only if one was cropped on this screen, and the screen closes when
 * the upload replies. Both controls report to handleMessage through one Handler, which first
 * closes the waiting dialog.
 */
package social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import httpcontrol.ErrorMsg;
import httpcontrol.FeedControl;
import httpcontrol.MsgCode;
import httpcontrol.UpyunControl;

import httpnode.GroupNode;
import httpnode.UserInfoNode;

import java.io.File;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;

import util.AppUtil;
import util.BmpUtil;
import util.CalendarUtil;
import util.LogUtil;
import util.StringUtil;
import util.SystemUtil;
import util.ToastUtil;

public class GroupCreateActivity extends BaseActivity implements View.OnClickListener, Handler.Callback{

    /**
     * Request codes for startActivityForResult, told apart in onActivityResult. The camera and
     * album results each lead to a crop request, and the crop result supplies the cover bitmap.
     */
    private static final int AVATAR_CROP = 1101155;
    private static final int AVATAR_ALBUM = 1101156;
    private static final int AVATAR_CAMERA = 1101157;
    private static final int AVATAR_SIZE = 120;//size of the cropped cover
    /**
     * File name joined to SystemUtil.getAppPath to form coverFile.
     */
    private static final String TEMP_GROUP_COVER = "temp_group_cover.jpg";
    
    private Handler mHandler;
    private FeedControl mControl;
    private UserInfoNode userInfoNode;
    private ProgressDialog waitingDialog;
    
    /**
     * The image the crop request reads: coverFile for the camera, or the picked file's path for
     * the album.
     */
    private Uri mCropUri;
    private boolean isEditMode;
    /**
     * Set only after a cropped cover has been saved to coverFile. It decides whether a successful
     * create or edit is followed by an upload.
     */
    private boolean isEditedCover;
    /**
     * Local temp path shared by three steps: the camera writes here, the crop result is saved
     * here, and the upload reads from here.
     */
    private String coverFile;
    /**
     * Server cover name sent with the create or update request and reused as the upload target, so
     * the group record and the uploaded file carry the same name.
     */
    private String webFilename;
    /**
     * Taken once when the screen is set up, so the name built from it stays the same for both the
     * request and the upload.
     */
    private long coverSaveTime;
    
    private ImageView imgCover;
    private EditText edtName;
    private EditText edtBrief;
    
    private GroupNode mEditNode;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_cnt_group_create);
        
        initCreateParam();
        initCreateViews();
        
        updateEditingGroupViews();
    }
    
    /**
     * Edit mode defaults to false when the extra is absent, and the group is read from "msm_parm"
     * only in edit mode.
     */
    private void initCreateParam() {
        if (getIntent() != null) {
            isEditMode = getIntent().getBooleanExtra("msm_action",false);
        }
        
        if (isEditMode) {
            mEditNode = (GroupNode) getIntent().getSerializableExtra("msm_parm");
        }
    }

    private void initCreateViews() {
        findViewById(R.id.sns_groupadd_btn_back).setOnClickListener(this);
        findViewById(R.id.sns_groupadd_btn_createit).setOnClickListener(this);
        findViewById(R.id.sns_groupaadd_btn_album).setOnClickListener(this);
        findViewById(R.id.sns_groupaadd_btn_camera).setOnClickListener(this);
        imgCover = (ImageView) findViewById(R.id.sns_groupaadd_icon);
        isEditedCover = false;
        
        mHandler = new Handler(this);
        mControl = new FeedControl(getApplicationContext(), mHandler);
        userInfoNode = MsmApplication.getInstance().getUserInfo();
        
        coverSaveTime = CalendarUtil.getTimestamp();
        // In create mode the cover name comes from the user id and the timestamp. Edit mode
        // replaces it with the group's stored name.
        webFilename = AppUtil.getGroupServerCoverUrl(userInfoNode.getUid(), coverSaveTime);
        LogUtil.ShowLog("webFilename init=" + webFilename);
        coverFile = new StringBuilder(String.valueOf(SystemUtil.getAppPath())).append(TEMP_GROUP_COVER).toString();
        
        edtName = (EditText) findViewById(R.id.sns_groupadd_edt_name);
        edtBrief = (EditText) findViewById(R.id.sns_groupadd_edt_brief);
        
        TextView txtTitle = (TextView) findViewById(R.id.sns_groupadd_title);
        if (isEditMode) {
            txtTitle.setText(getString(R.string.sns_grp_edit));
        }
    }
    
    /**
     * In edit mode the name is shown but disabled, since updateGroupInfo sends only the brief and
     * the cover name. webFilename takes the stored cover name, so an update keeps it and any
     * upload goes to it.
     */
    private void updateEditingGroupViews() {
        if (isEditMode && mEditNode != null) {
            edtBrief.setText(mEditNode.getBrief());
            edtName.setText(mEditNode.getName());
            edtName.setEnabled(false);
            String mCover = AppUtil.getGroupFullCoverUrl(mEditNode.getCoverUrl());
            // imageLoader comes from BaseActivity.
            imageLoader.displayImage(mCover, imgCover);
            webFilename = mEditNode.getCoverUrl();
            LogUtil.ShowLog("mEditNode webFilename init=" + webFilename);
        }
    }
    
    /**
     * ProgressDialog.show already displays the dialog. The field keeps the newest one so
     * dismissWaitingDialog can close it.
     */
    private void showWaitingDialog(String message, boolean bCancelable) {
        waitingDialog = ProgressDialog.show(this,  null,  message);
        waitingDialog.setCancelable(bCancelable);
        waitingDialog.show();
    }
    
    /**
     * When no dialog is open this only clears the field, which matters because handleMessage calls
     * it on every reply.
     */
    private void dismissWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
        waitingDialog = null;
    }
    
    private void exitCreateScreen() {
        mControl.cancelRequest();
        finish();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sns_groupadd_btn_back:
                exitCreateScreen();
                break;
                
            case R.id.sns_groupadd_btn_createit:
                doCreateGroupAction();
                break;
                                
            case R.id.sns_groupaadd_btn_album:
                getPhotoFromAlbum(AVATAR_ALBUM);
                break;
                
            case R.id.sns_groupaadd_btn_camera:
                changeCameraAvatar();
                break;
                
            default:
                break;
        }
    }
    
    /**
     * Name and brief are trimmed, and both are required. A user id of zero or below shows a login
     * prompt and closes the screen. Otherwise edit mode sends the brief and cover name for the
     * existing group id, and create mode sends the nickname, name, brief and cover name. Either
     * way a non-cancelable dialog stays open until a reply reaches handleMessage.
     */
    private void doCreateGroupAction() {
        String mName = edtName.getText().toString().trim();
        String mBrief = edtBrief.getText().toString().trim();
        
        if (StringUtil.isNullOrEmpty(mName) || StringUtil.isNullOrEmpty(mBrief)) {
            ToastUtil.ShowToast(getApplicationContext(), R.string.sns_grp_rule_need);
        } else if (userInfoNode.getUid() <= 0) {
            ToastUtil.ShowToast(getApplicationContext(), R.string.run_login_ask);
            exitCreateScreen();
        } 
        else {
            if (isEditMode) {
                showWaitingDialog(getString(R.string.sns_updating), false);
                mControl.updateGroupInfo(
                        userInfoNode.getUid(), 
                        mEditNode.getGroupID(), 
                        mBrief, webFilename, 
                        userInfoNode.getToken(), 
                        userInfoNode.getDevice());
            } else {
                showWaitingDialog(getString(R.string.sns_grp_add_wait), false);
                mControl.addNewGroup(
                        userInfoNode.getUid(), 
                        userInfoNode.getNickname(), 
                        mName, mBrief, webFilename, 
                        userInfoNode.getToken());
            }
        }
    }
    
    /**
     * UpyunControl gets the same Handler, so its UPLOAD_UPYUN replies arrive in handleMessage, and
     * each of them closes the screen.
     */
    private void requestUploadCover() {
        showWaitingDialog(getString(R.string.sns_picture_loading), false);
        UpyunControl upyun = new UpyunControl(this, mHandler);
        upyun.uploadAvatar(coverFile, webFilename);
    }
    
    //  ======================================================
    //  the sub functions ,changes the avatar
    private void changeCameraAvatar() {
        // The camera writes its picture to coverFile, and the crop step later reads it back
        // through mCropUri.
        mCropUri = Uri.fromFile(new File(coverFile));
        takePhotoFromCamera(coverFile, mCropUri, AVATAR_CAMERA);
    }
    
    private void getPhotoFromAlbum(int myRequestCode) {
        // GET_CONTENT with the openable category asks for any image. onActivityResult turns the
        // returned uri into a file path before cropping.
        Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        albumIntent.addCategory(Intent.CATEGORY_OPENABLE);
        albumIntent.setType("image/*");
        startActivityForResult(albumIntent, myRequestCode);
    }
    
    private void takePhotoFromCamera(String strSavedFile,
            Uri mCropUri, int myRequestCode) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        cameraIntent.putExtra("return-data", true);
        startActivityForResult(cameraIntent, myRequestCode);
    }
    
    //  ============================================
    //  to crop the selected image
    private void doCropImage(int myRequestCode) {
        // Asks for a 1:1 crop of mCropUri scaled to AVATAR_SIZE on each side, 120 by 120, with the
        // bitmap returned in the result extras under "data". If no activity handles this action,
        // startActivityForResult throws; the exception is caught and printed, and the cover stays
        // unchanged.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mCropUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputFormat","JPEG");
        intent.putExtra("outputX", AVATAR_SIZE);
        intent.putExtra("outputY", AVATAR_SIZE);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        
        try {
            startActivityForResult(intent, myRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Cancelled picks are ignored, and so are results without an intent but the camera's: a
        // camera given an output file may return none.
        if (resultCode == Activity.RESULT_OK && (data != null || requestCode == AVATAR_CAMERA)) {
            switch (requestCode) {
                case AVATAR_CAMERA:
                    // mCropUri still points at coverFile from changeCameraAvatar, so the crop
                    // reads the photo just taken.
                    doCropImage(AVATAR_CROP);
                    break;
                    
                case AVATAR_ALBUM:
                    //get the full filename from the uri
                    Uri uri = data.getData();
                    ContentResolver cr = this.getContentResolver();
                    // The DATA column holds the picture's file path, which the crop needs as a
                    // file uri.
                    Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                    if (cursor != null) {
                        // A provider that has no file path for the picture gives no crop.
                        if (cursor.moveToFirst() && !cursor.isNull(0)) {
                            // Reads the file path column asked for by name above.
                            String fileName = cursor.getString(0);
                            mCropUri = Uri.fromFile(new File(fileName));
                            doCropImage(AVATAR_CROP);
                        }
                        // The cursor is closed whether or not a path was found.
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                    break;
                    
                case AVATAR_CROP:
                    // The cropped bitmap arrives in the "data" extra. With no extras or no bitmap,
                    // the shown cover and isEditedCover stay as they were.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = (Bitmap) extras.getParcelable("data");
                        if (photo != null) {
                            // The old image and background are cleared before the new cover is
                            // shown.
                            imgCover.setImageBitmap(null);
                            imgCover.setBackgroundResource(0);
                            // Saving comes first because both the display and a later upload read
                            // coverFile. isEditedCover then makes a successful save upload it.
                            BmpUtil.saveBitmapToFile(coverFile, photo);
                            imageLoader.displayImage("file://" + coverFile, imgCover);
                            isEditedCover = true;
                        }
                    }
                    break;

                default:
                    break;
            }
        }
        
    }//end of onActResult.
    
    
    @Override
    public boolean handleMessage(Message msg) {
        // Every reply, from FeedControl or UpyunControl, closes the waiting dialog first.
        dismissWaitingDialog();
        
        switch (msg.what) {
            case MsgCode.SYSTEM_MAINTAINING:
                ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
                break;
                
            // An upload reply arrives only after the group was saved. Success, failure and error
            // therefore all close the screen, the last two after showing a message.
            case MsgCode.UPLOAD_UPYUN_SUCCESS:
                exitCreateScreen();
                break;
                
            case MsgCode.UPLOAD_UPYUN_FAIL:
                ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
                exitCreateScreen();
                break;
                
            case MsgCode.UPLOAD_UPYUN_ERROR:
                ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
                exitCreateScreen();
                break;
                
            // A positive group id means creation succeeded; the cover upload follows when a cover
            // was picked on this screen.
            case MsgCode.CREATE_GROUP_OK:
                // msg.obj is unboxed from Integer. A non-positive id shows nothing and leaves the
                // screen open.
                int gid = (Integer) msg.obj;
                if (gid > 0) {
                    ToastUtil.ShowToast(getApplicationContext(), R.string.sns_grp_add_ok);
                    if (isEditedCover) {
                        requestUploadCover();
                    } else {
                        exitCreateScreen();
                    }
                }
                break;
                
            // Create failures show a message and keep the screen open so the user can try again.
            case MsgCode.CREATE_GROUP_ERR:
                ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
                break;
            case MsgCode.CREATE_GROUP_FAIL:
                ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
                break;
                
                
            // After an edit the cover is uploaded only if the user changed it, and the screen
            // closes on the upload's reply, as after a create.
            case MsgCode.EDIT_GROUP_INFO_OK:
                ToastUtil.ShowToast(getApplicationContext(), R.string.sns_grp_edit_ok);
                if (isEditedCover) {
                    requestUploadCover();
                } else {
                    exitCreateScreen();
                }
                break;
            // Edit failures likewise leave the screen open for another attempt.
            case MsgCode.EDIT_GROUP_INFO_ERR:
                ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
                break;
            case MsgCode.EDIT_GROUP_INFO_FAIL:
                ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
                break;
                
            default:
                
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

}
