package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.DefaultReqResp;

/**
 * Request and response pair for modifying a comment; type 58 must match ModifyCommentPoster.
 */
public class ModifyCommentReqResp extends DefaultReqResp {

    @Override
    public final int getType() {
        return 58;
    }

    @Override
    public final String getUri() {
        return "/micro/modifyc.action";
    }

}
