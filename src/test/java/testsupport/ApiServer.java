/*
 * A JUnit rule around each test. before swaps DefaultThreadPool's executor for a counting pool and
 * starts a server with msm.api pointing at it. after waits for outstanding work, then stops both
 * and clears the property. settle, follow and signUp are static and read the pool set by the last
 * before, so they only work inside a test that uses this rule.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import httpbase.DefaultThreadPool;
import httpcontrol.UserControl;
import httpnode.UserInfoNode;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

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

	/** DefaultThreadPool's executor for the test, counting what it is given and what it finished. */
	private static final class CountingPool extends ThreadPoolExecutor {
		final AtomicLong given = new AtomicLong();
		final AtomicLong done = new AtomicLong();

		CountingPool() {
			// Four fixed threads and an unbounded queue, so execute never rejects a task.
			super(4, 4, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		}

		@Override
		public void execute(Runnable task) {
			// Counted before the task is handed over, so a task still waiting in the queue already
			// makes given larger than done.
			given.incrementAndGet();
			super.execute(task);
		}

		@Override
		protected void afterExecute(Runnable task, Throwable thrown) {
			// Also runs when the task threw, so a failed request still counts as done and settle
			// does not wait on it.
			done.incrementAndGet();
		}
	}

	private static CountingPool pool;

	@Override
	protected void before() throws java.io.IOException {
		pool = new CountingPool();
		// Replaces the private field named executor on the singleton by reflection, so this
		// depends on that field keeping its name.
		ReflectionHelpers.setField(DefaultThreadPool.getInstance(), "executor", pool);
		server = FoodApiServer.start(0);
		System.setProperty("msm.api", "http://127.0.0.1:" + server.getPort());
	}

	@Override
	protected void after() {
		settle();
		server.stop();
		pool.shutdown();
		System.clearProperty("msm.api");
	}

	/** Waits until every request on DefaultThreadPool is done and its reply has reached the screen. */
	public static void settle() {
		long end = System.currentTimeMillis() + 20000;
		// The loop idles, compares the counts, idles again and compares again. Replies handled
		// during the second idle can start new requests: given 3 against done 2 after a follow-up
		// post, and the loop goes on. Only two equal readings around an idle end it, and after 20
		// seconds it fails.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (pool.done.get() == pool.given.get()) {
				shadowOf(Looper.getMainLooper()).idle();
				if (pool.done.get() == pool.given.get()) {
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

	/** Follows {@code from} to the screen it started, then waits for that screen's requests. */
	public static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> cls) {
		T to = Screens.follow(from, cls);
		settle();
		return to;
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
				// Any other what value fails the test; the error is thrown while settle idles the
				// main looper, so it surfaces in the calling test.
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
		// The server's user answer carries no device or city, so both are copied from the user the
		// app held before the new one is stored.
		result[0].setDevice(me.getDevice());
		result[0].setCityName(me.getCityName());
		app.setUserInfo(result[0]);
		return result[0];
	}
}
