/*
 * Sends a new mobile number together with its verification code and, on success, records the
 * timestamp that the server returns. The constructor writes both values into a ModifyMobileMsg in
 * the request packet. post saves the callback and runs doPost with this object as listener. send
 * decodes the reply as a UserInfoResMsg, stores its timestamp under TIMESTAMP_KEY in the user info
 * DAO, and calls back with the original codes.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.UserManager;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.INetwork;
import com.lormezo.phone.android.growing.network.IReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.network.protocal.ResponsePacket;
import com.lormezo.phone.android.growing.other.NetResultListener;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.PosterStatus;

import java.io.IOException;

public class ModifyMobilePoster extends BaseNetPoster implements NetResultListener {

	private IReqResp reqResp = new ModifyMobileReqResp();
	private String mobile;
	private String verifyCode;
	public NetCallback callback;
	
	public ModifyMobilePoster(String mobile, String verifyCode) {
		this.mobile = mobile;
		this.verifyCode = verifyCode;
		BufferDataMsg bodyBuffer = new BufferDataMsg();
		ModifyMobileMsg modifyMobileMsg = new ModifyMobileMsg();
		modifyMobileMsg.setMobile(mobile);
		// The verification code is sent as given; this poster does not validate it.
		modifyMobileMsg.setVerifyCode(verifyCode);
		bodyBuffer.setBufferCopy(
				modifyMobileMsg.toByteArray());
		RequestPacket requestPacket = (RequestPacket) reqResp.getProtocol();
		requestPacket.request.setData(
				bodyBuffer);		
	}

	@Override
	public final int getType() {
		return NetConstants.MODIFYMOBILE_NETTYPE;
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
		if (resultCode == 0 && msgCode == 0) {
			ResponsePacket responsePacket = (ResponsePacket) this.reqResp
					.getResponseProtocol();
			BufferDataMsg bufferDataMsg = responsePacket.response.getData();
			UserInfoResMsg userInfoResMsg = null;
			// With no usable body, or when parsing throws, nothing is stored, yet the callback
			// still receives the zero codes.
			if (bufferDataMsg != null && bufferDataMsg.isAvail()) {
				try {
					userInfoResMsg = UserInfoResMsg
							.createFrom(bufferDataMsg
									.getBuffer().getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Only the timestamp is stored; this poster does not write the new mobile number
				// to the user info DAO.
				if (userInfoResMsg != null)
				AppCore.getDao().getUserInfoDao()
				.set(UserManager.TIMESTAMP_KEY, userInfoResMsg.getTimestamp());
			}
			this.callback.onResponse(resultCode, msgCode, message, this);
		} else {
			this.callback.onResponse(resultCode, msgCode, message, this);
		}
	}

}
