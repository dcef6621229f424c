package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.DefaultReqResp;

public class ModifyEmailReqResp extends DefaultReqResp {
	
	@Override
	public final int getType() {
		return 13;
	}

	@Override
	public final String getUri() {
		return "/micro/modifyemail.action";
	}
}
