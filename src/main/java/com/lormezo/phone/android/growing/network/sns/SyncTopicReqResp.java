/*
 * Describes the topic-sync exchange: its request packet, its type code, the endpoint path and the
 * parser for its reply.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.AbstractReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.PosterConfig;

public class SyncTopicReqResp extends AbstractReqResp {
    protected final RequestPacket request = new RequestPacket();
    /**
     * One builder exists per exchange, and getResponseProtocol returns this same instance, so
     * SyncTopicPoster.send reads the list that process decoded into it.
     */
    private SyncTopicResMsgBuilder responseBuilder = new SyncTopicResMsgBuilder();

    @Override
    protected final PosterConfig createProtocol() {
        return request;
    }

    @Override
    public final int getType() {
        return NetConstants.SYNCTOPICLIST_NETTYPE;
    }

    @Override
    public final String getUri() {
        return "/micro/synctl.action";
    }


    @Override
    public final ErrorReport getResponseProtocol() {
        return responseBuilder;
    }
}
