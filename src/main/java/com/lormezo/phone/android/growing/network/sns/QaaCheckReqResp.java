package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.DefaultReqResp;

public class QaaCheckReqResp extends DefaultReqResp {
    @Override
    public final String getUri() {
        return "/micro/checkqaa.action";
    }

    @Override
    public final int getType() {
        // Must equal QaaCheckPoster.getType, which also returns 77.
        return 77;
    }

}
