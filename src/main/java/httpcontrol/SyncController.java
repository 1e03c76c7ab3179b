/*
 * Posts the user's daily calorie list for a given date to the food API on the shared thread pool
 * and reports the outcome by message code. On success it delivers the integer that
 * QuestionControl.parseIntegerString returns for the "syncid" key.
 */
package httpcontrol;

import android.content.Context;
import android.os.Handler;

import httpapi.SyncApi;

import httpbase.AsyncHttpPost;
import httpbase.DefaultThreadPool;
import httpbase.RequestParameter;
import httpbase.RequestResultCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SyncController extends BaseControl {

	public SyncController(Context ctx, Handler mHandler) {
		super(ctx, mHandler);

		// Request methods append to this list, so it must exist before they run.
		baseRequestList = new ArrayList<>();
	}

	/**
	 * mCalorieList is passed straight to SyncApi.shareDailyCalorie along with the date, device and
	 * osID. A build failure reports ERR_BUILDING_JSON and sends nothing.
	 */
	public void shareDailyCalorie(int uid, int mDate, String device, JSONArray mCalorieList, int osID) {
		final ArrayList<RequestParameter> params;
		try {
			params = SyncApi.shareDailyCalorie(uid, mDate, device, mCalorieList, osID);
		} catch (JSONException e) {

			e.printStackTrace();
			this.callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);

			return;
		}

		AsyncHttpPost post = new AsyncHttpPost("https://www.foodapi.example/api/food.php?do=postDailyCalorie", params,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {

						// The parsing is delegated to the static helper in QuestionControl with
						// the key "syncid". Whatever integer it returns is reported under
						// SHARE_DAILY_CALORIE_OK.
						int mSyncID = QuestionControl.parseIntegerString(string, "syncid");

						callMessageBack(MsgCode.SHARE_DAILY_CALORIE_OK,
								mSyncID);

					}

					@Override
					public void onNetFail(Exception e) {

						callMessageBack(MsgCode.SHARE_DAILY_CALORIE_FAIL,
								e.getMessage());
					}

					@Override
					public void onError(String errorCode) {

						if (errorCode.startsWith("ST")) {

							sendSystemMaintance(errorCode);

						} else {

							callMessageBack(
									MsgCode.SHARE_DAILY_CALORIE_ERR,
									errorCode);
						}

					}
				});

		DefaultThreadPool.getInstance().execute(post);

		baseRequestList.add(post);

	}

}
