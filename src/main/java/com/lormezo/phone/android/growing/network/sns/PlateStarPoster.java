/*
 * Fetches the star members of one board. The constructor encodes plateId into a PlateStarReqResp
 * request, and post stores the callback and starts doPost. send turns the MemberResMsg entries
 * collected by PlateStarResMsgBuilder into local Member beans, which getMembers returns. The
 * callback is called on both success and failure.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.INetwork;
import com.lormezo.phone.android.growing.network.IReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.other.NetResultListener;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.PosterStatus;
import com.lormezo.phone.android.growing.persistence.bean.Member;

import java.util.ArrayList;
import java.util.List;

public class PlateStarPoster extends BaseNetPoster implements NetResultListener {

    public NetCallback netCallback;
    private IReqResp reqResp;
    /**
     * Null until the first successful response; each success replaces it with a fresh list, and a
     * failure leaves the previous value in place.
     */
    private List members;
    private long plateId;

    public PlateStarPoster(long plateId) {
        this.plateId = plateId;
        reqResp = new PlateStarReqResp();
        BufferDataMsg buff = new BufferDataMsg();
        PlateStarMsg plateStarMsg = new PlateStarMsg();
        plateStarMsg.setPlateId(plateId);
        buff.setBufferCopy(plateStarMsg.toByteArray());
        ((RequestPacket) reqResp.getProtocol()).request.setData(buff);
    }

    @Override
    public int post(INetwork net, NetCallback callback) {
        this.netCallback = callback;
        return doPost(net, reqResp, this);
    }

    @Override
    protected final PosterStatus checkStatus(IReqResp reqResp2) {
        return PosterStatus.RUNNING;
    }

    @Override
    public final int getType() {
        return NetConstants.PLATESTAR_NETTYPE;
    }

    @Override
    protected final int getMaxAttempts() {
        return 3;
    }

    @Override
    public final void send(int eventType, int status, int errorCode, String errMsg, IReqResp packet, byte[] result) {
        if (status == 0 && errorCode == 0) {
            // Read from the packet that is passed in rather than from the reqResp field; the cast
            // holds because PlateStarReqResp returns its PlateStarResMsgBuilder as the response
            // protocol.
            PlateStarResMsgBuilder builder = (PlateStarResMsgBuilder) packet.getResponseProtocol();
            members = new ArrayList();
            // When no members arrive, members becomes an empty list rather than staying null.
            if (builder.msgList.getDatas() != null) {
                for (int i = 0; i < builder.msgList.getDatas().size(); i++) {
                    MemberResMsg m = (MemberResMsg) builder.msgList.getDatas().get(i);
                    Member em = new Member();
                    // The server's uin is stored as the member's username.
                    em.setUsername(m.getUin());
                    em.setNickname(m.getNickname());
                    em.setAvatarUrl(m.getAvatarUrl());
                    em.setTopicTitle(m.getTopicTitle());
                    em.setGrowPointOfWeek(m.getGrowPointOfWeek());
                    members.add(em);
                }
            }

            netCallback.onResponse(status, errorCode, errMsg, this);
        } else {
            netCallback.onResponse(status, errorCode, errMsg, this);
        }
    }

    public List getMembers() {
        return members;
    }

}
