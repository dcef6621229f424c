package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.DefaultReqResp;

public class ModifyMobileReqResp extends DefaultReqResp {
	
	@Override
	public final int getType() {
		return 14;
	}

	@Override
	public final String getUri() {
		return "/micro/modifymobile.action";
	}
}
