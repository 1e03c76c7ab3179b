/*
 * After the device finishes booting, re-registers the daily weight-plan and calorie reminders from
 * the hours and minutes stored in the default preferences. Each reminder is handed to
 * MsmRegistNotify only when its enabled flag is set, and that flag counts as true when it is
 * absent. Each registration carries the action string that MsmPlanAlarmReceiver or
 * MsmCalorieDailyReceiver later matches before starting its service.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import util.SPUtil;

public class MsmBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            // Seconds are zeroed so the registered time falls on the start of the stored minute,
            // the same minute the services compare against.
            cal.set(Calendar.SECOND, 0);
            MsmRegistNotify registAlarm = new MsmRegistNotify();
            boolean _weightBool = SPUtil.getBoolean(SPUtil.getDefaultSP(context),
                    SPUtil.TAG_PLAN_WEIGHT_BOOLEAN, true);
            if (_weightBool) {
                int _weightHour = SPUtil.getInt(SPUtil.getDefaultSP(context), SPUtil.TAG_PLAN_WEIGHT_HOUR);
                int _weightMinute = SPUtil.getInt(SPUtil.getDefaultSP(context), SPUtil.TAG_PLAN_WEIGHT_MINUTE);
                cal.set(Calendar.HOUR_OF_DAY, _weightHour);
                cal.set(Calendar.MINUTE, _weightMinute);
                registAlarm.registPlanWeight(cal, context, MsmPlanAlarmReceiver.MSM_RECEIVER_PLAN_WEIGHT_ALARM, 1);
            }

            boolean _calBool = SPUtil.getBoolean(SPUtil.getDefaultSP(context),
                    SPUtil.TAG_CALORIE_REMIND_BOOL, true);
            if (_calBool) {
                int _calHour = SPUtil.getInt(SPUtil.getDefaultSP(context), SPUtil.TAG_CALORIE_REMIND_HOUR);
                int _calMinute = SPUtil.getInt(SPUtil.getDefaultSP(context), SPUtil.TAG_CALORIE_REMIND_MINUTE);
                // The same Calendar is reused: after the weight registration call, the calorie
                // hour and minute overwrite the weight ones, while today's date and the zero
                // seconds stay.
                cal.set(Calendar.HOUR_OF_DAY, _calHour);
                cal.set(Calendar.MINUTE, _calMinute);
                registAlarm.registCalorieDaily(cal, context, MsmCalorieDailyReceiver.MSM_RECEIVER_CALORIE_DAILY, 1);
            }
        }
    }
}
