/*
 * Ties the user-info sync exchange to its type code and endpoint path. It pairs a RequestPacket
 * for the outgoing data with a SyncUserInfoResMsgBuilder that parses the reply. SyncUserInfoPoster
 * casts both objects back to these classes, so changing either type here breaks those casts.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.AbstractReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.PosterConfig;

public class SyncUserInfoReqResp extends AbstractReqResp {
    private SyncUserInfoResMsgBuilder responseBuilder;
    /**
     * Created with the object, so createProtocol hands out this one instance on every call.
     */
    protected final RequestPacket request = new RequestPacket();

    public SyncUserInfoReqResp() {
        this.responseBuilder = new SyncUserInfoResMsgBuilder();
    }

    @Override
    public final int getType() {
        return NetConstants.SYNCUSERINFO_NETTYPE;
    }

    @Override
    public final String getUri() {
        return "/micro/syncuinfo.action";
    }

    @Override
    protected final PosterConfig createProtocol() {
        return this.request;
    }

    @Override
    public final ErrorReport getResponseProtocol() {
        return this.responseBuilder;
    }
}
