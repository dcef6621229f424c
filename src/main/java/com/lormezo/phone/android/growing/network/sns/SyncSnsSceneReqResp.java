/*
 * Binds the SNS scene sync exchange to its network type constant and the /micro/syncss.action
 * path. SyncSnsScenePoster writes its request into this class's RequestPacket and reads the parsed
 * reply from the SyncSnsSceneResMsgBuilder returned as the response protocol.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.AbstractReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.PosterConfig;

public class SyncSnsSceneReqResp extends AbstractReqResp {
	static final int TYPE = NetConstants.SYNCSNSSCENE_NETTYPE;
	static final String URI = "/micro/syncss.action";

	protected final RequestPacket protocol = new RequestPacket();
	/**
	 * SyncSnsScenePoster.send casts the response protocol to this type, so the two must match.
	 */
	private SyncSnsSceneResMsgBuilder responseBuilder = new SyncSnsSceneResMsgBuilder();
	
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
