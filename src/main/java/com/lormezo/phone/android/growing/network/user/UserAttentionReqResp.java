/*
 * Pairs the attention request with its endpoint path and owns both sides of the exchange: a
 * RequestPacket that the poster fills with encoded data, and a SyncAttentionResMsgBuilder that the
 * poster reads back through getResponseProtocol.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.AbstractReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.PosterConfig;

public class UserAttentionReqResp extends AbstractReqResp
{
	/**
	 * createProtocol returns this one packet rather than a new one each call.
	 */
	protected final RequestPacket request = new RequestPacket();

	private SyncAttentionResMsgBuilder response;
	
	public UserAttentionReqResp() {
		// Built in the constructor so that getResponseProtocol never returns null.
		response = new SyncAttentionResMsgBuilder();
	}
	
	@Override
	public final int getType()
	{
		return NetConstants.USERATTENTION_NETTYPE;
	}

	@Override
	public final String getUri()
	{
		return "/micro/useratte.action";
	}

	@Override
	protected final PosterConfig createProtocol()
	{
		return request;
	}
	
	@Override
	public final ErrorReport getResponseProtocol()
	{
		return response;
	}
}
