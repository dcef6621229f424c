/*
 * Binds comment-modify requests to the MODIFYCOMMENT net type and the server path below.
 * ModifyCommentPoster creates one per request and reads its request and response protocol objects.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.DefaultReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;

public class ModifyCommentReqResp extends DefaultReqResp {

    @Override
    public final int getType() {
        return NetConstants.MODIFYCOMMENT_NETTYPE;
    }

    @Override
    public final String getUri() {
        return "/micro/modifyc.action";
    }

}
