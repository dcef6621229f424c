package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.DefaultReqResp;

public class LogoutReqResp extends DefaultReqResp {
	
	@Override
	public final int getType() {
		return 6;
	}

	@Override
	public final String getUri() {
		return "/micro/mlogout.action";
	}
}
