/*
 * Shows the full content of one subject passed in by the caller, and offers sharing, a confirm
 * screen and a forum screen. onCreate reads the subject from the intent, stops early if it is
 * invalid, fills the header, shows the loading view and asks SubjectControl for the details. The
 * reply comes back through mHandler into handleMessage, which hides the loading view and, on
 * success, fills detailNode and adds one view per source to the container. detailNode starts empty
 * and is what openConfirmScreen forwards, so opening that screen before the reply arrives passes
 * no sources.
 */
package social;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.wiyun.ad.AdView;

import common.SubjectViewBuilder;

import httpcontrol.ErrorMsg;
import httpcontrol.MsgCode;
import httpcontrol.SubjectControl;

import httpnode.ForumTopicNode;
import httpnode.SubjectHugeNode;
import httpnode.SubjectNode;
import httpnode.SubjectSourceNode;
import httpnode.UserInfoNode;

import java.util.ArrayList;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;
import msm.immdo.com.SharePanelActivity;

import util.ApkUtil;
import util.LogUtil;
import util.ToastUtil;

/**
 * 专题详情界面
 * 
 */
public class SubjectDetailActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
	private Handler mHandler;
	private SubjectControl mControl;
	private SubjectHugeNode detailNode;
	private SubjectNode parentSubject;
	private LinearLayout loadingView;
	private LinearLayout contLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_subject_detail);

		initSubjectDetailParam();
		// 参数无效时已调用finish，不再初始化界面
		if (isFinishing()) {
			return;
		}
		initSubjectDetailViews();
		displayViewStatus(loadingView, true);
		requestSubjectDetail();

		initWiyunAdContainer();
	}

	private void initWiyunAdContainer() {
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.sns_sub_detail_ads_lay);
		AdView ad = new AdView(this); // 创建
		ad.setResId("YOUR_WIYUN_RES_ID"); // 设置 resource id
		// The ad view spans the container's width and wraps its height; it is added before the
		// request so the ad has a place to appear.
		adLayout.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		ad.requestAd(); // 获取广告
		ad.setRefreshInterval(30); // 设置重新获取广告数据的时间间隔为 30 秒
	}

	/*
	 * 初始化数据
	 */
	private void initSubjectDetailParam() {
		// The subject arrives as a serializable extra under msm_parm; a missing intent or extra
		// leaves parentSubject null.
		Intent intent = getIntent();
		if (intent != null) {
			parentSubject = (SubjectNode) intent.getSerializableExtra("msm_parm");
		}

		// A subject id of 0 counts as invalid, just like a missing subject. finish() only marks
		// the activity to close, so this method keeps running and onCreate has to check
		// isFinishing afterwards.
		if (parentSubject == null || parentSubject.getSubID() == 0) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_opt_err);
			finish();
		}

		detailNode = new SubjectHugeNode();
		mHandler = new Handler(this);
		mControl = new SubjectControl(this, mHandler);
	}

	/*
	 * 初始化界面视图
	 */
	private void initSubjectDetailViews() {
		findViewById(R.id.sns_subdetail_back_btn).setOnClickListener(this);
		findViewById(R.id.sns_subdetail_share_btn).setOnClickListener(this);

		loadingView = (LinearLayout) findViewById(R.id.sns_subdetail_loading);
		contLayout = (LinearLayout) findViewById(R.id.sns_subdetail_container);

		TextView txtTitle = (TextView) findViewById(R.id.sns_subdetail_title);
		// Title and brief come straight from the passed-in subject, so they show before the
		// network reply.
		txtTitle.setText(parentSubject.getTitle());
		TextView txtBrief = (TextView) findViewById(R.id.sns_subdetail_brief);
		txtBrief.setText(parentSubject.getContent());

		findViewById(R.id.sns_ceo_cfm_btn_ok).setOnClickListener(this);
		findViewById(R.id.sns_ceo_cfm_btn_chat).setOnClickListener(this);
	}

	// 获取网络详细数据
	private void requestSubjectDetail() {
		final UserInfoNode mUser = MsmApplication.getInstance().getUserInfo();
		// Sends the global user's uid and device, the subject id and the app's version code; the
		// result arrives later in handleMessage.
		mControl.getSubjectDetails(mUser.getUid(), parentSubject.getSubID(), mUser.getDevice(), ApkUtil.GetVersionCode(this));
	}

	// 退出专题详情页
	private void exitSubjectDetailScreen() {
		// Runs only from the back button: it stops ShareSDK and cancels the pending detail request
		// before closing.
		ShareSDK.stopSDK(this);
		mControl.cancelRequest();
		finish();
	}

	private void buildHugeViews() {
		// Does nothing when the source list is null or empty.
		ArrayList<SubjectSourceNode> sourceList = detailNode.getSourceList(); // 分段源信息
		if (sourceList == null || sourceList.size() <= 0) {
			return;
		}

		SubjectViewBuilder viewBuilder = new SubjectViewBuilder(this);

		View sourceItem;
		int num = sourceList.size(); // 由哪些源信息组成详细页面
		// Each source becomes one view in list order, and sources for which the builder returns
		// null are skipped; three sources with one null result add two views.
		for (int i = 0; i < num; i++) {
			sourceItem = viewBuilder.buildSourceView(sourceList.get(i));
			// 视图显示出来
			if (sourceItem != null) {
				contLayout.addView(sourceItem); // 添加到容器中
			}
		}
	}

	private void openConfirmScreen() {
		// 打开CEO确认界面
		Intent intent = new Intent();
		// The confirm screen receives the subject under msm_parm and detailNode under msm_action.
		intent.setClass(this, CEOConfirmActivity.class);
		intent.putExtra("msm_parm", parentSubject); // 专题对象
		intent.putExtra("msm_action", detailNode); // 经维数据
		startActivity(intent);

	}

	// 专题论坛
	private void openSubjectForumScreen() {
		Intent intent = new Intent();
		intent.setClass(this, QuestionDetailActivity.class);
		// The forum screen receives a new ForumTopicNode that carries only the subject's QaID.
		ForumTopicNode mNode = new ForumTopicNode();
		mNode.setQaID(parentSubject.getQaID());
		intent.putExtra("msm_parm", mNode);
		startActivity(intent);
	}

	private void shareSDKShare() {
		// 打开SDK分享页面
		ToastUtil.ShowToast(getApplicationContext(), R.string.ui_shareto);

		// Builds a page address from the subject id and an image address from the cover path with
		// a suffix appended. Title, content and both addresses then go to SharePanelActivity under
		// msm_action, msm_opt, msm_parm and msm_value.
		String mTitle = parentSubject.getTitle();
		String mContent = parentSubject.getContent();
		String mWebUrl = "http://www.site.example/subject/subject.php?id=" + parentSubject.getSubID();
		String mWebImageUrl = "http://pd.site.example" + parentSubject.getCoverUrl() + "!icons";

		Intent intent = new Intent();
		intent.setClass(this, SharePanelActivity.class);
		intent.putExtra("msm_action", mTitle);
		intent.putExtra("msm_opt", mContent);
		intent.putExtra("msm_parm", mWebUrl);
		intent.putExtra("msm_value", mWebImageUrl);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sns_subdetail_back_btn:
				exitSubjectDetailScreen();
				break;
			case R.id.sns_subdetail_share_btn:
				shareSDKShare();
				break;
			case R.id.sns_ceo_cfm_btn_ok:
				openConfirmScreen();
				break;
			case R.id.sns_ceo_cfm_btn_chat:
				openSubjectForumScreen();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		displayViewStatus(loadingView, false); // 无论发生什么错误，结束等待
		switch (msg.what) {
			case MsgCode.SYSTEM_MAINTAINING:
				ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
				break;
			case MsgCode.GET_SUBJECT_DETAIL_OK:
				LogUtil.ShowLog("GET_SUBJECT_DETAIL_OK");
				// Only the source list is copied into detailNode; the reply's other fields are
				// dropped. A null reply leaves the page showing just the title and brief.
				SubjectHugeNode mHugeNode = (SubjectHugeNode) msg.obj;
				if (mHugeNode != null) {
					detailNode.setSourceList(mHugeNode.getSourceList());
					buildHugeViews();
				}
				break;
			case MsgCode.GET_SUBJECT_DETAIL_ERR:
				// ERR carries a code string that ErrorMsg turns into a message, while FAIL carries
				// text that is shown as it is.
				ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
				break;
			case MsgCode.GET_SUBJECT_DETAIL_FAIL:
				ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
				break;
			default:
				break;
		}
		// Returning false lets the Handler's own handleMessage run too.
		return false;
	}

}
