package com.lormezo.phone.android.growing.network.reviews;

import com.lormezo.phone.android.growing.network.DefaultReqResp;

/**
 * Type 82 pairs this with ModifyGrowupReviewsPoster, and its requests go to the modifygr action.
 */
public class ModifyGrowupReviewsReqResp extends DefaultReqResp{

	@Override
	public final int getType() {
		return 82;
	}
    
	@Override
	public final String getUri() {
		return "/micro/modifygr.action";
	}

}
