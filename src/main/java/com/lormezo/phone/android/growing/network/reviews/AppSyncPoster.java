/*
 * Builds one sync request that carries a timestamp, posts it through the base poster, and on reply
 * exposes the parsed AppSyncResMsgList and notifies the caller. The constructor serializes the
 * request body, and post stores the callback and hands off to doPost with this object as the
 * response handler. send then receives the outcome, so getAppSyncResMsg returns a value only after
 * a successful send.
 */
package com.lormezo.phone.android.growing.network.reviews;

import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.INetwork;
import com.lormezo.phone.android.growing.network.IReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.NetResponseHandler;
import com.lormezo.phone.android.growing.other.PosterStatus;

public class AppSyncPoster extends BaseNetPoster implements NetResponseHandler {

    private AppSyncResMsgList appSyncResMsg;
    private IReqResp reqResp;

    private long timestamp;// 时间戳,当前时间. int64

    public NetCallback callback;

    /**
     * Serializes an AppSyncMsg holding the timestamp into a BufferDataMsg and attaches it as the
     * data of the RequestPacket request, so the body is fixed at construction; AppSyncReqResp
     * creates its protocol as a RequestPacket, which is what the cast expects.
     */
    public AppSyncPoster(long timestamp) {
        this.timestamp = timestamp;
        reqResp = new AppSyncReqResp();

        BufferDataMsg buffer = new BufferDataMsg();
        AppSyncMsg appMsg = new AppSyncMsg();
        appMsg.setTimestamp(timestamp);
        buffer.setBufferCopy(appMsg.toByteArray());
        RequestPacket protocol = (RequestPacket) (reqResp.getProtocol());
        protocol.request.setData(buffer);
    }

    @Override
    public int post(INetwork network, NetCallback caller) {
        // callback is set before doPost because send() calls it on both the success and the
        // failure path.
        callback = caller;
        return doPost(network, reqResp, this);
    }

    public AppSyncResMsgList getAppSyncResMsg() {
        return appSyncResMsg;
    }

    /**
     * Always reports RUNNING, whatever the state of the request.
     */
    @Override
    protected final PosterStatus checkStatus(IReqResp reqResp) {
        return PosterStatus.RUNNING;
    }

    @Override
    public final int getType() {
        return NetConstants.SYNCAPP_NETTYPE;
    }

    @Override
    protected final int getMaxAttempts() {
        return 3;
    }

    /**
     * Success requires both errorType and status to be 0; only then is the parsed list taken from
     * the response builder, which AppSyncReqResp supplies as an AppSyncResMsgBuilder. For any
     * other pair, appSyncResMsg keeps its previous value (null on a fresh poster) and the callback
     * still fires.
     */
    @Override
    public final void send(int netType, int errorType, int status,
            String message, IReqResp reqResp, byte[] data) {
        if (errorType == 0 && status == 0) {
            AppSyncResMsgBuilder inFoBuilder = (AppSyncResMsgBuilder) (reqResp
                    .getResponseProtocol());
            appSyncResMsg = inFoBuilder.msgList;
            callback.onResponse(errorType, status, message, this);
        } else {
            callback.onResponse(errorType, status, message, this);
        }
    }
}
