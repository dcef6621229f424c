/*
 * Base class for posters. doPost wraps an IReqResp in an IRequestImpl, sends it through the given
 * INetwork with a fresh DefaultCallback, and arms that callback's timeout. Posters with
 * getMaxAttempts above 1 must first get RUNNING from checkStatus. cancel stops both the callback
 * and the network request, and reset restores the attempt count for a new round.
 */
package com.lormezo.phone.android.growing.network;

import android.os.Handler;

import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.NetResultListener;
import com.lormezo.phone.android.growing.other.PosterStatus;
import com.lormezo.phone.android.growing.other.SendMode;

import junit.framework.Assert;

/**
 * Sends one request type through an INetwork and counts the attempts left in attemptsLeft.
 */
public abstract class BaseNetPoster {
	private INetwork network;
	private int requestId = -1;
	protected long lastActiveTime = SdkUtil.elapsedRealtime();
	private DefaultCallback callback;
	/**
	 * -99 means the count is not yet set; doPost replaces it with getMaxAttempts on first use, and
	 * reset puts it back.
	 */
	private int attemptsLeft = -99;

	public Handler handler;
	private int priority;

	public String getInfo() {
		return "";
	}

	public final int getPriority() {
		return priority;
	}

	public abstract int post(INetwork network, NetCallback callback);

	protected boolean shouldReplace(BaseNetPoster old) {
		return false;
	}

	protected boolean isBlockedBy(BaseNetPoster old) {
		return false;
	}

	protected void cancel() {
		if (callback != null) {
			callback.cancel();
		}
		if (requestId != -1 && network != null) {
			network.cancel(requestId);
		}
	}

	/**
	 * With one attempt, attemptsLeft starts at 1; the first post makes it 0, and the next post
	 * reports SendMode.SECOND without sending.
	 */
	protected boolean isRetryExhausted() {
		return attemptsLeft <= 0;
	}

	protected final int doPost(INetwork network, IReqResp reqResp, NetResultListener sender) {
		setNetwork(network);
		if (attemptsLeft == -99) {
			attemptsLeft = getMaxAttempts();
		}
		if (getMaxAttempts() > 1) {
			// posters with several attempts must pass the status check first
			PosterStatus posterStatus = checkStatus(reqResp);

			switch (posterStatus) {
			case IDLE:
				// IDLE, which the default checkStatus returns, fails this assertion, so posters
				// allowing several attempts must override checkStatus.
				Assert.assertTrue("scene security verification not passed, type="
						+ reqResp.getType()
						+ ", uri="
						+ reqResp.getUri() + ", CHECK NOW", false);
			case RUNNING:
				break;
			// DONE spends an attempt and reports SendMode.FIRST without touching the network,
			// returning -1.
			case DONE:
				attemptsLeft--;
				onStatusEvent(SendMode.FIRST);
				requestId = -1;
				return requestId;
			default:
				Assert.assertTrue("invalid security verification status", false);
				break;
			}
		}

		int reqId;
		if (!isRetryExhausted()) {
			attemptsLeft--;
			IRequest request = new IRequestImpl(reqResp);
			// Only one callback is live per poster; cancelling the previous one makes its timeout
			// and late result ignored.
			if (callback != null) {
				callback.cancel();
			}
			if (handler == null) {
				callback = new DefaultCallback(reqResp, sender, this);
			} else {
				callback = new DefaultCallback(reqResp, sender, this, handler);
			}
			requestId = network.send(request, callback);
			// A negative id from the network is returned as 99999999 and no timeout is armed;
			// requestId keeps the network's value.
			if (requestId < 0) {
				reqId = 99999999;
			} else {
				callback.scheduleTimeout();
				reqId = requestId;
			}
		} else {
			onStatusEvent(SendMode.SECOND);
			requestId = -1;
			reqId = requestId;
		}
		return reqId;
	}

	protected PosterStatus checkStatus(IReqResp reqResp) {
		return PosterStatus.IDLE;
	}

	protected void onStatusEvent(SendMode type) {
	}

	protected final void setNetwork(INetwork network) {
		lastActiveTime = SdkUtil.elapsedRealtime();
		this.network = network;
	}

	public abstract int getType();

	protected int getMaxAttempts() {
		return 1;
	}

	public final void reset() {
		lastActiveTime = SdkUtil.elapsedRealtime();
		requestId = -1;
		attemptsLeft = -99;
	}

	protected final INetwork getNetwork() {
		return network;
	}

	protected final void resetRequestId() {
		requestId = -1;
	}
}
