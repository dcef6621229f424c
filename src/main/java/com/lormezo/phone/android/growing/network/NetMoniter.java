/*
 * Holds a connectivity flag and an optional connection-pool monitor, and offers a static
 * connectivity check that returns false for a null context.
 */
package com.lormezo.phone.android.growing.network;

import android.content.Context;

public class NetMoniter {
	
    private IConnPoolMoniter connPoolMoniter = null;

	/**
	 * NetTaskAdapter.onTaskResult reads this flag; while it is false, a result mapped to 1 is
	 * reported as 2 with code -1.
	 */
	public boolean networkAvailable = false;

	
	/**
	 * 判断网络是否有效
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		} else
			return NetStatusUtil.isNetworkConnected(context);
		
	}


    /**
     * 监控链接池
     * @param connPoolMoniter
     */
	public final void setConnPoolMoniter(IConnPoolMoniter connPoolMoniter) {
		this.connPoolMoniter = connPoolMoniter;
	}
	public final IConnPoolMoniter getConnPoolMoniter() {
		return this.connPoolMoniter;
	}
	

}
