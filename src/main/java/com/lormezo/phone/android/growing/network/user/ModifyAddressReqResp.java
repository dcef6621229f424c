package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.DefaultReqResp;

public class ModifyAddressReqResp extends DefaultReqResp {
	
	@Override
	public final int getType() {
		return 15;
	}

	@Override
	public final String getUri() {
		return "/micro/modifyaddress.action";
	}
}
