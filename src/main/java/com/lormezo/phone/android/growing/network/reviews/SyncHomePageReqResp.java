/*
 * Binds the home page sync exchange to its network type and server path, and hands out one request
 * packet and one response builder per instance.
 */
package com.lormezo.phone.android.growing.network.reviews;

import com.lormezo.phone.android.growing.network.AbstractReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.PosterConfig;

public class SyncHomePageReqResp extends AbstractReqResp{

	/**
	 * createProtocol returns this same packet each time, so the payload the poster sets on it is
	 * what goes out.
	 */
	protected final RequestPacket requestMsg = new RequestPacket();
	private SyncHomePageResMsgBuilder resMsgBuilder = new SyncHomePageResMsgBuilder();
	@Override
	public final int getType() {
		return NetConstants.SYNCHOMEPAGE_NETTYPE;
	}
    
	@Override
	public final String getUri() {
		return "/micro/synchp.action";
	}

	@Override
	protected final PosterConfig createProtocol() {
		return this.requestMsg;
	}

	/**
	 * Returns the single builder instance, whose msgList the poster reads after the reply is
	 * processed.
	 */
	@Override
	public final ErrorReport getResponseProtocol() {
		return this.resMsgBuilder;
	}
	

}
