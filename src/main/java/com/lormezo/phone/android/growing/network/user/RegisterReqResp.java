/*
 * Binds the registration request type to its server path; request and response packets are
 * inherited from DefaultReqResp.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.DefaultReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;

/**
 * @description :     注册
 */
public class RegisterReqResp extends DefaultReqResp{

	@Override
	public final int getType() {
		return NetConstants.REGISTER_NETTYPE;
	}

	@Override
	public final String getUri() {
		return "/micro/reg.action";
	}
}
