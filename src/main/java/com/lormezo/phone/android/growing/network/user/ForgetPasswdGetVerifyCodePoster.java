/*
 * Requests an SMS verification code for the password reset flow. The constructor encodes the
 * mobile number as a GetVerifyCodeMsg and places the bytes in the request packet of a
 * ForgetPasswdGetVerifyCodeReqResp. post stores the callback and runs doPost with this object as
 * the listener. send forwards every result to that callback unchanged, and getSmsSecond can then
 * read the wait interval from the response.
 */
package com.lormezo.phone.android.growing.network.user;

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

public class ForgetPasswdGetVerifyCodePoster extends BaseNetPoster implements NetResultListener {

	private IReqResp reqResp;
	public NetCallback callback;

	public ForgetPasswdGetVerifyCodePoster(String mobile) {
		this.reqResp = new ForgetPasswdGetVerifyCodeReqResp();
		BufferDataMsg buff = new BufferDataMsg();
		GetVerifyCodeMsg msg = new GetVerifyCodeMsg();
		msg.setMobile(mobile);
		buff.setBufferCopy(msg.toByteArray());
		RequestPacket o = (RequestPacket) this.reqResp.getProtocol();
		o.request.setData(buff);
	}

	/**
	 * 获取 API 类型
	 */
	@Override
	public final int getType() {
		return NetConstants.FORGETPASSWDGETVERIFYCODE_NETTYPE;
	}

	@Override
	public int post(INetwork network, NetCallback callback) {
		this.callback = callback;
		return super.doPost(network, this.reqResp, this);
	}

	/**
	 * 检查状态
	 */
	@Override
	protected final PosterStatus checkStatus(IReqResp reqresp) {
		// Always reports RUNNING, whatever the request state.
		return PosterStatus.RUNNING;
	}
	
	/**
	 * Decodes the response body again on every call. It returns 30 when there is no usable body or
	 * the body fails to decode: a response carrying 60 in field 1 gives 60, and an empty one gives
	 * 30.
	 */
	public final int getSmsSecond(){
		ResponsePacket packetResp = (ResponsePacket) this.reqResp.getResponseProtocol();
		BufferDataMsg buffer = packetResp.response.getData();
		if (buffer != null && buffer.isAvail()) {
			GetVerifyCodeResMsg msg;
			try {
				msg = GetVerifyCodeResMsg.createFrom(buffer.getBuffer().getBytes());						
				return msg.getSmsSecond();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 30;
	}

	/**
	 * 处理响应结果
	 */
	@Override
	public final void send(int nType,int nRespCode, int nErrorCode, String errMsg, IReqResp reqResp,
			byte[] rawresp) {
		callback.onResponse(nRespCode, nErrorCode, errMsg, this);
	}
}
