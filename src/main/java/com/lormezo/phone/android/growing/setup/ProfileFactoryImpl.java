/*
 * Records the process name, and only in the process whose name equals the package name loads the
 * class named by the package name plus ".core.WorkerProfile", instantiates it and hands it the
 * Application; any failure yields null.
 */
package com.lormezo.phone.android.growing.setup;

import android.app.Application;

import com.lormezo.phone.android.growing.core.tools.ApplicationContext;

/**
 * 根据进程名称创建Profile，只有进程名称与包名一致的主进程才会创建Profile
 * 
 */
public final class ProfileFactoryImpl implements ProfileFactory {

	@SuppressWarnings("unchecked")
	private Profile createProfile(Application application, String tail) {
		try {

			// A loaded class that is not a Profile fails at the assignment below, and the catch
			// turns that into null.
			Class<Profile> clz = (Class<Profile>) ApplicationContext
					.getContext().getClassLoader()
					.loadClass(application.getPackageName() + tail);
			Profile instance = clz.newInstance();
			instance.setApplication(application);
			return instance;
		} catch (Exception exception) {
		}
		return null;
	}

	@Override
	final public Profile createInstance(Application context, String processName) {
		ApplicationContext.setProcessName(processName);
		if (processName.equals(ApplicationContext.getPackageName()))
			return createProfile(context, ".core.WorkerProfile");
		return null;
	}

}
