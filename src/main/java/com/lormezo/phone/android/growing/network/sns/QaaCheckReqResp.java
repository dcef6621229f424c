/*
 * Ties the qaa check request to its checkqaa path and to QAACHECK_NETTYPE, matching
 * QaaCheckPoster's type; the packets come from DefaultReqResp.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.DefaultReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;

public class QaaCheckReqResp extends DefaultReqResp {
    @Override
    public final String getUri() {
        return "/micro/checkqaa.action";
    }

    @Override
    public final int getType() {
        return NetConstants.QAACHECK_NETTYPE;
    }

}
