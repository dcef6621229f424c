/*
 * Ties the topic-modify request to its modifyt path and to MODIFYTOPIC_NETTYPE, the same type
 * ModifyTopicPoster reports; request and response packets come from DefaultReqResp.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.DefaultReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;

public class ModifyTopicReqResp extends DefaultReqResp {

    @Override
    public final String getUri() {
        return "/micro/modifyt.action";
    }

    @Override
    public final int getType() {
        return NetConstants.MODIFYTOPIC_NETTYPE;
    }
}
