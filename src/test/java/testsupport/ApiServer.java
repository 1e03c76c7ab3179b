package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import httpbase.DefaultThreadPool;
import httpcontrol.UserControl;
import httpnode.UserInfoNode;

import java.util.concurrent.ThreadPoolExecutor;

import msm.immdo.com.MsmApplication;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.FoodApiServer;
import util.SecurityUtil;

/**
 * A fresh server stand-in for each test, with the msm.api setting pointing the app at it
 * ({@code @Rule public ApiServer api = new ApiServer();}), and the waits that the app's background
 * requests need.
 */
public class ApiServer extends ExternalResource {
	private FoodApiServer server;

	@Override
	protected void before() throws java.io.IOException {
		server = FoodApiServer.start(0);
		System.setProperty("msm.api", "http://127.0.0.1:" + server.getPort());
	}

	@Override
	protected void after() {
		settle();
		server.stop();
		System.clearProperty("msm.api");
	}

	/** Waits until every request on DefaultThreadPool is done and its reply has reached the screen. */
	public static void settle() {
		ThreadPoolExecutor pool = ReflectionHelpers.getField(DefaultThreadPool.getInstance(), "executor");
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (pool.getCompletedTaskCount() == pool.getTaskCount()) {
				shadowOf(Looper.getMainLooper()).idle();
				if (pool.getCompletedTaskCount() == pool.getTaskCount()) {
					return;
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		throw new AssertionError("requests still running");
	}

	/**
	 * Registers the account through the app's UserControl and keeps the user in preferences, as
	 * RegisterActivity does; returns the signed-in user.
	 */
	public static UserInfoNode signUp(String account, String password) {
		final UserInfoNode[] result = new UserInfoNode[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 205145) {
					result[0] = (UserInfoNode) msg.obj;
				} else {
					throw new AssertionError("register failed: " + msg.what + " " + msg.obj);
				}
			}
		};
		MsmApplication app = MsmApplication.getInstance();
		UserInfoNode me = app.getUserInfo();
		new UserControl(app, handler).userRegisterNow(account, SecurityUtil.EncryptToMD5(password),
				me.getDevice(), "1.0", "default", 0, 0);
		settle();
		result[0].setDevice(me.getDevice());
		app.setUserInfo(result[0]);
		return result[0];
	}
}
