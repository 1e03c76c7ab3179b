/*
 * Posts the weight-plan reminder notification each time it is started, but only if the reminder is
 * enabled (true when the flag is absent) and the current hour and minute equal the stored plan
 * time. Tapping the notification opens PlanMainActivity without extras.
 */
package service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Calendar;

import msm.immdo.com.PlanMainActivity;
import msm.immdo.com.R;

import util.MNotifyUtil;
import util.SPUtil;

public class MsmPlanService extends Service {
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
        boolean _weightBool = SPUtil.getBoolean(SPUtil.getDefaultSP(this),
                SPUtil.TAG_PLAN_WEIGHT_BOOLEAN, true);
        if (_weightBool) {
            int _weightHour = SPUtil.getInt(SPUtil.getDefaultSP(this),
                    SPUtil.TAG_PLAN_WEIGHT_HOUR);
            int _weightMinute = SPUtil.getInt(SPUtil.getDefaultSP(this),
                    SPUtil.TAG_PLAN_WEIGHT_MINUTE);
            // Seconds are ignored: with 07:15 stored, a start at 07:15:59 notifies, while one at
            // 07:16:00 does nothing.
            if (_weightHour == cal.get(Calendar.HOUR_OF_DAY) && _weightMinute == cal.get(Calendar.MINUTE)) {
                int iconResID = R.drawable.ic_launcher;
                String tickerText = getString(R.string.ui_opt_plan_notify);
                Intent intentPlan = new Intent(this, PlanMainActivity.class);
                String subContent = getString(R.string.ui_opt_plan_notify_body);
                // Passes 2 as the last argument, where MsmCalorieService passes 1.
                MNotifyUtil.AddCommonNotify(this, iconResID, tickerText, false, intentPlan,
                        tickerText, subContent, 2);
            }
        }
    }
}
