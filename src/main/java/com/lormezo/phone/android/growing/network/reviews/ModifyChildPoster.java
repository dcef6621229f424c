/*
 * Sends an add, edit, delete or set-default request for a child and, after an add succeeds, stores
 * the server-assigned id on the local child record. The constructor builds the ChildMsg body from
 * the local database row, or from the id alone for type 4. post stores the callback and calls
 * doPost with this object as the handler, and send parses the returned id and reports the outcome
 * to the callback.
 */
package com.lormezo.phone.android.growing.network.reviews;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.utils.FileUtil;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.INetwork;
import com.lormezo.phone.android.growing.network.IReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.network.protocal.ResponsePacket;
import com.lormezo.phone.android.growing.network.user.ChildMsg;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.NetResponseHandler;
import com.lormezo.phone.android.growing.other.PosterStatus;
import com.lormezo.phone.android.growing.persistence.bean.Child;

import java.io.IOException;

public class ModifyChildPoster extends BaseNetPoster implements NetResponseHandler {
    private long serId;// 服务器子id,,int64
    private IReqResp reqResp;
    /**
     * Local row id; for type 4 the constructor sends this same value as the server id.
     */
    private int childId;// 本地childId
    private int modifyType;// 操作类型: 1:增加; 2:修改; 3:删除; 4 :当设为默认的时候 里面只有serverId
    public NetCallback callback;

    public ModifyChildPoster(int childId, int modifyType) {
        reqResp = new ModifyChildReqResp();
        this.childId = childId;
        this.modifyType = modifyType;
        BufferDataMsg buffer = new BufferDataMsg();
        ChildMsg msg = new ChildMsg();
        // Type 4 skips the database read: only the id, placed in the server-id slot, and the type
        // are sent.
        if (modifyType == 4) {
            msg.setSerId(childId);
            msg.setType(modifyType);
        } else {
            // For every other type the row must exist, because its fields are read directly from
            // the returned Child.
            Child child = AppCore.getDao().getChildDao().findById(childId);
            msg.setName(child.getName());
            msg.setGender(child.getGender());
            msg.setBirthDate(child.getBirthDate());
            msg.setDueDate(child.getDueDate());
            msg.setLastMenstrualDate(child.getLastMenstrualDate());
            msg.setCreationDate(child.getCreationDate());
            msg.setGestationBirth(child.getGestationBirth());
            msg.setByWeight(child.getByWeight());
            msg.setSerId(child.getServerId());
            msg.setType(modifyType);
            // The avatar file is read with FileUtil.readBytes and attached only when a path is set
            // and the read returns bytes; otherwise the message goes out without an avatar.
            if (child.getAvatar() != null) {
                byte[] buf = FileUtil.readBytes(child.getAvatar(), 0, -1);
                if (buf != null) {
                    msg.setAvatar(new BufferDataMsg().setBufferCopy(buf));
                }
            }
        }
        buffer.setBufferCopy(msg.toByteArray());
        RequestPacket protocal = (RequestPacket) (reqResp.getProtocol());
        protocal.request.setData(buffer);
    }

    @Override
    public final int getType() {
        return NetConstants.MODIFYCHILD_NETTYPE;
    }

    @Override
    public int post(INetwork network, NetCallback caller) {
        callback = caller;
        return doPost(network, reqResp, this);
    }

    @Override
    protected final PosterStatus checkStatus(IReqResp reqResp) {
        return PosterStatus.RUNNING;
    }

    @Override
    protected final int getMaxAttempts() {
        return 3;
    }

    public long getSerId() {
        return serId;
    }

    @Override
    public final void send(int netType, int errorType, int status,
            String message, IReqResp reqResp, byte[] data) {
        // Uses the poster's own reqResp, the one the request went out on. A reply is parsed only
        // when its data buffer is present and isAvail reports true. A parse error is printed and
        // leaves msg null, so serId stays as before (0 on a fresh poster), yet the callback still
        // gets the success codes.
        if (errorType == 0 && status == 0) {
            ResponsePacket protocol = (ResponsePacket) (this.reqResp
                    .getResponseProtocol());
            BufferDataMsg data2 = protocol.response.getData();
            ModifyChildResMsg msg = null;
            if (data2 != null && data2.isAvail()) {
                try {
                    msg = ModifyChildResMsg
                            .createFrom(data2.getBuffer().getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (msg != null) {
                    this.serId = msg.getSerId();
                    // Only an add writes the server id back; for example, a reply with serId 57
                    // for local child 3 sets row 3's server id to 57. Edits and deletes already
                    // send the stored server id.
                    if(modifyType == 1 ){
                        Child child = AppCore.getDao().getChildDao().findById(childId);
                        child.setServerId(serId);
                        AppCore.getDao().getChildDao().update(child);
                    }
                }
            }
            callback.onResponse(errorType, status, message, this);
        } else {
            callback.onResponse(errorType, status, message, this);
        }
    }

}
