/*
 * Ties the sync request to its network type and request path. It also holds one request packet and
 * one SyncVideoResMsgBuilder for parsing replies. createProtocol returns the same packet object on
 * every call, and getResponseProtocol always returns the same builder, which SyncVideoPoster reads
 * the parsed result from.
 */
package com.lormezo.phone.android.growing.network.video;

import com.lormezo.phone.android.growing.network.AbstractReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.PosterConfig;

public class SyncVideoReqResp extends AbstractReqResp{
	
	protected final RequestPacket requestMsg = new RequestPacket();
	private SyncVideoResMsgBuilder responseBuilder = new SyncVideoResMsgBuilder();

	@Override
	public final int getType(){
		return NetConstants.SYNCVIDEO_NETTYPE;
	}

	@Override
	public final String getUri(){
		return "/micro/syncvideo.action";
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
