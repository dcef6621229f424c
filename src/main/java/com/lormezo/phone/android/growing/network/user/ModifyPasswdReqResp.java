/*
 * Binds the password-change request type to its server path; packet handling is inherited from
 * DefaultReqResp.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.DefaultReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;

public class ModifyPasswdReqResp extends DefaultReqResp{

	@Override
	public final int getType() {
		return NetConstants.MODIFYPASSWD_NETTYPE;
	}

	@Override
	public final String getUri() {
		return "/micro/modifypasswd.action";
	}
}
