/*
 * Pairs the external login net type with the server path for that request; ExterLoginPoster
 * creates one per request and reads its request and response packets.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.DefaultReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;

public class ExterLoginReqResp extends DefaultReqResp {
	public ExterLoginReqResp() {
	}

	@Override
	public final int getType() {
		return NetConstants.EXTERLOGIN_NETTYPE;
	}

	@Override
	public final String getUri() {
		return "/micro/emlogin.action";
	}
}
