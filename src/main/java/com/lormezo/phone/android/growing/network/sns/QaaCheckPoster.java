/*
 * Asks the server for the current state of one qaa by its server id and stores the answer. The
 * constructor encodes the id with QaaCheckMsg into a QaaCheckReqResp request, and post keeps the
 * callback and starts doPost. send decodes a QaaCheckResMsg and copies its flag into this poster
 * and into the matching local Topic's qaa status. The callback is called whatever the outcome.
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
import com.lormezo.phone.android.growing.other.NetResultListener;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.PosterStatus;
import com.lormezo.phone.android.growing.persistence.bean.Topic;

import java.io.IOException;

/** 提问检查 */
public class QaaCheckPoster extends BaseNetPoster implements NetResultListener {

    private IReqResp reqResp = new QaaCheckReqResp();
    // 服务器端qaa的id
    private long serverId;
    // 服务器返回的qaa状态，写入本地话题
    private int flag;
    public NetCallback netCallback;

    public QaaCheckPoster(long serverId) {
        this.serverId = serverId;
        BufferDataMsg buff = new BufferDataMsg();
        QaaCheckMsg qaaCheckMsg = new QaaCheckMsg();
        qaaCheckMsg.setSerId(serverId);
        buff.setBufferCopy(qaaCheckMsg.toByteArray());
        ((RequestPacket) reqResp.getProtocol()).request.setData(buff);
    }

    @Override
    public int post(INetwork net, NetCallback callback) {
        this.netCallback = callback;
        return doPost(net, reqResp, this);
    }

    @Override
    public final int getType() {
        return NetConstants.QAACHECK_NETTYPE;
    }

    @Override
    protected final int getMaxAttempts() {
        return 3;
    }

    @Override
    protected final PosterStatus checkStatus(IReqResp reqResp2) {
        return PosterStatus.RUNNING;
    }

    public int getFlag() {
        return flag;
    }

    @Override
    public final void send(int eventType, int status, int errorCode, String errMsg, IReqResp packet, byte[] result) {
        // Parsing happens only when status and error code are both zero; otherwise flag keeps its
        // earlier value, 0 before any success.
        if (status == 0 && errorCode == 0) {
            ResponsePacket responsePacket = (ResponsePacket) reqResp.getResponseProtocol();
            BufferDataMsg buffer = responsePacket.response.getData();
            QaaCheckResMsg qaaCheckResMsg = null;
            // A missing body or a parse failure leaves flag and the local topic unchanged, yet the
            // callback still reports success status.
            if (buffer != null && buffer.isAvail()) {
                try {
                    qaaCheckResMsg = QaaCheckResMsg.createFrom(buffer.getBuffer().getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (qaaCheckResMsg != null) {
                    flag = qaaCheckResMsg.getFlag();
                    // The topic is found by the same server id that was sent; when no local topic
                    // has it, the flag is still kept for getFlag.
                    Topic t = AppCore.getDao().getTopicDao().findTopicByServerId(serverId);
                    if (null != t) {
                        // Example: a flag of 2 from the server is stored as qaaStatus 2 and saved
                        // through updateTopic.
                        t.setQaaStatus(flag);
                        AppCore.getDao().getTopicDao().updateTopic(t);
                    }
                }
            }
            netCallback.onResponse(status, errorCode, errMsg, this);
        } else {
            netCallback.onResponse(status, errorCode, errMsg, this);
        }
    }

}
