package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.DefaultReqResp;

public class UserCheckInReqResp extends DefaultReqResp {
    
    @Override
    public final int getType() {
        // Must stay equal to UserCheckInPoster.getType(), which is 62.
        return 62;
    }
    
    @Override
    public final String getUri() {
        return "/micro/checkin.action";
    }
}
