/*
 * Holds a lazily created singleton executor that runs at most four jobs at the same time.
 */
package httpbase;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The one pool that runs every request. Jobs beyond the pool size wait in the queue in the order
 * they were submitted; idle threads end after a minute.
 */
public class DefaultThreadPool {
	private static final int POOL_SIZE = 4;

	private static DefaultThreadPool instance;

	private ThreadPoolExecutor executor;

	private DefaultThreadPool() {
		// Core and maximum size are equal and the queue has no bound, so extra jobs always wait
		// rather than starting more threads or being rejected.
		executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 60, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		// Lets even the four core threads end when idle, so an unused pool holds no threads.
		executor.allowCoreThreadTimeOut(true);
	}

	public static synchronized DefaultThreadPool getInstance() {
		if (instance == null) {
			instance = new DefaultThreadPool();
		}
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
