/*
 * Starts MsmPlanService when it receives the weight-plan alarm action that the boot receiver
 * registers; any other action is ignored.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import service.MsmPlanService;

public class MsmPlanAlarmReceiver extends BroadcastReceiver {
    /**
     * Must equal the action passed to registPlanWeight in the boot receiver.
     */
    public static final String MSM_RECEIVER_PLAN_WEIGHT_ALARM = "msm.immdo.com.weightplan_alarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (MSM_RECEIVER_PLAN_WEIGHT_ALARM.equals(action)) {
            context.startService(new Intent(context, MsmPlanService.class));
        }
    }
}
