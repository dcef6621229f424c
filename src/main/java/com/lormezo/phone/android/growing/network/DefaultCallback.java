/*
 * Delivers at most one outcome to a NetResultListener. The outcome is either the network result,
 * posted onto the handler, or a forced result of error type -1 and code 3 sent 600000 ms after
 * scheduleTimeout. The cancelled flag is checked both before and after posting, so cancel, or
 * whichever outcome comes first, suppresses all later ones.
 */
package com.lormezo.phone.android.growing.network;

import android.os.Handler;

import com.lormezo.phone.android.growing.other.NetResultListener;

public class DefaultCallback implements ICallback {
	private IReqResp reqResp;
	private NetResultListener listener;
	private boolean cancelled = false;

	private Handler handler;
	private final long timeoutMillis = 600000L;

	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			if (cancelled) {
				return;
			}
			cancelled = true;
			listener.send(-1, 3, -1, "time exceed, force to callback", reqResp,
					null);
		}
	};

	private BaseNetPoster poster;

	public DefaultCallback(IReqResp reqResp, NetResultListener listener, BaseNetPoster poster) {
		this(reqResp, listener, poster, new Handler());
	}

	public DefaultCallback(IReqResp reqResp, NetResultListener listener,
			BaseNetPoster poster, Handler handler) {
		this.reqResp = reqResp;
		this.listener = listener;
		this.poster = poster;
		this.handler = handler;
	}

	public final void onResult(final int errorType, final int errcode,
			final int newDnsFlag, final String errmgs,
			final IRequest iRequest, final byte[] responseBuffer) {
		// The poster's request id is cleared even when this callback is cancelled, so a later
		// poster cancel skips the network for this finished request.
		poster.resetRequestId();

		if (cancelled) {
			return;
		}
		handler.removeCallbacks(timeoutRunnable);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				cancelled = true;
				listener.send(errorType, errcode, newDnsFlag, errmgs, reqResp,
						responseBuffer);
			}
		});
	}

	public final void cancel() {
		this.cancelled = true;
		handler.removeCallbacks(timeoutRunnable);
	}

	public final void scheduleTimeout() {
		handler.postDelayed(timeoutRunnable, timeoutMillis);
	}
}
