package com.lormezo.phone.android.growing.core.tools;

import android.content.Context;

/**
 * 进程级的上下文持有者。GrowingApplication.onCreate 最先调用 setContext，其余方法都依赖它。
 */
public class ApplicationContext {

	private static Context context = null;
	private static String processName = null;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * ProfileFactoryImpl compares this with the process name, so it is the package of the context.
	 */
	public static String getPackageName() {
		return context.getPackageName();
	}

	/** 启动界面的完整类名，与 RunningTaskInfo.topActivity.getClassName() 比较 */
	public static String getMainActivityName() {
		return getPackageName() + ".ui.LauncherUI";
	}

	public static void setProcessName(String name) {
		processName = name;
	}

	public static String getProcessName() {
		return processName;
	}

	/** 应用默认的SharedPreferences文件名 */
	public static String getDefaultPreferenceName() {
		return getPackageName() + "_preferences";
	}
}
