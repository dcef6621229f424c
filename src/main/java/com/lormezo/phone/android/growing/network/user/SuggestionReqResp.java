/*
 * Binds the feedback request type to its server path; request and response packets are inherited
 * from DefaultReqResp.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.DefaultReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;

/**
 * @description : 意见反馈
 */
public class SuggestionReqResp extends DefaultReqResp{

	@Override
	public final int getType() {
		return NetConstants.SUGGESTION_NETTYPE;
	}

	@Override
	public final String getUri() {
		return "/micro/sugg.action";
	}
}
