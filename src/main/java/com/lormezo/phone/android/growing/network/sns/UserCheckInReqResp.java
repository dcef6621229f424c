/*
 * Binds check-in to its network type and the checkin.action URI; everything else comes from
 * DefaultReqResp.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.DefaultReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;

public class UserCheckInReqResp extends DefaultReqResp {
    
    @Override
    public final int getType() {
        return NetConstants.USERCHECKIN_NETTYPE;
    }
    
    @Override
    public final String getUri() {
        return "/micro/checkin.action";
    }
}
