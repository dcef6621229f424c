/*
 * Pairs the password-reset net type with the server path for that request; ForgetPasswdPoster
 * creates one per request.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.DefaultReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;

public class ForgetPasswdReqResp extends DefaultReqResp {

	public ForgetPasswdReqResp() {
	}

	@Override
	public final int getType() {
		return NetConstants.FORGETPASSWD_NETTYPE;
	}

	@Override
	public final String getUri() {
		return "/micro/fp.action";
	}
}
