package com.lormezo.phone.android.growing.network.video;

import com.lormezo.phone.android.growing.network.DefaultReqResp;

/**
 * Binds request type 71 to the tag URI. The type must match GetVideoTagPoster.getType.
 */
public class GetVideoTagReqResp extends DefaultReqResp{
	
	@Override
	public final int getType(){
		return 71;
	}

	@Override
	public final String getUri(){
		return "/micro/getvtags.action";
	}
}
