package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.DefaultReqResp;

public class ExterLoginReqResp extends DefaultReqResp {
	public ExterLoginReqResp() {
	}

	@Override
	public final int getType() {
		return 9;
	}

	@Override
	public final String getUri() {
		return "/micro/emlogin.action";
	}
}
