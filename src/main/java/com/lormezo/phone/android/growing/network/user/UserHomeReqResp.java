package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.DefaultReqResp;

public class UserHomeReqResp extends DefaultReqResp
{
	@Override
	public final int getType()
	{
		// Must equal UserHomePoster.getType.
		return 75;
	}

	@Override
	public final String getUri()
	{
		return "/micro/userhome.action";
	}
}
