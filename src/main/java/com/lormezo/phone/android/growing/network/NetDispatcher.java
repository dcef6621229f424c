/*
 * Forwards each INetwork call to the one AutoAuth given at construction and returns its result
 * unchanged; it keeps no state besides that reference.
 */
package com.lormezo.phone.android.growing.network;

import com.lormezo.phone.android.growing.other.NetAccount;

/**
 * The INetwork the queue sends through; every call goes to the bound AutoAuth.
 */
public class NetDispatcher implements INetwork {
	/**
	 * Fixed for the object's life, so every call reaches the same AutoAuth.
	 */
	private final AutoAuth auth;

	public NetDispatcher(AutoAuth auth) {
		this.auth = auth;
	}

	@Override
	public void reset() {
		auth.reset();
	}

	@Override
	public int send(IRequest request, ICallback callback) {
		return auth.sendRequest(request, callback);
	}

	@Override
	public NetworkEvent getEvents() {
		return auth.getNetworkEvent();
	}

	@Override
	public NetAccount getConfig() {
		return auth.getAccInfo();
	}

	@Override
	public void cancel(int requestId) {
		auth.cancel(requestId);
	}
}
