/*
 * Starts MsmCalorieService when it receives the calorie_daily action that the boot receiver
 * registers; any other action is ignored.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import service.MsmCalorieService;

public class MsmCalorieDailyReceiver extends BroadcastReceiver {
    /**
     * Must equal the action passed to registCalorieDaily in the boot receiver.
     */
    public static final String MSM_RECEIVER_CALORIE_DAILY = "msm.immdo.com.calorie_daily";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (MSM_RECEIVER_CALORIE_DAILY.equals(action)) {
            context.startService(new Intent(context, MsmCalorieService.class));
        }
    }
}
