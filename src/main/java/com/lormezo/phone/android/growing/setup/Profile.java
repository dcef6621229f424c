/*
 * Base for a process's startup code: subclasses supply initialize and onCreate, may override
 * onTerminate, and read the Application that setApplication stores in the protected field.
 */
package com.lormezo.phone.android.growing.setup;

import android.app.Application;

/**
 * 抽象的应用程序资料
 */
public abstract class Profile {

	/**
	 * 应用程序的上下文对象
	 */
	protected Application application;

	/**
	 * 初始化应用程序的入口
	 */
	public abstract void initialize();

	/**
	 * 程序启动的入口
	 */
	public abstract void onCreate();
	
	/**
	 * 程序结束时调用这个方法，默认不做任何事
	 */
	public void onTerminate() {
	}

	/**
	 * 设置程序的上下文对象
	 */
	public final void setApplication(Application application) {
		this.application = application;
	}
}
