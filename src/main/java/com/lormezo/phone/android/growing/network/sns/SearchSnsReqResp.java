/*
 * Describes the search request: its network type, its server path, the request packet to fill, and
 * the parser that decodes the reply.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.AbstractReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.PosterConfig;

public class SearchSnsReqResp extends AbstractReqResp {
	protected final RequestPacket requestMsg = new RequestPacket();
	/**
	 * There is one builder per instance, so SearchSnsPoster.send reads the decoded reply from the
	 * same object that parsed it.
	 */
	private SearchSnsResMsgBuilder responseBuilder = new SearchSnsResMsgBuilder();

	@Override
	public final int getType() {
		return NetConstants.SEARCHSNS_NETTYPE;
	}

	@Override
	public final String getUri() {
		return "/micro/searchsns.action";
	}

	@Override
	protected final PosterConfig createProtocol() {
		return this.requestMsg;
	}

	@Override
	public final ErrorReport getResponseProtocol() {
		return this.responseBuilder;
	}
}
