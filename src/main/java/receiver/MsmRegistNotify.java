/*
 * Schedules and cancels the two repeating daily reminders through AlarmManager. Each public method
 * builds a broadcast PendingIntent for one receiver class and action, then passes it to
 * setRepeating or cancel. A cancel only works when receiver, action and request code all match the
 * registration, because the cancel methods rebuild the PendingIntent from the receiver's own
 * action constant and the fixed request code.
 */
package receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Registers and cancels the two daily reminders. Each alarm repeats once a day from the time in
 * the Calendar and broadcasts its action to its receiver; registering again replaces the earlier
 * alarm with the same receiver, action and request code.
 */
public class MsmRegistNotify {

	/** Request code the cancel methods use; callers register with 1 as well. */
	private static final int DEFAULT_REQUEST_CODE = 1;

	/**
	 * Daily weight-plan reminder, broadcast to MsmPlanAlarmReceiver with the given action.
	 */
	public void registPlanWeight(Calendar cal, Context context, String action, int requestCode) {
		registDailyAlarm(context, cal, getAlarmIntent(context, MsmPlanAlarmReceiver.class, action,
				requestCode));
	}

	public void cancelPlanWeight(Context context) {
		cancelAlarm(context, getAlarmIntent(context, MsmPlanAlarmReceiver.class,
				MsmPlanAlarmReceiver.MSM_RECEIVER_PLAN_WEIGHT_ALARM, DEFAULT_REQUEST_CODE));
	}

	/**
	 * Daily calorie reminder, broadcast to MsmCalorieDailyReceiver with the given action.
	 */
	public void registCalorieDaily(Calendar cal, Context context, String action, int requestCode) {
		registDailyAlarm(context, cal, getAlarmIntent(context, MsmCalorieDailyReceiver.class,
				action, requestCode));
	}

	public void cancelCalorieDaily(Context context) {
		cancelAlarm(context, getAlarmIntent(context, MsmCalorieDailyReceiver.class,
				MsmCalorieDailyReceiver.MSM_RECEIVER_CALORIE_DAILY, DEFAULT_REQUEST_CODE));
	}

	private PendingIntent getAlarmIntent(Context context, Class<?> receiver, String action,
			int requestCode) {
		Intent intent = new Intent(context, receiver);
		intent.setAction(action);
		// The PendingIntent is identified by the intent's component and action together with the
		// request code, not by extras. Two alarms can only coexist if they differ in one of these.
		return PendingIntent.getBroadcast(context, requestCode, intent,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * A time already past today first fires at once, as AlarmManager does for a past trigger time.
	 */
	private void registDailyAlarm(Context context, Calendar cal, PendingIntent sender) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time and wakes the device. INTERVAL_DAY repeats every 24
		// hours from the first trigger.
		am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, sender);
	}

	private void cancelAlarm(Context context, PendingIntent sender) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}
}
