/*
 * Submits feedback text and a contact string to the server. The constructor packs both into the
 * request of this poster's own SuggestionReqResp, post stores the callback and passes the pair to
 * doPost, and send forwards the result codes to that callback. Nothing is read from the response
 * body and no local data changes.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.INetwork;
import com.lormezo.phone.android.growing.network.IReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.NetResponseListener;
import com.lormezo.phone.android.growing.other.PosterStatus;

public class SuggestionPoster extends BaseNetPoster implements NetResponseListener {
	
	private IReqResp reqResp=new SuggestionReqResp();
	/**
	 * Assigned in post; send uses it without a check, so post must come first.
	 */
	public NetCallback callback;
	public SuggestionPoster(String content,String contact) {
		super();
		BufferDataMsg request = new BufferDataMsg();
		SuggestionMsg msg=new SuggestionMsg();
		msg.setContent(content);
		msg.setContact(contact);
		request.setBufferCopy(msg.toByteArray());
    	RequestPacket requestPacket = (RequestPacket) reqResp.getProtocol();
    	requestPacket.request.setData(request);
	}
	@Override
	public final int getType() {
		return NetConstants.SUGGESTION_NETTYPE;
	}
	@Override
	public int post(INetwork network, NetCallback nc) {
		callback=nc;
		return doPost(network, reqResp, this);
	}
	@Override
	public final void send(int httpCode, int errorCode, int netCode, String netString, IReqResp reqResp, byte[] reqData) 
	{
		// Both branches report the same way, so the caller tells success from failure only by
		// errorCode and netCode.
		if (errorCode==0&&netCode==0)
		{
			callback.onResponse(errorCode, netCode, netString, SuggestionPoster.this);
		}else
		{
			callback.onResponse(errorCode, netCode, netString, SuggestionPoster.this);
		}
	}
	@Override
	protected final PosterStatus checkStatus(IReqResp reqResp) {
		return PosterStatus.RUNNING;
	}
	@Override
	protected final int getMaxAttempts() {
		return 3;
	}

}
