/*
 * Sends a logout request carrying a mode value and passes the outcome on to the caller. The
 * constructor serializes a LogoutMsg into the request packet of its LogoutReqResp. post saves the
 * callback and passes the request to doPost with this object as listener. send forwards the result
 * codes and message as they arrived, without reading any response body or changing local state.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.INetwork;
import com.lormezo.phone.android.growing.network.IReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.other.NetResultListener;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.PosterStatus;

public class LogoutPoster extends BaseNetPoster implements NetResultListener {

	private IReqResp reqResp = new LogoutReqResp();
	private int mode;
	public NetCallback callback;

	public LogoutPoster(int mode) {
		this.mode = mode;
		BufferDataMsg bodyBuffer = new BufferDataMsg();
		LogoutMsg loginOutMsg = new LogoutMsg();
		// The mode is sent as given; this poster does not check its range.
		loginOutMsg.setMode(mode);
		bodyBuffer.setBufferCopy(
				loginOutMsg.toByteArray());
		RequestPacket requestPacket = (RequestPacket) reqResp.getProtocol();
		requestPacket.request.setData(
				bodyBuffer);		
	}

	@Override
	public final int getType() {
		return NetConstants.LOGOUT_NETTYPE;
	}

	@Override
	public int post(INetwork network, NetCallback callback) {
		this.callback = callback;
		return doPost(network, reqResp, this);
	}

	@Override
	protected final int getMaxAttempts() {
		return 3;
	}

	@Override
	protected final PosterStatus checkStatus(IReqResp reqResp) {
		return PosterStatus.RUNNING;
	}

	@Override
	public final void send(int type, int resultCode, int msgCode,
			String message, IReqResp reqResp, byte[] bytes) {
		// Success and failure take the same path here, and this poster never parses a
		// LogoutResMsg.
		this.callback.onResponse(resultCode, msgCode, message, this);
	}

}
