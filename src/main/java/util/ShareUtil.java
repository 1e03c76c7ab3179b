/*
 * Wraps ShareSDK to send text, titles, links and images to social platforms and SMS. The
 * constructor initializes the SDK with the stored Context, so an instance must exist before any
 * share call, and stopSDK shuts the SDK down. The sinaWeibo, shareQQSpace and shareQQTalk methods
 * fill an OnekeyShare dialog and show it on the Context. The WeChat and SMS methods fill a
 * platform's ShareParams and call share on the platform fetched from ShareSDK.getPlatform.
 */
package util;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import msm.immdo.com.R;

/**
 * 
 *<p>说明：ShareSDK分享功能<p>
 *
 */

public class ShareUtil {
	public static final String TOPIC_WEB_URL="http://www.app.example/topic/topic.php?id=";
	public static final String SUBJECT_WEB_URL="http://www.app.example/subject/subject.php?id=";
	public static final String CALORIE_WEB_URL="http://www.app.example/calorie/me.php?id=";
	
	/**
	 * Used both to initialize the SDK and as the host for each share dialog and string-resource
	 * lookup, so it is held for the instance's whole life.
	 */
	private Context context;
	
	public ShareUtil(Context context){
		this.context = context;
		sdkInit();
	}
	
	private void sdkInit(){
		ShareSDK.initSDK(context);
	}
	
	public void stopSDK(){
		ShareSDK.stopSDK();
	}
	
	public void sinaWeibo(String mText,String mWebUrl) {
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(SinaWeibo.NAME);
		oks.setText(mText);
		oks.show(context);
	}
	
	/**
	 *<p>://分享到QQ空间</p>
	 * @param mTitle
	 * @param mContent
	 * @param mTitleUrl
	 * @param mLocImageFile
	 * @param mSiteName
	 * @param mSiteUrl
	 * @param mComment
	 */
	public void shareQQSpace(String mTitle,String mContent,String mTitleUrl,String mLocImageFile ,String mSiteName ,String mSiteUrl ,String mComment) {
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(QZone.NAME);
		oks.setTitle(mTitle);
		oks.setTitleUrl(mTitleUrl);
		// The text is the title alone when the content is empty or the literal "null", otherwise
		// title and content joined by one space, e.g. "Run" and "5 km" give "Run 5 km".
		oks.setText(StringUtil.isNull(mContent) ? mTitle : mTitle + " "+mContent);
		oks.setComment(mComment);
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(context.getString(R.string.ui_opt_site_url));
		
		oks.show(context);
	}
	
	/**
	 *<p>://分享到QQ好友</p>
	 * @param mContent
	 */
	public void shareQQTalk( String mContent) {
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(QQ.NAME);
		oks.setText(mContent);
		oks.show(context);
	}
	
	/**
	 *<p>://分享到微信朋友圈</p>
	 * @param mTitle
	 * @param mContent
	 * @param mWebUrl
	 * @param mLocImageFile
	 */
	public void weixinTimeline(String mTitle,String mContent,String mWebUrl,String mLocImageFile) {
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.setTitle(mTitle);
		sp.setText(mContent);
		sp.setImagePath(mLocImageFile);
		sp.setUrl(mWebUrl);
		// Unlike the OnekeyShare methods, this hands the parameters straight to the platform
		// object fetched by name.
		Platform weixin = ShareSDK.getPlatform(WechatMoments.NAME);
		weixin.share(sp);
	}
	
	/**
	 *<p>://分享到微信好友</p>
	 */
	public void weixinFriend(String mTitle,String mContent,String mWebUrl,String mLocImageFile) {
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.setTitle(mTitle);
		sp.setText(mContent);
		sp.setImagePath(mLocImageFile);
		sp.setUrl(mWebUrl);
		Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
		weixin.share(sp);
	}
	
	/**
	 * <p>://短信分享</p>
	 * @param mContent
	 */
	public void shortMessage(String mContent) {
		ShortMessage.ShareParams sp = new ShortMessage.ShareParams();
		sp.setText(mContent);
		// Only the text is set, so the SMS platform receives no title or link.
		Platform mms = ShareSDK.getPlatform(ShortMessage.NAME);
		mms.share(sp);
	}
	
	
}
