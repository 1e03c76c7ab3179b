/*
 * Starts other apps' activities to view a local image, open a web page or write an e-mail. All
 * three go through startIntent, which logs and swallows the error when no installed app handles
 * the intent, so callers need no check of their own.
 */
package util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class IntentUtil {
	
	/**
	 * 用系统看图程序打开本地图片
	 * @param context
	 * @param localPath 图片的本地路径
	 */
	public static void viewImage(Context context, String localPath){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(localPath)), "image/*");
		startIntent(context, intent);
	}
	
	/**
	 * 用浏览器打开网页
	 * @param context
	 * @param url
	 */
	public static void OpenWebpage(Context context, String url){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startIntent(context, intent);
	}
	
	/**
	 * 调用邮件程序写邮件
	 * @param context
	 * @param receivers 收件人
	 * @param cc 抄送，空串表示不抄送
	 * @param subject 主题
	 * @param text 正文
	 */
	public static void SendEmail(Context context, String[] receivers, String cc, String subject, String text){
		// SENDTO with a mailto address offers mail programs only.
		StringBuilder sb = new StringBuilder("mailto:");
		// Receivers are joined with commas, so {"a@x", "b@x"} gives "mailto:a@x,b@x"; the same
		// array also goes into EXTRA_EMAIL for mail programs that read the extra instead.
		for (int i = 0; i < receivers.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(receivers[i]);
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(sb.toString()));
		intent.putExtra(Intent.EXTRA_EMAIL, receivers);
		if (!StringUtil.isNullOrEmpty(cc)) {
			// EXTRA_CC takes a String array, so the single address is wrapped in one.
			intent.putExtra(Intent.EXTRA_CC, new String[] {cc});
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startIntent(context, intent);
	}
	
	private static void startIntent(Context context, Intent intent){
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No installed program handles the intent.
			e.printStackTrace();
		}
	}
}
