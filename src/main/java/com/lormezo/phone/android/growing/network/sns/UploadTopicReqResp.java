package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.DefaultReqResp;

public class UploadTopicReqResp extends DefaultReqResp {
    
    @Override
    public final int getType() {
        // Must stay equal to UploadTopicPoster.getType(), which is 53.
        return 53;
    }
    
    @Override
    public final String getUri() {
        return "/micro/uploadt.action";
    }
}
