/*
 * Share sheet shown over a blurred background that takes a title, text and link from the launching
 * intent and posts them through ShareUtil to the chosen channel. onCreate reads the extras and
 * shows an error toast and finishes if both title and text are missing. It then wires the channel
 * buttons and makes sure the bundled icon exists on storage, so it can be sent as the local image.
 * Each channel handler builds its own message from the same fields with a new ShareUtil, and
 * onDestroy stops the SDK of the last one made.
 */
package msm.immdo.com;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import java.io.File;

import util.LogUtil;
import util.ShareUtil;
import util.StringUtil;
import util.SystemUtil;
import util.ToastUtil;

public class SharePanelActivity extends BaseActivity  implements View.OnClickListener{
	private ShareUtil mUtil;
	private String mTitle;
	private String mContent;
	private String mWebUrl;
	private String mWebImageUrl;
	private String mLocImageFile;
	private String prefixTitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, 
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		setContentView(R.layout.cnt_share_main);
		initShareparam();
		initShareViews();
		initNativeImageFile();
	}
	private void initShareparam()
	{	
		if(getIntent()!=null)
		{
			// Extras map as title under "msm_action", text under "msm_opt", link under "msm_parm"
			// and image URL under "msm_value".
			mTitle=getIntent().getStringExtra("msm_action");
			mContent=getIntent().getStringExtra("msm_opt");
			mWebUrl=getIntent().getStringExtra("msm_parm");
			mWebImageUrl=getIntent().getStringExtra("msm_value");
		}		
		if(StringUtil.isNull(mTitle)&&StringUtil.isNull(mContent))
		{
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_opt_err);
			finish();
		}
		// A title alone is shared with an empty text.
		if(mContent==null)
			mContent="";
			
		mUtil=new ShareUtil(this);		
		LogUtil.ShowLog("mWebImageUrl="+mWebImageUrl);
	}	
	private void initShareViews()
	{
		findViewById(R.id.share_bg_lay).setOnClickListener(this);
		findViewById(R.id.pop_share_weixin_friend).setOnClickListener(this);
		findViewById(R.id.pop_share_weixin_quan).setOnClickListener(this);
		findViewById(R.id.pop_share_qq).setOnClickListener(this);		
		findViewById(R.id.pop_share_weixin_qqzone).setOnClickListener(this);	
		findViewById(R.id.pop_share_weixin_sina).setOnClickListener(this);				
		findViewById(R.id.pop_share_msg).setOnClickListener(this);		
		findViewById(R.id.pop_share_close_btn).setOnClickListener(this);		
	}		
	/**
	 * The icon path is the app directory plus the asset name. The asset is copied only when that
	 * file is absent, so later opens reuse the copy.
	 */
	private void initNativeImageFile()
	{
		String mFileName="msm_icon_144.png";	
		mLocImageFile=SystemUtil.getAppPath()+mFileName;
		File mFile=new File(mLocImageFile);
		if(!mFile.exists())		
			SystemUtil.copyAssetsFileToSD(this,mFileName);					
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.share_bg_lay:
		{
			exitShareScreen();
		}
		break;
		case R.id.pop_share_weixin_friend:
		{
			shareWeixinFirend();
		}
		break;
		case R.id.pop_share_weixin_quan:
		{		
			shareWeixinQuan();
		}
		break;
		case R.id.pop_share_qq:
		{
			shareQQMessage();
		}
		break;	
		case R.id.pop_share_weixin_qqzone:
		{			
			shareQQZone();
		}
		break;	
	
		case R.id.pop_share_weixin_sina:
		{
			shareSinaWeibo();
		}
		break;		
		case R.id.pop_share_msg:
		{
			shareMessage();
		}
		break;			
		case R.id.pop_share_close_btn:
		{
			exitShareScreen();
		}
		break;		
		default:break;

		}
	}
	/**
	 * The friend message is the eat prefix, title, link and source tag; the text extra is not part
	 * of it.
	 */
	private void shareWeixinFirend(){		
		   prefixTitle=getString(R.string.share_pr_eat);
		   String mNewCont=prefixTitle+mTitle+" "+mWebUrl+" "+getString(R.string.app_src);
		   mUtil=new ShareUtil(this);		  
		   mUtil.weixinFriend(mTitle, mNewCont, mWebUrl, mLocImageFile);
	}
	/**
	 * The timeline message is the prefix, title, text and link, with no source tag.
	 */
	private void shareWeixinQuan(){		
		   prefixTitle=getString(R.string.share_pr_eng);
		   String mNewContent=prefixTitle+mTitle+mContent+" "+mWebUrl;
		   mUtil=new ShareUtil(this);
		   mUtil.weixinTimeline(mTitle, mNewContent, mWebUrl, mLocImageFile);
	}	
	private void shareSinaWeibo(){
		mUtil=new ShareUtil(this);			
		// Text over 80 characters is cut to 80 plus "...", so 100 characters become 83. The cut is
		// stored back into mContent, so a later weibo or SMS share on the same screen starts from
		// the shortened text.
		mContent=(mContent.length()>80?mContent.substring(0, 80)+"...":mContent);
		   String weiboCont=mTitle+mContent+" "+getString(R.string.app_src_sina)+" "+mWebUrl;
		   mUtil.sinaWeibo(weiboCont, mWebUrl);
	
	}
	private void shareQQMessage() {
		   mUtil=new ShareUtil(this);
		   String mNewCont=mTitle+mContent+" "+mWebUrl;
		   mUtil.shareQQTalk(mNewCont);
	}	
	/**
	 * Unlike the other channels, QQ zone gets the raw title, text and link plus the app name, site
	 * URL and prefix as separate arguments.
	 */
	private void shareQQZone() {			
		prefixTitle=getString(R.string.share_pr_eng);
		mUtil=new ShareUtil(this);
		String mSiteName=getString(R.string.app_name);
		String mSiteUrl=getString(R.string.ui_opt_site_url);
		mUtil.shareQQSpace(mTitle,mContent,mWebUrl,mLocImageFile,mSiteName,mSiteUrl,prefixTitle);
	}
	private void shareMessage() {
		mUtil=new ShareUtil(this);
		  mContent=(mContent.length()>80?mContent.substring(0, 80)+"...":mContent);
		   String mmsCont=mTitle+mContent+" "+getString(R.string.app_src)+" "+mWebUrl;
		   mUtil.shortMessage(mmsCont);
		 		
	}
	@Override
	public void onDestroy()
	{ 
		super.onDestroy();
		// initShareparam always creates mUtil and each handler replaces it, so stopSDK acts on the
		// most recent instance.
		mUtil.stopSDK();
		mUtil=null;		
	 
	}
	private void exitShareScreen(){

		finish();
	}
}
