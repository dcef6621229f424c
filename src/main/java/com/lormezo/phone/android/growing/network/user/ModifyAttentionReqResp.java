package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.DefaultReqResp;

public class ModifyAttentionReqResp extends DefaultReqResp {
	
	@Override
	public final int getType() {
		return 74;
	}

	@Override
	public final String getUri() {
		return "/micro/modifyatte.action";
	}
}
