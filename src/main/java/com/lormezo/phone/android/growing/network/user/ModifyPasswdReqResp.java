package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.DefaultReqResp;

public class ModifyPasswdReqResp extends DefaultReqResp{

	@Override
	public final int getType() {
		return 4;
	}

	@Override
	public final String getUri() {
		return "/micro/modifypasswd.action";
	}
}
