/*
 * Binds the mobile-change request type to its server path for ModifyMobilePoster, and
 * DefaultReqResp supplies the packets.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.DefaultReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;

public class ModifyMobileReqResp extends DefaultReqResp {
	
	@Override
	public final int getType() {
		return NetConstants.MODIFYMOBILE_NETTYPE;
	}

	@Override
	public final String getUri() {
		return "/micro/modifymobile.action";
	}
}
