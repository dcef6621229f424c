/*
 * Ties net type 49 to the check-update URI "/micro/checkupdate.action" used by the network layer.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.DefaultReqResp;

public class CheckUpdateReqResp  extends DefaultReqResp {

	@Override
	public final int getType() {
		return 49;
	}

	/**
	 * 检查更新的uri
	 * @return String
	 */
	@Override
	public final String getUri() {
		return "/micro/checkupdate.action";
	}

}
