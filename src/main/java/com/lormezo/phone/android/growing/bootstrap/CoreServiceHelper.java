package com.lormezo.phone.android.growing.bootstrap;

import android.content.Context;
import android.content.Intent;

public class CoreServiceHelper {

	/**
	 * 以指定action启动CoreService
	 */
	public static void startCoreService(Context context, String action) {
		Intent intent = new Intent(context, CoreService.class);
		intent.setAction(action);
		context.startService(intent);
	}
}
