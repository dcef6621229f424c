package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.DefaultReqResp;

public class ForgetPasswdGetVerifyCodeReqResp extends DefaultReqResp {

	public ForgetPasswdGetVerifyCodeReqResp() {
	}

	@Override
	public final int getType() {
		return 7;
	}

	@Override
	public final String getUri() {
		return "/micro/fpvc.action";
	}
}
