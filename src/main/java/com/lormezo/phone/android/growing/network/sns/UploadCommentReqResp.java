/*
 * Routes comment uploads to their server path and network type; UploadCommentPoster relies on the
 * inherited protocol being a RequestPacket and the response being a ResponsePacket.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.DefaultReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;

public class UploadCommentReqResp extends DefaultReqResp {

	@Override
	public final String getUri() {
		return "/micro/uploadc.action";
	}

	@Override
	public final int getType() {
		return NetConstants.UPLOADCOMMENT_NETTYPE;
	}

}
