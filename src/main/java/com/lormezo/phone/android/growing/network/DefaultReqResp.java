/*
 * Request/response pair whose outgoing protocol is a RequestPacket and whose response protocol is
 * a ResponsePacket, both created with the object. getProtocol then stamps the common fields onto
 * that same RequestPacket.
 */
package com.lormezo.phone.android.growing.network;

import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.network.protocal.ResponsePacket;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.PosterConfig;

public abstract class DefaultReqResp extends AbstractReqResp {
	protected final RequestPacket requestProtocol = new RequestPacket();
	protected final ResponsePacket responseProtocol = new ResponsePacket();

	protected final PosterConfig createProtocol() {
		return requestProtocol;
	}

	public final ErrorReport getResponseProtocol() {
		return responseProtocol;
	}
}
