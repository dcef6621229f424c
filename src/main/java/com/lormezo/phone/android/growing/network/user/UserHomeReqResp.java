/*
 * Binds the user-home request type to its endpoint path and leaves packet handling to
 * DefaultReqResp.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.DefaultReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;

public class UserHomeReqResp extends DefaultReqResp
{
	@Override
	public final int getType()
	{
		return NetConstants.USERHOME_NETTYPE;
	}

	@Override
	public final String getUri()
	{
		return "/micro/userhome.action";
	}
}
