package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.DefaultReqResp;

public class LoginReqResp extends DefaultReqResp {
	
	@Override
	public final int getType() {
		return 1;
	}

	@Override
	public final String getUri() {
		return "/micro/mlogin.action";
	}
}
