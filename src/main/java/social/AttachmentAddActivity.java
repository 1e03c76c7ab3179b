/*
 * Lets the user fill a fixed number of attachment slots with photos from the camera or the album.
 * The msm_opt extra sets that number: three for a reply, six for a topic. The filled list is
 * returned as the msm_parm result. attachesList is indexed as mCountLimit slots in the same order
 * as imgViewList, and a slot is empty when its node has no local path. Adding a photo fills the
 * first empty slot, and deleting resets a slot rather than removing it. The list and the pending
 * camera file name are kept across recreation through the saved instance state.
 */
package social;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import httpnode.AttachmentNode;

import java.io.File;
import java.util.ArrayList;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.R;

import org.json.JSONArray;
import org.json.JSONObject;

import util.CalendarUtil;
import util.IntentUtil;
import util.LogUtil;
import util.StringUtil;
import util.SystemUtil;
import util.ToastUtil;

/**
 * Attachment Add(max=3 or 6) Activity<br>
 * 1:header bar(back,save)<br>
 * 2:photo thumb (can long click to delete)<br>
 * 3:bottom bar(select from album,camera)
 */

public class AttachmentAddActivity extends BaseActivity implements View.OnClickListener,
        View.OnLongClickListener {
    /**
     * Let onActivityResult tell an album pick from a camera capture.
     */
    private static final int REQUEST_ATTACH_ALBUM = 1407212;
    private static final int REQUEST_ATTACH_CAMERA = 1407213;
    /**
     * Written into the type field of each JSON object by parseArrayToJSON.
     */
    public static final int TOPIC_TYPE_PARENT = 0;    //post topic
    public static final int TOPIC_TYPE_REPLY = 2;    //post reply
    /**
     * Slot counts the caller passes as msm_opt; only the reply count changes the layout.
     */
    public static final int ATTACHMENT_TOPIC_LIMIT = 6;    //limit of post
    public static final int ATTACHMENT_REPLY_LIMIT = 3;    //limit of reply
    public static final int RETRY_UPLOAD_ATTACH_LIMIT = 3;

    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private ImageView img5;
    private ImageView img6;

    /**
     * Holds the six views in slot order, so slot i of attachesList is drawn in imgViewList[i].
     */
    private ImageView[] imgViewList;

    //temp value
    private String mCovername;
    /**
     * Directory prefix from SystemUtil that camera output file names are built on.
     */
    private String mCoverPath;
    /**
     * Set by getLastEmptyPosition and read right after it by addNewPhoto; a value equal to
     * mCountLimit means no slot is free.
     */
    private int mLastPosition;
    private volatile ArrayList<AttachmentNode> attachesList;
    /**
     * Not put in the saved state; on recreation it is read again from the same intent.
     */
    private int mCountLimit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_cnt_attachment);

        // Runs before the restore below, so a saved list replaces the one from the intent and
        // mCountLimit is known before the views and thumbnails are set up.
        initAttachParam();
        if (savedInstanceState != null) { // recreated while the camera or album was in front
            attachesList = (ArrayList<AttachmentNode>) savedInstanceState.getSerializable("msm_parm");
            // The pending camera file name has to survive recreation, or the camera result would
            // have no path to add.
            mCovername = savedInstanceState.getString("msm_opt");
        }
        initAttachViews();
        displayLastSelectedPhoto();
    }

    private void initAttachParam() {
        if (getIntent() != null) {
            attachesList = (ArrayList<AttachmentNode>) getIntent().getSerializableExtra("msm_parm");
            // Falls back to the reply limit of 3 when the extra is absent.
            mCountLimit = getIntent().getIntExtra("msm_opt", ATTACHMENT_REPLY_LIMIT);
        }

        // With no list passed in, builds mCountLimit empty nodes so that each slot index used
        // later exists.
        if (attachesList == null) {
            attachesList = new ArrayList<AttachmentNode>();
            for (int i = 0; i < mCountLimit; i++) {
                AttachmentNode mTemp = new AttachmentNode();
                attachesList.add(mTemp);
            }
        }
        mCoverPath = SystemUtil.getPhotoPath();
        mLastPosition = 0;
    }

    @SuppressWarnings("deprecation")
    private void initAttachViews() {
        findViewById(R.id.sns_attach_back_btn).setOnClickListener(this);
        findViewById(R.id.sns_attach_save_btn).setOnClickListener(this);
        findViewById(R.id.sns_attach_album_btn).setOnClickListener(this);
        findViewById(R.id.sns_attach_camera_btn).setOnClickListener(this);

        img1 = (ImageView) findViewById(R.id.sns_attach_img1);
        img2 = (ImageView) findViewById(R.id.sns_attach_img2);
        img3 = (ImageView) findViewById(R.id.sns_attach_img3);
        img4 = (ImageView) findViewById(R.id.sns_attach_img4);
        img5 = (ImageView) findViewById(R.id.sns_attach_img5);
        img6 = (ImageView) findViewById(R.id.sns_attach_img6);

        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        img4.setOnClickListener(this);
        img5.setOnClickListener(this);
        img6.setOnClickListener(this);
        img1.setOnLongClickListener(this);
        img2.setOnLongClickListener(this);
        img3.setOnLongClickListener(this);
        img4.setOnLongClickListener(this);
        img5.setOnLongClickListener(this);
        img6.setOnLongClickListener(this);

        imgViewList = new ImageView[]{img1, img2, img3, img4, img5, img6};

        // Only a count exactly equal to the reply limit switches off views 4 to 6; any other count
        // leaves all six in use.
        if (mCountLimit == ATTACHMENT_REPLY_LIMIT) {
            displayViewStatus(img4, false);
            displayViewStatus(img5, false);
            displayViewStatus(img6, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys as the intent extras, read back in onCreate.
        outState.putSerializable("msm_parm", attachesList);
        outState.putString("msm_opt", mCovername);
    }

    /**
     * select finish
     */
    private void savePhotosAndExit() {
        Intent intent = new Intent();
        // The whole list goes back, empty slots included, so the caller receives empty nodes for
        // unused slots.
        intent.putExtra("msm_parm", attachesList);
        setResult(RESULT_OK, intent);
        finish();
        attachesList = null;
    }

    /**
     * select cancel
     */
    private void exitAttachScreen() {
        attachesList = null;
        finish();
    }

    private void displayLastSelectedPhoto() {
        // Only slots with a local path get a thumbnail; the background is cleared so the add icon
        // does not show behind the photo.
        for (int i = 0; i < mCountLimit; i++) {
            AttachmentNode mTemp = attachesList.get(i);
            if (!StringUtil.isNull(mTemp.getLocalPath())) {
                imgViewList[i].setBackgroundResource(0);
                imageLoader.displayImage("file://" + mTemp.getLocalPath(), imgViewList[i]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sns_attach_back_btn:
                exitAttachScreen();
                break;
            case R.id.sns_attach_save_btn:
                savePhotosAndExit();
                break;
            case R.id.sns_attach_img1:
                viewThisAttachment(0);
                break;
            case R.id.sns_attach_img2:
                viewThisAttachment(1);
                break;
            case R.id.sns_attach_img3:
                viewThisAttachment(2);
                break;
            case R.id.sns_attach_img4:
                viewThisAttachment(3);
                break;
            case R.id.sns_attach_img5:
                viewThisAttachment(4);
                break;
            case R.id.sns_attach_img6:
                viewThisAttachment(5);
                break;
            case R.id.sns_attach_album_btn:
                startSelectFromAlbum();
                break;
            case R.id.sns_attach_camera_btn:
                startSelectFromCamera();
                break;
            default:
                break;
        }
    }

    private void viewThisAttachment(int position) {
        // A position past the end of the list shows an error toast; an empty slot shows the
        // sns_att_act message instead of opening a viewer.
        if (position < attachesList.size()) {
            AttachmentNode mNode = attachesList.get(position);
            if (!StringUtil.isNull(mNode.getLocalPath())) {
                IntentUtil.viewImage(this, mNode.getLocalPath());
            } else {
                ToastUtil.ShowToast(getApplicationContext(), R.string.sns_att_act);
            }
        } else {
            ToastUtil.ShowToast(getApplicationContext(), R.string.sns_opt_err);
        }
    }

    private void deleteThisAttachment(int position) {
        if (position < attachesList.size()) {
            AttachmentNode mNode = attachesList.get(position);
            if (!StringUtil.isNull(mNode.getLocalPath())) {
                // Swaps in a fresh empty node instead of removing it, so later slots keep their
                // positions and the next add can refill this one. Long-pressing an empty slot does
                // nothing.
                attachesList.set(position, new AttachmentNode());
                imgViewList[position].setBackgroundResource(R.drawable.icn_attach_add);
                imgViewList[position].setImageResource(R.drawable.icn_attach_add);
                ToastUtil.ShowToast(getApplicationContext(), R.string.sns_att_del);
            }
        } else {
            ToastUtil.ShowToast(getApplicationContext(), R.string.sns_opt_err);
        }
    }

    /**
     * select photo from camera, the result will return in
     * {@link #onActivityResult(int, int, Intent)}<br>
     * and display in {@link #addNewPhoto(String)}
     */
    private void startSelectFromCamera() {
        // The name is kept in mCovername because the camera writes to the EXTRA_OUTPUT file, and
        // the result handler adds that file by name.
        mCovername = mCoverPath + CalendarUtil.getTimestamp() + ".png";
        LogUtil.ShowLog("startSelectFromCamera=" + mCovername);
        Uri mCropUri = Uri.fromFile(new File(mCovername));
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        startActivityForResult(cameraIntent, REQUEST_ATTACH_CAMERA);
    }

    /**
     * select photo from album, the result will return in
     * {@link #onActivityResult(int, int, Intent)}<br>
     * and display in {@link #addNewPhoto(String)}
     */
    private void startSelectFromAlbum() {
        // Picks from external-storage images; the result handler resolves the returned content URI
        // to a file path.
        Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(albumIntent, REQUEST_ATTACH_ALBUM);
    }

    /**
     * find the first empty item, mCountLimit if none is empty
     */
    private void getLastEmptyPosition() {
        // Starts at mCountLimit as the full marker. With limit 3 and slots [photo, empty, photo]
        // it ends at 1; with all three filled it stays 3.
        mLastPosition = mCountLimit;
        for (int i = 0; i < mCountLimit; i++) {
            AttachmentNode mTempNode = attachesList.get(i);
            if (StringUtil.isNull(mTempNode.getLocalPath())) {
                mLastPosition = i;
                break;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.sns_attach_img1:
                deleteThisAttachment(0);
                break;
            case R.id.sns_attach_img2:
                deleteThisAttachment(1);
                break;
            case R.id.sns_attach_img3:
                deleteThisAttachment(2);
                break;
            case R.id.sns_attach_img4:
                deleteThisAttachment(3);
                break;
            case R.id.sns_attach_img5:
                deleteThisAttachment(4);
                break;
            case R.id.sns_attach_img6:
                deleteThisAttachment(5);
                break;
            default:
                break;
        }
        // Reports the long press as not consumed.
        return false;
    }

    /**
     * add new photo item and display selected photo<br>
     * called when photo is selected from camera or album
     */
    private void addNewPhoto(String mFileName) {
        getLastEmptyPosition();
        // When every slot is full, the photo is dropped and the toast shows the limit.
        if (mLastPosition >= mCountLimit) {
            ToastUtil.ShowToast(getApplicationContext(),
                    getString(R.string.sns_att_max, mCountLimit));
        } else {
            AttachmentNode mNew = new AttachmentNode();
            mNew.setLocalPath(mFileName);
            mNew.setType(AttachmentNode.FILE_TYPE_IMAGE);
            // File.length() returns 0 for a missing file, so the size is stored as "0" in that
            // case.
            mNew.setFileSize(String.valueOf(new File(mFileName).length()));
            attachesList.set(mLastPosition, mNew);

            imgViewList[mLastPosition].setBackgroundResource(0);
            imageLoader.displayImage("file://" + mFileName, imgViewList[mLastPosition]);
            // Clears the pending camera name once its photo has been placed.
            mCovername = "";
        }
    }

    /**
     * convert selected list to JSONArray for POST
     */
    public static JSONArray parseArrayToJSON(ArrayList<AttachmentNode> mList, int mTopicType) {
        JSONArray mResult = new JSONArray();
        for (AttachmentNode mNode : mList) {
            // Nodes without a web URL are skipped, so an empty list, or one with no web URLs,
            // gives an empty array.
            if (!StringUtil.isNull(mNode.getWebUrl())) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("type", mTopicType);
                    object.put("filetype", mNode.getType());
                    object.put("attpath", mNode.getWebUrl());
                    object.put("attsize", mNode.getFileSize());
                    mResult.put(object);
                } catch (Exception e) {
                    LogUtil.ShowLog("parseSelectedList error=" + e.getMessage());
                }
            }
        }
        return mResult;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ATTACH_ALBUM: //select photo from album here
                // The album pick leaves data null when cancelled. The path is read from the data
                // column of the first row.
                if (data != null) {
                    Uri uri = data.getData();
                    Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            String fileName = cursor.getString(0);
                            addNewPhoto(fileName);
                        }
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }
                break;
            case REQUEST_ATTACH_CAMERA: //get picture from camera and display
                // Only a successful capture is added; on cancel the pending name stays unchanged.
                if (resultCode == RESULT_OK) {
                    addNewPhoto(mCovername);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
