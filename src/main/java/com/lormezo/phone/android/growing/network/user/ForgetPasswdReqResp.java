package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.DefaultReqResp;

public class ForgetPasswdReqResp extends DefaultReqResp {

	public ForgetPasswdReqResp() {
	}

	@Override
	public final int getType() {
		return 8;
	}

	@Override
	public final String getUri() {
		return "/micro/fp.action";
	}
}
