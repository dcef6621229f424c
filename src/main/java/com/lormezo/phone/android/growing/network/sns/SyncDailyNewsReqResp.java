/*
 * Binds the daily-news sync exchange to its network type constant and the /micro/syncdn.action
 * path. It hands out one RequestPacket as the outgoing protocol and one SyncDailyNewsResMsgBuilder
 * that parses the reply, both created with the instance.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.AbstractReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.PosterConfig;

public class SyncDailyNewsReqResp extends AbstractReqResp {
	static final int TYPE = NetConstants.SYNCDAILYNEWS_NETTYPE;
	static final String URI = "/micro/syncdn.action";

	protected final RequestPacket protocol = new RequestPacket();
	/**
	 * There is one builder per instance, and each parsed reply replaces its msgList, so any read
	 * sees the latest reply.
	 */
	private SyncDailyNewsResMsgBuilder responseBuilder = new SyncDailyNewsResMsgBuilder();
	
	@Override
	public final int getType() {
		return TYPE;
	}

	@Override
	public final String getUri() {
		return URI;
	}

	@Override
	protected final PosterConfig createProtocol() {
		return protocol;
	}

	@Override
	public final ErrorReport getResponseProtocol() {
		return responseBuilder;
	}
}
