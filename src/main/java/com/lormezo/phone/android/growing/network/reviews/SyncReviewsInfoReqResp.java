/*
 * Pairs the review-info request packet with the builder that parses its reply, and names the
 * endpoint path and network type. Both objects are created once per instance, so the poster fills
 * the same packet it gets from getProtocol and reads the same builder through getResponseProtocol.
 */
package com.lormezo.phone.android.growing.network.reviews;

import com.lormezo.phone.android.growing.network.AbstractReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.PosterConfig;

public class SyncReviewsInfoReqResp extends AbstractReqResp
{
	protected final RequestPacket request;

	private SyncReviewsInfoResMsgBuilder responseBuilder;

	public SyncReviewsInfoReqResp()
	{
		request = new RequestPacket();
		responseBuilder = new SyncReviewsInfoResMsgBuilder();
	}

	@Override
	protected final PosterConfig createProtocol()
	{
		return request;
	}

	@Override
	public final int getType()
	{
		return NetConstants.SYNCREVIEWSINFO_NETTYPE;
	}

	@Override
	public final ErrorReport getResponseProtocol()
	{
		return responseBuilder;
	}

	@Override
	public final String getUri()
	{
		// Path of the review-info sync action on the server.
		return "/micro/syncreviewsinfo.action";
	}
}
