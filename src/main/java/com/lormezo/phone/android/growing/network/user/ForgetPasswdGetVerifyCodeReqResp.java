/*
 * Pairs the password-reset verification code net type with its server path;
 * ForgetPasswdGetVerifyCodePoster creates one per request and reads its packets.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.DefaultReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;

public class ForgetPasswdGetVerifyCodeReqResp extends DefaultReqResp {

	public ForgetPasswdGetVerifyCodeReqResp() {
	}

	@Override
	public final int getType() {
		return NetConstants.FORGETPASSWDGETVERIFYCODE_NETTYPE;
	}

	@Override
	public final String getUri() {
		return "/micro/fpvc.action";
	}
}
