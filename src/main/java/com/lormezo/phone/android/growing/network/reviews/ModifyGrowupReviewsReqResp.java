/*
 * Describes the modify-review exchange: its network type and the server path the request is posted
 * to.
 */
package com.lormezo.phone.android.growing.network.reviews;

import com.lormezo.phone.android.growing.network.DefaultReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;

public class ModifyGrowupReviewsReqResp extends DefaultReqResp{

	@Override
	public final int getType() {
		return NetConstants.MODIFYGROWUPREVIEWS_NETTYPE;
	}
    
	@Override
	public final String getUri() {
		return "/micro/modifygr.action";
	}

}
