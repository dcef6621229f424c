package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.DefaultReqResp;

/**
 * @description :     注册
 */
public class RegisterReqResp extends DefaultReqResp{

	@Override
	public final int getType() {
		return 3;
	}

	@Override
	public final String getUri() {
		return "/micro/reg.action";
	}
}
