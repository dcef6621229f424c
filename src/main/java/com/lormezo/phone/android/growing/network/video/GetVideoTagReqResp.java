/*
 * Ties the tag request to its network type constant and its request path; packet handling comes
 * from DefaultReqResp.
 */
package com.lormezo.phone.android.growing.network.video;

import com.lormezo.phone.android.growing.network.DefaultReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;

public class GetVideoTagReqResp extends DefaultReqResp{
	
	@Override
	public final int getType(){
		return NetConstants.GETVIDEOTAG_NETTYPE;
	}

	@Override
	public final String getUri(){
		return "/micro/getvtags.action";
	}
}
