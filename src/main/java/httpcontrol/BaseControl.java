/*
 * Holds the context, the handler that receives results, and the list of running posts for one
 * screen's requests. Results computed on pool threads reach the handler's own thread because they
 * travel as messages.
 */
package httpcontrol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import httpbase.AsyncHttpPost;

import java.util.ArrayList;

/**
 * Base of the request controls. Each result is posted to the handler as a Message whose what is a
 * MsgCode value and whose obj is the payload. Subclasses create baseRequestList in their
 * constructor and add every post they start to it, so cancelRequest can stop them all.
 */
public class BaseControl {
	protected Context mContext;
	protected Handler mHandler;
	/**
	 * Stays null until a subclass creates it.
	 */
	protected ArrayList<AsyncHttpPost> baseRequestList;

	public BaseControl(Context ctx, Handler mHandler) {
		this.mContext = ctx;
		this.mHandler = mHandler;
	}

	protected void callMessageBack(int what, Object obj) {
		// obtainMessage takes a Message from the shared pool, and sendMessage queues it on the
		// handler's looper.
		Message msg = mHandler.obtainMessage(what, obj);
		mHandler.sendMessage(msg);
	}

	protected void callEmptyMessageBack(int what) {
		mHandler.sendEmptyMessage(what);
	}

	/**
	 * Error codes starting with "ST" mean the service is down for maintenance; the code itself
	 * goes with SYSTEM_MAINTAINING so ErrorMsg can turn it into text.
	 */
	protected void sendSystemMaintance(String code) {
		callMessageBack(MsgCode.SYSTEM_MAINTAINING, code);
	}

	/**
	 * Cancels every request this control started; results that arrive later are not reported.
	 */
	public void cancelRequest() {
		for (AsyncHttpPost post : baseRequestList) {
			post.cancel();
		}
		// Cleared after cancelling, so posts started later are not cancelled a second time.
		baseRequestList.clear();
	}
}
