/*
 * Pairs the attention-sync type and path with a plain RequestPacket for the request and a
 * SyncAttentionResMsgBuilder for the reply. SyncAttentionPoster casts the response protocol to
 * that builder to reach the parsed list.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.AbstractReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.PosterConfig;

public class SyncAttentionReqResp extends AbstractReqResp {
	/**
	 * Returned by createProtocol, so the request packet the poster fills in is this instance.
	 */
	protected final RequestPacket requestProto = new RequestPacket();
	/**
	 * One builder per instance; the poster reads its msgList after process has run.
	 */
	private SyncAttentionResMsgBuilder responseBuilder = new SyncAttentionResMsgBuilder();
	
	@Override
	public final int getType() {
		return NetConstants.SYNCATTENTION_NETTYPE;
	}

	@Override
	public final String getUri() {
		return "/micro/syncatte.action";
	}

	@Override
	protected final PosterConfig createProtocol() {
		return requestProto;
	}

	@Override
	public final ErrorReport getResponseProtocol() {
		return responseBuilder;
	}

}
