/*
 * Sends a request to modify a plate and, when modifyType is 1, stores the resulting attention
 * state locally. The constructor encodes a ModifyPlateMsg into the request of a new
 * ModifyPlateReqResp. post keeps the callback and passes this poster to doPost as the listener.
 * send later parses the reply, updates the plate DAO, and always finishes by calling the callback,
 * so post must come first.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.INetwork;
import com.lormezo.phone.android.growing.network.IReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.network.protocal.ResponsePacket;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.NetResponseListener;
import com.lormezo.phone.android.growing.other.PosterStatus;

import java.io.IOException;

/**
 * 板块修改请求发送器
 */
public class ModifyPlatePoster extends BaseNetPoster implements NetResponseListener {

    /**
     * Assigned in post and invoked on both branches of send.
     */
    public NetCallback callback;

    private IReqResp reqResp;

    private long plateId;
    private int modifyType;
    /**
     * Sent as field 3. It also decides the stored attention state: only the value 1 counts as
     * attending.
     */
    private int flag;

    public ModifyPlatePoster( final long plateId, final int modifyType, final int flag ) {
        super();

        reqResp = new ModifyPlateReqResp();
        this.plateId = plateId;
        this.modifyType = modifyType;
        this.flag = flag;

        BufferDataMsg body = new BufferDataMsg();
        ModifyPlateMsg sendmsg = new ModifyPlateMsg();
        sendmsg.setPlateId( this.plateId );
        sendmsg.setType( this.modifyType );
        sendmsg.setFlag( this.flag );
        // The body is serialized once from the constructor arguments, so retries resend these
        // bytes unchanged.
        body.setBufferCopy( sendmsg.toByteArray() );
        RequestPacket proRequest = (RequestPacket) reqResp.getProtocol();
        proRequest.request.setData( body );
    }

    @Override
    public final int getType() {
        return NetConstants.MODIFYPLATE_NETTYPE;
    }

    @Override
    public int post( final INetwork network, final NetCallback callback ) {
        this.callback = callback;
        return this.doPost( network, reqResp, this );
    }

    @Override
    protected final PosterStatus checkStatus( IReqResp reqresp ) {
        // Always returns RUNNING, regardless of the reqresp passed in.
        return PosterStatus.RUNNING;
    }

    @Override
    protected final int getMaxAttempts() {
        return 3;
    }

    @Override
    public final void send( final int category, final int code, final int subCode, final String message, final IReqResp reqresp, final byte[] originBody ) {
        // Local changes need both code and subCode to be 0 and a usable response body. Otherwise
        // only the callback runs.
        if (code == 0 && subCode == 0) {
            ResponsePacket proResponse = (ResponsePacket) reqResp.getResponseProtocol();
            BufferDataMsg bdm = proResponse.response.getData();
            ModifyPlateResMsg rsp = null;
            if (bdm != null && bdm.isAvail()) {
                try {
                    rsp = ModifyPlateResMsg.createFrom( bdm.getBuffer().getBytes() );
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Only type 1 with a successfully parsed reply touches local data. It stores flag
                // 1 as attending (1) and any other flag, such as 2, as 0, together with the
                // server's attention count for this plate id.
                if (this.modifyType == 1 && rsp != null) { // 关注板块
                    AppCore.getDao().getPlateDao().updateAttention( (flag == 1) ? 1 : 0, rsp.getAttentionUsers(), this.plateId );
                }
            }
            callback.onResponse( code, subCode, message, this );
        } else {
            callback.onResponse( code, subCode, message, this );
        }
    }

}
