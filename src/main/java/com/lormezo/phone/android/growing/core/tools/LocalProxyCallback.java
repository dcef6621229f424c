package com.lormezo.phone.android.growing.core.tools;

import com.lormezo.phone.android.growing.network.INetwork;

/**
 * Called on the queue's worker thread with the queue's current network.
 */
public interface LocalProxyCallback {
	void onNetworkReady(INetwork network);
}
