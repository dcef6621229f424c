package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.DefaultReqResp;

public class GetVerifyCodeReqResp extends DefaultReqResp {

	public GetVerifyCodeReqResp() {
	}

	@Override
	public final int getType() {
		return 2;
	}

	@Override
	public final String getUri() {
		return "/micro/vc.action";
	}
}
