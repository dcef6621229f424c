package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.DefaultReqResp;

public class ModifyNicknameReqResp extends DefaultReqResp{

	@Override
	public final int getType() {
		return 12;
	}

	@Override
	public final String getUri() {
		return "/micro/modifynname.action";
	}
}
