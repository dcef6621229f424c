package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.DefaultReqResp;

public class ModifyTopicReqResp extends DefaultReqResp {

    @Override
    public final String getUri() {
        return "/micro/modifyt.action";
    }

    @Override
    public final int getType() {
        // Must equal ModifyTopicPoster.getType, which also returns 59.
        return 59;
    }
}
