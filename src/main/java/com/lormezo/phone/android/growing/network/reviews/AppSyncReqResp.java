/*
 * Binds the sync request type to its action path, sending through a RequestPacket and parsing the
 * reply with an AppSyncResMsgBuilder.
 */
package com.lormezo.phone.android.growing.network.reviews;

import com.lormezo.phone.android.growing.network.AbstractReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.PosterConfig;

public class AppSyncReqResp extends AbstractReqResp {

    protected final RequestPacket protocol = new RequestPacket();
    /**
     * One builder per instance, returned by every getResponseProtocol call, so the list it parses
     * is the one AppSyncPoster.send later reads.
     */
    private AppSyncResMsgBuilder resMsgBuilder = new AppSyncResMsgBuilder();

    @Override
    public final int getType() {
        return NetConstants.SYNCAPP_NETTYPE;
    }

    @Override
    public final String getUri() {
        return "/micro/syncapp.action";
    }

    @Override
    protected final PosterConfig createProtocol() {
        return protocol;
    }

    @Override
    public final ErrorReport getResponseProtocol() {
        return resMsgBuilder;
    }
}
