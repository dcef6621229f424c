/*
 * Ties the search request to its network type and request path. It also holds one request packet
 * and one SearchVideoResMsgBuilder for parsing replies. createProtocol returns the same packet
 * object on every call, and getResponseProtocol always returns the same builder. SearchVideoPoster
 * reads the parsed result from that builder.
 */
package com.lormezo.phone.android.growing.network.video;

import com.lormezo.phone.android.growing.network.AbstractReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.PosterConfig;

public class SearchVideoReqResp extends AbstractReqResp{

	protected final RequestPacket requestMsg = new RequestPacket();
	private SearchVideoResMsgBuilder responseBuilder = new SearchVideoResMsgBuilder();

	@Override
	public final int getType(){
		return NetConstants.SEARCHVIDEO_NETTYPE;
	}

	@Override
	public final String getUri(){
		return "/micro/searchvideo.action";
	}

	@Override
	protected final PosterConfig createProtocol(){
		return requestMsg;
	}

	@Override
	public final ErrorReport getResponseProtocol(){
		return responseBuilder;
	}
}
