/*
 * Binds topic publishing to its network type and the uploadt.action URI; everything else comes
 * from DefaultReqResp.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.DefaultReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;

public class UploadTopicReqResp extends DefaultReqResp {
    
    @Override
    public final int getType() {
        return NetConstants.UPLOADTOPIC_NETTYPE;
    }
    
    @Override
    public final String getUri() {
        return "/micro/uploadt.action";
    }
}
