package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.DefaultReqResp;

/**
 * @description : 意见反馈
 */
public class SuggestionReqResp extends DefaultReqResp{

	@Override
	public final int getType() {
		return 85;
	}

	@Override
	public final String getUri() {
		return "/micro/sugg.action";
	}
}
