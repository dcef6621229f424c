package com.lormezo.phone.android.growing.core.tools;

import android.os.Handler;
import android.os.Looper;

import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.INetwork;
import com.lormezo.phone.android.growing.other.NetCallback;

/**
 * A poster that sends nothing: it hands the queue's network to the callback, then reports
 * (0, 0) back to the queue on the main thread so the running slot is freed.
 */
public class LocalProxyPoster extends BaseNetPoster {
	private final LocalProxyCallback callback;
	private final String info;

	public LocalProxyPoster(LocalProxyCallback callback) {
		this(callback, "");
	}

	public LocalProxyPoster(LocalProxyCallback callback, String info) {
		this.callback = callback;
		this.info = info;
	}

	@Override
	public int post(INetwork network, final NetCallback netCallback) {
		callback.onNetworkReady(network);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				netCallback.onResponse(0, 0, "", LocalProxyPoster.this);
			}
		});
		return 0;
	}

	/**
	 * No request type uses 0, so no screen callback hears this poster.
	 */
	@Override
	public int getType() {
		return 0;
	}

	@Override
	public String getInfo() {
		return info;
	}
}
