/*
 * Wraps the Umeng analytics and feedback agents behind static helpers. The public constants are
 * event ids for callers to pass to statKeyValue or statEventSimple, while statWeightPlanEvent
 * always reports under the private plan_add id with a map of the plan's dates and weights.
 * openFeedbackScreen syncs the feedback agent, optionally adds a user reply and then opens the
 * feedback screen.
 */
package common;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.util.HashMap;

import util.StringUtil;

public class ThirdStatLib {

	public static final String ALARM_PLAN = "alarm_plan";

	public static final String ALARM_CAL = "alarm_cal";

	public static final String ASS_KNOW = "ass_know";

	public static final String ASS_CONTDN = "ass_contdn";

	public static final String ASS_ACTION = "ass_action";

	public static final String PLAN_DELETE = "plan_delete";

	public static final String PLAN_EDIT = "plan_edit";

	public static final String CAL_DELETE = "cal_delete";

	public static final String BASIC_SET = "basic_set";

	public static final String WEIGHT_ART = "weight_art";

	public static final String WEIGHT_ADD = "weight_add";

	public static final String ASS_STOWCH = "ass_stowch";

	public static final String FIT_TM = "fit_tm";

	public static final String CAL_ART = "cal_art";

	public static final String CAL_WT = "cal_wt";

	public static final String CAL_ADD = "cal_add";

	/**
	 * Private, so this id is only reported through statWeightPlanEvent.
	 */
	private static final String PLAN_ADD = "plan_add";

	public static final String CAL_EDIT = "cal_edit";

	public static void statKeyValue(Context context, String eventId, String eventValue) {
		MobclickAgent.onEvent(context, eventId, eventValue);
	}

	public static void statWeightPlanEvent(Context context, int startDate,
			int endDate, String startWeight, String endWeight) {
		HashMap<String, String> wPlan = new HashMap<String, String>();
		// Dates are sent as decimal strings, while the weights pass through as given.
		wPlan.put("startDate", String.valueOf(startDate));
		wPlan.put("endDate", String.valueOf(endDate));
		wPlan.put("startWeight", startWeight);
		wPlan.put("endWeight", endWeight);
		MobclickAgent.onEvent(context, ThirdStatLib.PLAN_ADD, wPlan);
	}

	public static void statEventSimple(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	/**
	 * 打开反馈界面
	 * 
	 * @param context
	 * @param sValue
	 *            消息值
	 */
	public static void openFeedbackScreen(Context context, String sValue) {
		FeedbackAgent agent = new FeedbackAgent(context);
		agent.sync();
		// When StringUtil.isNull reports the value as absent, no reply is added before the screen
		// opens.
		if (!StringUtil.isNull(sValue)) {
			agent.getDefaultConversation().addUserReply(sValue);
		}
		agent.startFeedbackActivity();
	}

}
