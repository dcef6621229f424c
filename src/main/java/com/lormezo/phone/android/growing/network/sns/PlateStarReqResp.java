/*
 * Describes the board-star request: it goes to the fixed pstar path under PLATESTAR_NETTYPE,
 * offers its own RequestPacket as the outgoing protocol and a PlateStarResMsgBuilder as the
 * response parser, which PlateStarPoster later casts back to read the members.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.AbstractReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.PosterConfig;

public class PlateStarReqResp extends AbstractReqResp {

    /**
     * One packet per instance, returned by createProtocol; PlateStarPoster writes the encoded
     * plateId into its request.
     */
    protected final RequestPacket requestPacket = new RequestPacket();
    /**
     * The same builder is returned on every call, so whatever process parses into it is what the
     * poster reads afterwards.
     */
    private PlateStarResMsgBuilder responseBuilder = new PlateStarResMsgBuilder();

    @Override
    public final String getUri() {
        return "/micro/pstar.action";
    }

    @Override
    public final int getType() {
        return NetConstants.PLATESTAR_NETTYPE;
    }

    @Override
    protected final PosterConfig createProtocol() {
        return requestPacket;
    }

    @Override
    public final ErrorReport getResponseProtocol() {
        return responseBuilder;
    }

}
