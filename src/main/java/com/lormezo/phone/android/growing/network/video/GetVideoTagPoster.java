/*
 * Sends a request for video tags and keeps the tags string parsed from a successful reply. The
 * constructor serializes an empty GetVideoTagMsg into the request packet of a GetVideoTagReqResp.
 * post stores the callback and passes this object to the inherited doPost as the result listener.
 * doPost later hands the reply to send, which reads the response buffer and reports to the
 * callback. post must run before send, because send calls the stored callback without a null
 * check.
 */
package com.lormezo.phone.android.growing.network.video;

import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.INetwork;
import com.lormezo.phone.android.growing.network.IReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.network.protocal.ResponsePacket;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.NetResultListener;
import com.lormezo.phone.android.growing.other.PosterStatus;

import java.io.IOException;

public class GetVideoTagPoster extends BaseNetPoster implements NetResultListener{
	
	private String tags;
	
	public NetCallback callback;
	
	private IReqResp reqResp;
	
	public GetVideoTagPoster(){
		reqResp = new GetVideoTagReqResp();
		
		// The request payload is built once here, so every post of this instance sends the same
		// empty body.
		BufferDataMsg msg = new BufferDataMsg();
		GetVideoTagMsg buffer = new GetVideoTagMsg();
		msg.setBufferCopy(buffer.toByteArray());

		RequestPacket packet = (RequestPacket) reqResp.getProtocol();
		packet.request.setData(msg);
	}

	@Override
	public int post(INetwork network, NetCallback mcallback) {
		this.callback = mcallback;
		return doPost(network, reqResp, this);
	}

	/**
	 * The status check always returns RUNNING, whatever the request state.
	 */
	@Override
	protected final PosterStatus checkStatus(IReqResp respReqResp) {
		return PosterStatus.RUNNING;
	}

	@Override
	protected final int getMaxAttempts() {
		return 3;
	}

	@Override
	public final void send(int scode, int serrorCode, int msgId,String logoText, IReqResp reqResp, byte[] payload) {
		// Tags are parsed only when both the error code and the message id are zero; in either
		// case the callback gets the same arguments.
		if (serrorCode == 0 && msgId == 0)
		{
			ResponsePacket packet = (ResponsePacket) this.reqResp.getResponseProtocol();
			
			BufferDataMsg buffer = packet.response.getData();
			GetVideoTagResMsg msg = null;
			// A missing or unavailable buffer, or an IOException while parsing, leaves tags at its
			// previous value, which is null on first use.
			if(buffer != null && buffer.isAvail()){
				try {
					msg = GetVideoTagResMsg.createFrom(buffer.getBuffer().getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
	
				if (msg != null) {
					this.tags = msg.getTags();
				}
			}
			this.callback.onResponse(serrorCode, msgId, logoText, this);
		}
		else{
			this.callback.onResponse(serrorCode, msgId, logoText, this);
		}
	}

	public String getTags() {
		return tags;
	}

	@Override
	public final int getType() {
		return NetConstants.GETVIDEOTAG_NETTYPE;
	}
}
