/*
 * Runs one background looper thread and lets callers post work to it or to the main thread. The
 * constructor calls init, which starts a new HandlerThread, clears the cached Handler and records
 * the main thread's id for isMainThread. A reset quits that thread and starts a fresh one.
 * syncReset, called on the main thread, wraps the work in a ResetCallback and hands it to
 * resetAsync, which runs it at the head of the background queue. syncReset then blocks on a
 * private lock until doWork notifies it.
 */
package com.lormezo.phone.android.growing.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.lormezo.phone.android.growing.other.Releasable;
import com.lormezo.phone.android.growing.other.ReadyState;

import junit.framework.Assert;

/**
 * 封装一个后台HandlerThread，并提供向主线程投递消息的方法。
 */
public class MainHandlerThread
{
	///////////////////////////////////////////////////////////////////
	// MainHandlerThread Global Values
	public static long mainThreadId = -1;

	///////////////////////////////////////////////////////////////////
	// MainHandlerThread Member Values
	private Handler handler = null;
	private HandlerThread handlerThread = null;

	public MainHandlerThread()
	{
		init();
	}

	///////////////////////////////////////////////////////////////////
	// MainHandlerThread Methods

	public final Handler getHandler() {
		if (handler == null) {
			// getLooper blocks until the thread has prepared its looper, so the Handler is bound
			// to the live background thread. init nulls this field, so after a reset a new Handler
			// is built for the new thread.
			handler = new Handler(handlerThread.getLooper());
		}
		return handler;
	}

	public final int post(final Runnable task)
	{
		// Returns -1 for a null task and 0 otherwise; the result of Handler.post is not checked.
		if (task == null)
			return -1;
		getHandler().post(task);
		return 0;
	}

	@SuppressWarnings("deprecation")
	public final Looper getLooper()
	{
		return handlerThread.getLooper();
	}

	/** 判断当前是否是主线程 */
	public static boolean isMainThread() {
		// Throws junit's AssertionFailedError when no instance has run init yet.
		Assert.assertFalse("mainThreadID not init ", mainThreadId == -1);
		return Thread.currentThread().getId() == mainThreadId;
	}
	
	/** 
	 * 向主线程的MessageQueue中投递一个消息。
	 */
	public static void postToMainThread(final Runnable task)
	{
		if (task == null)
			return;

		new Handler(Looper.getMainLooper()).post(task);
	}
	
	/** 
	 * 向主线程的MessageQueue头部投递一个消息。
	 */
	static void postAtFrontOfMainQueue(final Runnable task)
	{
		if (task == null)
			return;

		new Handler(Looper.getMainLooper()).postAtFrontOfQueue(task);
	}

	/** 
	 * 确保线程优先级为默认值0，优先级已是0或无法读取时不做修改。
	 */
	@SuppressWarnings("deprecation")
	public final void ensureThreadPriority()
	{
		// 线程不存在或已结束时忽略。
		if (handlerThread == null) return;
		if (!handlerThread.isAlive()) return;

		int threadID = handlerThread.getThreadId();

		// 得到当前线程优先级
		int defaultPriority = 0;

		int currentPriority = 0;
		try {
			currentPriority = android.os.Process.getThreadPriority(threadID);
		}
		catch (Exception e)
		{ 
			// 当前的线程可能已经终止了，因此就根本没有threadID了。
			return;
		}
		
		// Process.THREAD_PRIORITY_DEFAULT is 0, so a thread still at the priority init gave it is
		// left untouched.
		if (currentPriority == defaultPriority) return;
		
		android.os.Process.setThreadPriority(threadID, defaultPriority);
			
	} // END Method

	/** 重置线程时使用的回调 */
	final class ResetCallback implements ReadyState
	{
		final Releasable task;
		final Object lock;
		
		ResetCallback(Releasable task, Object lock)
		{
			this.task = task;
			this.lock = lock;
		}
		
		@Override
		public final boolean afterWork() {
			return true;
		}

		@Override
		public final boolean doWork()
		{
			// This runs inside a message on the same looper; that message finishes, while anything
			// still queued is dropped.
			handlerThread.quit();

			if (this.task != null) this.task.release();
			
			// Starts the replacement thread and nulls the cached Handler, so later post calls
			// reach the new thread.
			init();
			
			// syncReset holds this lock from before resetAsync until it waits, so this notify
			// cannot arrive before the waiter is parked.
			synchronized (lock) {
				lock.notify();
			}

			return true;
		}
	}
	
	private void init()
	{
		handler = null;

		handlerThread = new HandlerThread(MainHandlerThread.class.getSimpleName(), 
				android.os.Process.THREAD_PRIORITY_DEFAULT);
		
		handlerThread.start();
		
		mainThreadId = Looper.getMainLooper().getThread().getId();
	}
	
	/** 
	 * 在线程队列头部投递重置任务，执行完后再向主线程队列头部投递就绪回调。
	 */
	public final int resetAsync(final ReadyState callback)
	{
		if (callback == null)
			return -1;
		
		// A fresh Handler, not the cached one; postAtFrontOfQueue returns false on a looper that
		// is quitting, and that is reported as -2.
		Handler handler = new Handler(handlerThread.getLooper());

		if (!handler.postAtFrontOfQueue(new Runnable() {
			public void run() {
				callback.doWork();

				// 再投递到主线程队列头部
				postAtFrontOfMainQueue(new Runnable() {
					public void run() {
						// When syncReset started the reset, this runs only after syncReset
						// returns, because the main thread stays blocked until then.
						callback.afterWork();
					}
				});
			} // END run
		})) {
			return -2;
		}
		
		return 0;
	} // END  Method
	
	/** 
	 * 在UI线程中执行，同步重置线程为初始状态。
	 */
	public final int syncReset(final Releasable task)
	{
		Assert.assertTrue("syncReset should in mainThread", isMainThread());
		
		// A zero-length array serves only as a monitor private to this call.
		final byte[] lock = new byte[0]; 
		
		ResetCallback resetCallback = new ResetCallback(task, lock);
		
		synchronized (lock)
		{
			int ret = resetAsync(resetCallback);
			
			// It waits only when the task was queued. wait releases the lock so doWork can enter
			// its synchronized block and notify. An exception from wait ends the wait, and ret is
			// still returned.
			if (ret == 0)
			{
				// 等待完成重置，里面close整个HandlerThread，并且执行任务的release函数。
				try {lock.wait();} catch (Exception e) {}
			} // END if
			
			return ret;
		} // END synchronized
		
	} // END Method
}
