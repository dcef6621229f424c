/*
 * Reports whether the device currently has a connected active network, as ConnectivityManager sees
 * it.
 */
package com.lormezo.phone.android.growing.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStatusUtil {

	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No service and no active network both give false.
		NetworkInfo info = (manager == null ? null : manager.getActiveNetworkInfo());
		return info != null && info.isConnected();
	}
}
