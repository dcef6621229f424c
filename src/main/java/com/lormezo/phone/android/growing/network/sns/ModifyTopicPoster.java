/*
 * Sends one request that deletes, favorites or unfavorites, or reports a topic on the server, then
 * mirrors the result in the local database. The constructor encodes topicId, modifyType and flag
 * into the request of a ModifyTopicReqResp. post keeps the callback and hands that request to
 * doPost with this poster as listener. The network layer later calls send, which decodes a
 * ModifyTopicResMsg from the response and applies the local change chosen by modifyType. post must
 * run before send, because send ends by calling netCallback.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.UserManager;
import com.lormezo.phone.android.growing.core.utils.DateUtil;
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
import com.lormezo.phone.android.growing.persistence.bean.Favorite;
import com.lormezo.phone.android.growing.persistence.bean.Topic;

import java.io.IOException;
import java.util.Date;

/** 修改话题（删除，收藏，举报） */
public class ModifyTopicPoster extends BaseNetPoster implements NetResultListener {

    /**
     * A new ModifyTopicReqResp for each poster; the constructor writes the request body into it,
     * and send reads the response back from the same object.
     */
    private IReqResp reqResp = new ModifyTopicReqResp();
    // 服务器端topic的id
    private long topicId;
    // modifyType = 1 删除话题
    // modifyType = 2 收藏 / 取消收藏话题
    // modifyType = 3 举报话题
    private int modifyType;
    // flag = 1 收藏
    // flag = 2 取消收藏
    private int flag;
    // 删除话题时会用的 获取增加的成长值
    private int growPoint;
    public NetCallback netCallback;

    public ModifyTopicPoster(long topicId, int modifyType, int flag) {
        this.topicId = topicId;
        this.modifyType = modifyType;
        this.flag = flag;

        // The request body is encoded once, at construction, so the three values sent stay fixed
        // for the life of the poster.
        BufferDataMsg buff = new BufferDataMsg();
        ModifyTopicMsg modifyTopicMsg = new ModifyTopicMsg();
        modifyTopicMsg.setTopicId(topicId);
        modifyTopicMsg.setType(modifyType);
        modifyTopicMsg.setFlag(flag);
        buff.setBufferCopy(modifyTopicMsg.toByteArray());
        ((RequestPacket) reqResp.getProtocol()).request.setData(buff);
    }

    @Override
    public int post(INetwork net, NetCallback callback) {
        // Stored so that send can report back; the listener given to doPost is this poster, whose
        // send method is the completion hook.
        this.netCallback = callback;
        return doPost(net, reqResp, this);
    }

    @Override
    public final int getType() {
        return NetConstants.MODIFYTOPIC_NETTYPE;
    }

    @Override
    protected final int getMaxAttempts() {
        return 3;
    }

    @Override
    protected final PosterStatus checkStatus(IReqResp reqResp2) {
        // Returns RUNNING whatever packet is passed in.
        return PosterStatus.RUNNING;
    }

    public int getModifyType() {
        return modifyType;
    }

    public int getGrowPoint() {
        return growPoint;
    }

    public long getTopicId() {
        return topicId;
    }

    @Override
    public final void send(int eventType, int status, int errorCode, String errMsg, IReqResp packet, byte[] result) {
        // Local data is changed only when both the transport status and the server error code are
        // zero; any other outcome goes straight to the callback.
        if (status == 0 && errorCode == 0) {

            ResponsePacket responsePacket = (ResponsePacket) reqResp.getResponseProtocol();
            BufferDataMsg buffer = responsePacket.response.getData();
            ModifyTopicResMsg modifyTopicResMsg = null;

            // A missing or unavailable body leaves the local database unchanged, yet the callback
            // below still receives status 0.
            if (buffer != null && buffer.isAvail()) {
                try {
                    // On IOException modifyTopicResMsg stays null; a deletion then adds 0 points,
                    // and the other types never read it.
                    modifyTopicResMsg = ModifyTopicResMsg.createFrom(buffer.getBuffer().getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The lookup is by server id, while the favorite rows below are keyed by the local
                // id from topic.getId().
                Topic topic = AppCore.getDao().getTopicDao().findTopicByServerId(topicId);
                // 删除话题
                if (modifyType == 1) {
                    topic.setRemoved();
                    AppCore.getDao().getTopicDao().updateTopic(topic);

                    int points = 0;
                    try {
                        if (modifyTopicResMsg != null) {
                            // Example: growPoint "5" adds 5. A missing value (null) or "abc" makes
                            // parseInt throw NumberFormatException, which is swallowed, so 0 is
                            // added and stored.
                            points = Integer.parseInt(modifyTopicResMsg.getGrowPoint());
                        }
                    } catch (NumberFormatException nfe) {
                    }
                    UserManager.getInstance().addGrowPoint(points);
                    // Exposed through getGrowPoint; it stays 0 for any modifyType other than 1.
                    growPoint = points;
                }
                // 收藏 or 取消收藏
                else if (modifyType == 2) {
                    if (flag == 1) {
                        Favorite fav = new Favorite();
                        fav.setEntityId(topic.getId());
                        // Favorite type 2 is the value used for topics here; the removal branch
                        // below passes the same 2, so the two must change together.
                        fav.setFavType(2);
                        // The creation time comes from the local clock in seconds, not from the
                        // server response.
                        fav.setCreationDate(DateUtil.dateToSeconds(new Date()));
                        AppCore.getDao().getFavoriteDao().save(fav);
                    } else if (flag == 2) {
                        AppCore.getDao().getFavoriteDao()
                                .removeByEntityAndType(topic.getId(), 2);
                    }
                }
                // 举报帖子
                else if (modifyType == 3) {
                    AppCore.getDao().getTopicDao().updateTopicReported(topic.getId());
                }
            }

        }

        // Runs after both the success and the failure branch, so the caller hears back for every
        // completed send.
        netCallback.onResponse(status, errorCode, errMsg, this);

    }

}
