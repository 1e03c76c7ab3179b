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

		baseRequestList = new ArrayList<>();
	}

	public void shareDailyCalorie(int uid, int mDate, String device, JSONArray mCalorieList, int osID) {
		final ArrayList<RequestParameter> params;
		try {
			params = SyncApi.shareDailyCalorie(uid, mDate, device, mCalorieList, osID);
		} catch (JSONException e) {

			e.printStackTrace();
			this.callEmptyMessageBack(101);

			return;
		}

		AsyncHttpPost post = new AsyncHttpPost("https://www.foodapi.example/api/food.php?do=postDailyCalorie", params,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {

						int mSyncID = QuestionControl.parseIntegerString(string, "syncid");

						callMessageBack(205241,
								mSyncID);

					}

					@Override
					public void onNetFail(Exception e) {

						callMessageBack(205243,
								e.getMessage());
					}

					@Override
					public void onError(String errorCode) {

						if (errorCode.startsWith("ST")) {

							sendSystemMaintance(errorCode);

						} else {

							callMessageBack(
									205242,
									errorCode);
						}

					}
				});

		DefaultThreadPool.getInstance().execute(post);

		baseRequestList.add(post);

	}

}
