package com.lormezo.phone.android.growing.core.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * 在Handler所在线程上执行run()，调用线程阻塞等待结果
 */
public abstract class SyncTask {

	/** 0 means wait until run() has finished */
	private final long timeout;
	private final Object defaultResult;
	private Object result;
	private boolean done = false;

	public SyncTask() {
		this(0, null);
	}

	public SyncTask(long timeout, Object defaultResult) {
		this.timeout = timeout;
		this.defaultResult = defaultResult;
	}

	protected abstract Object run();

	/**
	 * Runs inline when called on the handler's own thread. Otherwise the caller waits at most
	 * timeout ms and gets defaultResult if run() has not finished by then.
	 */
	public Object exec(Handler handler) {
		if (Looper.myLooper() == handler.getLooper()) {
			return run();
		}
		synchronized (this) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Object r = SyncTask.this.run();
					synchronized (SyncTask.this) {
						result = r;
						done = true;
						SyncTask.this.notifyAll();
					}
				}
			});
			long end = System.currentTimeMillis() + timeout;
			while (!done) {
				long wait = 0;
				if (timeout > 0) {
					wait = end - System.currentTimeMillis();
					if (wait <= 0)
						break;
				}
				try {
					wait(wait);
				} catch (InterruptedException e) {
					break;
				}
			}
			return done ? result : defaultResult;
		}
	}
}
