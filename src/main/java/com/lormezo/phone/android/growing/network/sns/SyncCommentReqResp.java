/*
 * Describes the comment sync request: its network type, its server path, the request packet to
 * fill, and the parser for the reply.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.AbstractReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.PosterConfig;

public class SyncCommentReqResp extends AbstractReqResp {
	protected final RequestPacket requestMsg = new RequestPacket();
	/**
	 * SyncCommentPoster.send casts the reply parser back to this builder type to read the decoded
	 * comments.
	 */
	private SyncCommentResMsgBuilder responseBuilder = new SyncCommentResMsgBuilder();

	@Override
	public final int getType() {
		return NetConstants.SYNCCOMMENTLIST_NETTYPE;
	}

	@Override
	public final String getUri() {
		return "/micro/synccl.action";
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
