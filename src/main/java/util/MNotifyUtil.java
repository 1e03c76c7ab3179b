/*
 * Posts a status-bar notification that opens a given activity when tapped and then clears itself.
 * On API 26 and later, the first call for a kind creates one of two channels, a silent one or one
 * with the default sound, and the notification is bound to it. On older versions, sound is set on
 * each notification instead. A call with the same notifyID replaces the earlier notification.
 */
package util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import msm.immdo.com.R;

public class MNotifyUtil {
	
	/** 通知渠道：不带声音 */
	private static final String CHANNEL_COMMON = "msm_common";
	/** 通知渠道：带提醒声音 */
	private static final String CHANNEL_ALARM = "msm_alarm";
	
	/**
	 * 添加通知栏提醒
	 * @param context
	 * @param iconResID 小图标
	 * @param tickerText 状态栏滚动文字
	 * @param bSound 是否播放提醒声音
	 * @param intent 点击通知后打开的界面
	 * @param title 通知标题
	 * @param content 通知内容
	 * @param notifyID 通知编号，同一编号的新通知替换旧的
	 */
	@SuppressWarnings("deprecation")
	public static void AddCommonNotify(Context context, int iconResID, String tickerText, boolean bSound,
			Intent intent, String title, String content, int notifyID){
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// FLAG_UPDATE_CURRENT makes a later call with the same request code carry the new intent's
		// extras.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// FLAG_IMMUTABLE exists from API 23 and stops others from filling in the intent; from
			// API 31 an explicit mutability flag is required.
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		// The notify ID is also the request code, so each ID keeps its own intent extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyID, intent, flags);
		
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From API 26 the sound belongs to the channel, so sound and silent notices use
			// separate channels.
			String channelID = bSound ? CHANNEL_ALARM : CHANNEL_COMMON;
			// A channel is created only while it does not exist, so a later change to the name or
			// sound here never reaches a channel that already exists.
			if (manager.getNotificationChannel(channelID) == null) {
				NotificationChannel channel;
				if (bSound) {
					channel = new NotificationChannel(channelID, context.getString(R.string.ui_tools_countdn_alarm),
							NotificationManager.IMPORTANCE_DEFAULT);
				} else {
					channel = new NotificationChannel(channelID, context.getString(R.string.app_name),
							NotificationManager.IMPORTANCE_DEFAULT);
					// A null sound makes this channel silent, while the alarm channel keeps the
					// system's default sound.
					channel.setSound(null, null);
				}
				manager.createNotificationChannel(channel);
			}
			builder = new Notification.Builder(context, channelID);
		} else {
			// The context-only constructor is deprecated from API 26, which is why the method
			// suppresses the warning; it is reached only below that level.
			builder = new Notification.Builder(context);
			if (bSound) {
				builder.setDefaults(Notification.DEFAULT_SOUND);
			}
		}
		
		// Auto-cancel removes the notification once it is tapped, and setWhen stamps it with the
		// current time.
		builder.setSmallIcon(iconResID)
				.setTicker(tickerText)
				.setContentTitle(title)
				.setContentText(content)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		
		manager.notify(notifyID, builder.build());
	}
}
