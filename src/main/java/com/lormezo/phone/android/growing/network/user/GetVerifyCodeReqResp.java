/*
 * Pairs the verification code net type with its server path; GetVerifyCodePoster creates one per
 * request.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.DefaultReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;

public class GetVerifyCodeReqResp extends DefaultReqResp {

	public GetVerifyCodeReqResp() {
	}

	@Override
	public final int getType() {
		return NetConstants.GETVERIFYCODE_NETTYPE;
	}

	@Override
	public final String getUri() {
		return "/micro/vc.action";
	}
}
