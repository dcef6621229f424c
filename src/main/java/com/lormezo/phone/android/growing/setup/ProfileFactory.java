package com.lormezo.phone.android.growing.setup;

import android.app.Application;

/**
 * 根据应用程序所在的进程名称创建Profile的接口
 * 
 */
public interface ProfileFactory {

	/**
	 * 根据应用程序所在的进程名称创建Profile
	 * 
	 * @param context
	 *            应用程序的上下文对象
	 * @param processName
	 *            应用程序所在的进程名称
	 * @return 根据进程名称创建的Profile，可能为空
	 */
	Profile createInstance(Application context, String processName);
}
