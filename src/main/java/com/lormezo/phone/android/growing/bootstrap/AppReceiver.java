package com.lormezo.phone.android.growing.bootstrap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lormezo.phone.android.growing.core.Heartbeat;
import com.lormezo.phone.android.growing.core.SnsCore;

/**
 * HomeUI broadcasts app_message once its first home sync has answered: then the app-level sync
 * runs, and topics and comments still waiting in the database are uploaded again.
 */
public class AppReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getBooleanExtra("app_message", false)) {
			Heartbeat.getInstance().syncApp();
			SnsCore.getUploadManager().scheduleTopicUpload();
			SnsCore.getUploadManager().uploadComment();
		}
	}
}
