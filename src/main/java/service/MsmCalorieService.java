/*
 * Posts the calorie reminder notification each time it is started, but only if the reminder is
 * enabled (true when the flag is absent) and the current hour and minute equal the stored reminder
 * time. Tapping the notification opens CalorieAddActivity with extras asking it to add food.
 */
package service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Calendar;

import msm.immdo.com.CalorieAddActivity;
import msm.immdo.com.R;

import util.MNotifyUtil;
import util.SPUtil;

public class MsmCalorieService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Calendar cal = Calendar.getInstance();
        boolean _calBool = SPUtil.getBoolean(SPUtil.getDefaultSP(this),
                SPUtil.TAG_CALORIE_REMIND_BOOL, true);
        if (_calBool) {
            int _calHour = SPUtil.getInt(SPUtil.getDefaultSP(this),
                    SPUtil.TAG_CALORIE_REMIND_HOUR);
            int _calMinute = SPUtil.getInt(SPUtil.getDefaultSP(this),
                    SPUtil.TAG_CALORIE_REMIND_MINUTE);
            // The service only notifies inside the stored minute: with 12:30 stored, a start at
            // 12:30:50 notifies, while one at 12:31:05 does nothing.
            if (_calHour == cal.get(Calendar.HOUR_OF_DAY) && _calMinute == cal.get(Calendar.MINUTE)) {
                int iconResID = R.drawable.ic_launcher;
                String tickerText = getString(R.string.ui_opt_cal_notify);
                Intent intentCal = new Intent(this, CalorieAddActivity.class);
                intentCal.putExtra("msm_action", "add");
                intentCal.putExtra("msm_parm", "food");
                String subContent = getString(R.string.ui_opt_cal_notify_body);
                // Passes 1 as the last argument, where MsmPlanService passes 2 for its own
                // reminder.
                MNotifyUtil.AddCommonNotify(this, iconResID, tickerText, false, intentCal,
                        tickerText, subContent, 1);
            }
        }
    }
}
