/*
 * Starts the app's shared services once per instance. onCreate stores the instance, looks at the
 * top activity of the top task and calls start unless that activity is this package's main
 * activity. launchedExternally records whether the top activity is that main activity or belongs
 * to another package. start runs once under the object lock and sets up, in order: a listener that
 * forwards uncaught and custom exceptions to ExceptionMonitorService, the event pool, the base
 * directory, AppCore with AppCallback, this object as a network callback, every Initable added so
 * far, and finally Ewxapi. When AppCore reports it has finished, AppCallback binds the core
 * service.
 */
package com.lormezo.phone.android.growing.core;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.lormezo.phone.android.growing.core.exterapi.Ewxapi;
import com.lormezo.phone.android.growing.core.tools.ApplicationContext;
import com.lormezo.phone.android.growing.core.tools.UEHandler;
import com.lormezo.phone.android.growing.event.EventPoolDelegater;
import com.lormezo.phone.android.growing.event.EventPoolImpl;
import com.lormezo.phone.android.growing.logger.ExceptionMonitorService;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetQueue;
import com.lormezo.phone.android.growing.other.MessageSink;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.QueueListener;
import com.lormezo.phone.android.growing.other.SenderProvider;
import com.lormezo.phone.android.growing.setup.Profile;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/** 
 * 最顶级的Profile，做一些网络，数据存储的初始化工作。
 */
public class WorkerProfile extends Profile implements SenderProvider, NetCallback
{
	// WorkerProfile Static
	private static WorkerProfile instance; // = null;

	/**
	 * Read from ApplicationContext when the class loads.
	 */
	public final static String packageName = ApplicationContext.getPackageName();
	private boolean launchedExternally;

	public WorkerProfile() {}

	/** 在Application.onCreate()中调用初始化方法 */
	@Override
	public void onCreate()
	{
		instance = this;

		ActivityManager manager = (ActivityManager) ApplicationContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);

		// Asks for at most one task, the one on top.
		final List<ActivityManager.RunningTaskInfo> rti = manager.getRunningTasks(1);
		ComponentName runningActivity = null;

		if (rti != null && rti.size() > 0)
		{
			ActivityManager.RunningTaskInfo taskInfo = rti.get(0);
			runningActivity = taskInfo.topActivity;
		} // END if

		// 根据栈顶Activity判断是否需要启动
		if ((runningActivity != null) &&
			(runningActivity.getPackageName().equals(ApplicationContext.getPackageName())) &&
			(runningActivity.getClassName().equals(ApplicationContext.getMainActivityName())))
		{
			// The main activity is already on top: the flag is set and start is not called from
			// onCreate.
			launchedExternally = true;
		}
		else
		{
			if ((runningActivity != null) && !(runningActivity.getPackageName().equals(ApplicationContext.getPackageName())))
			{
				// A top activity from another package sets the flag and start still runs; with no
				// top activity the flag stays false.
				launchedExternally = true;
			}

			start();
		} // END if

	} // END onCreate method

	private boolean started;

	/** 启动服务的时候，要调用此方法 */
	public final boolean start()
	{
		synchronized (this)
		{
			// Later calls return false without repeating setup; only the first returns true.
			if (started)
				return false;

			started = true;

			UEHandler.getInstance().init(new UEHandler.UEListener () {
				@Override
				public void uncatchException(String exceptionMsg, String userName) {
					Intent intent = new Intent(ApplicationContext.getContext(), ExceptionMonitorService.class);
					intent.setAction("uncatch_exception");
					intent.putExtra("exceptionPid", android.os.Process.myPid());
					// elapsedRealtime counts from boot, so the service receives the crash time on
					// that clock along with the process id.
					intent.putExtra("exceptionTime", SystemClock.elapsedRealtime());
					intent.putExtra("userName", userName);
					intent.putExtra("exceptionMsg", exceptionMsg);

					ApplicationContext.getContext().startService(intent);
				} // END uncatchException method

				@Override
				public final void customException(String exceptionMsg, String tag, String userName) {
					Intent intent = new Intent(ApplicationContext.getContext(), ExceptionMonitorService.class);
					intent.setAction("custom_exception");
					intent.putExtra("userName", userName);
					intent.putExtra("tag", tag);
					intent.putExtra("exceptionMsg", exceptionMsg);

					ApplicationContext.getContext().startService(intent);
				} // END customException method
			}, packageName);

			// 设置事件池
			EventPoolDelegater.setInstance(new EventPoolImpl());

			// Set before AppCore.init, inside the app's private data directory.
			AppConstants.baseDir = ApplicationContext.getContext().getApplicationInfo().dataDir + "/growing/";

			AppCore.init(this, new AppCallback());
			AppCore.getNetQueue().registerCallback(-1, this);

			// 初始化所有Initable
			initAll();

			Ewxapi.getInstance().register();

			return true;
		}
	} // END start

	private MessageSink messageSink;

	@Override
	public final MessageSink getSender()
	{
		return null;
	}

	class AppCallback implements QueueListener
	{
		@Override
		public void onQueueReady(NetQueue queue, boolean ready)
		{
		}

		@Override
		public void onFinished()
		{
			// bind coreService
			coreServiceConnection.bindCoreService(WorkerProfile.this.application);
		} // END onFinished method
	}

	/** 连接CoreService */
	private final CoreServiceConnection coreServiceConnection = new CoreServiceConnection();

	/** 用来存放所有Initable的集合 */
	private final HashSet initables = new HashSet();

	/**
	 * initAll runs only the initables added before start. The set ignores duplicates and keeps no
	 * order.
	 */
	public final void addInitable(Initable initable)
	{
		initables.add(initable);
	}

	public final boolean isLaunchedExternally()
	{
		return launchedExternally;
	}

	public final void initAll()
	{
		for (Iterator iterator = initables.iterator(); iterator.hasNext();)
		{
			Initable initable = (Initable) iterator.next();
			// Runs in HashSet iteration order, not insertion order.
			initable.init();
		} // END loop
	} // END initAll method

	public static WorkerProfile getInstance()
	{
		return instance;
	} // END getInstance method

	public final boolean isStarted()
	{
		// Read under the same lock that start uses to set the flag.
		synchronized (this)
		{
			return started;
		} // END synchronized
	} // END isStarted method

	@Override
	public final void onResponse(int type, int code, String errMsg, BaseNetPoster poster)
	{
	}
	
	@Override
	public void initialize(){}
} // END class
