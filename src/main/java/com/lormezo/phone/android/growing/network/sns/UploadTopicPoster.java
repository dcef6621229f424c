/*
 * Publishes a topic saved in the topic DAO. The constructor copies its title, content, photo
 * count, plate server id and a client uin into an UploadTopicMsg placed in the request packet.
 * When the reply packet's error code is 0, send decodes the server id and timestamp, marks the
 * topic complete, removes it from the async queue's active set, lets the upload manager continue,
 * and credits the parsed growth points to UserManager. Except when the reply cannot be parsed, the
 * callback then receives the error values passed to send, and getGrowPoint reports the points
 * afterwards.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.SnsCore;
import com.lormezo.phone.android.growing.core.UserManager;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.INetwork;
import com.lormezo.phone.android.growing.network.IReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.network.protocal.ResponsePacket;
import com.lormezo.phone.android.growing.other.NetResultListener;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.bean.Topic;

import java.io.IOException;

/**
 * 发表话题
 */
public class UploadTopicPoster extends BaseNetPoster implements NetResultListener {

    private IReqResp reqResp;
    /**
     * DAO key of the topic; also the key passed to removeActive.
     */
    private int topicId = 0;
    /**
     * Stays 0 until a successful reply has been handled.
     */
    private int growPoint;
    public NetCallback callback;

    public UploadTopicPoster(int topicId, String clientUin) {
        this.topicId = topicId;
        reqResp = new UploadTopicReqResp();
        
        // 准备发送的内容
        RequestPacket msgPacket = (RequestPacket)reqResp.getProtocol();
        // The topic is read once here; later edits to it are not included in this request.
        Topic topic = AppCore.getDao().getTopicDao().findTopicById(topicId);
        
        UploadTopicMsg topicMsg = new UploadTopicMsg();
        topicMsg.setTitle(topic.getTitle());
        topicMsg.setContent(topic.getContent());
        topicMsg.setImageCounts(topic.getPhotoCounts());
        topicMsg.setPlateId(topic.getPlateServerId());
        // The mark field carries the clientUin passed to the constructor.
        topicMsg.setMark(clientUin);
        
        BufferDataMsg buff = new BufferDataMsg();
        buff.setBufferCopy(topicMsg.toByteArray());
        msgPacket.request.setData(buff);
    }
    
    @Override
    public int getType() {
        return NetConstants.UPLOADTOPIC_NETTYPE;
    }

    @Override
    public int post(INetwork netWork, NetCallback callback) {
        this.callback = callback;
        return doPost(netWork, reqResp, this);
    }
    
    /**
     * 获取帖子ID
     */
    public final int getTopicId(){
        return topicId;
    }

    /**
     * 获取返回的成长点
     */
    public int getGrowPoint() {
        return growPoint;
    }
    
    @Override
    public final void send(final int netType, final int errType, final int errCode,
            final String errMsg, final IReqResp reqResp, byte[] respBuf) {
        // errType 4 and nonzero error codes are only passed on to the callback below.
        if(errType == 4){
            // 不处理
        }else{
            ResponsePacket msg = (ResponsePacket)reqResp.getResponseProtocol();
            // Success is decided by the packet's own error code, not by the errType and errCode
            // arguments.
            if(msg.getErrorCode() == 0){
                // 发送成功
                UploadTopicResMsg uploadResMsg = null;
                byte[] nameByte = msg.response.getData().getBuffer().getBytes();
                
                try {
                    uploadResMsg = UploadTopicResMsg.createFrom(nameByte);
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a parse failure the topic leaves the active set, type 3 and code -1 are
                    // reported, and the return skips the final callback.
                    SnsCore.getAsyncQueueManager().removeActive(topicId);
                    callback.onResponse(3, -1, "invalid response", this);
                    return;
                }
                Topic topic = AppCore.getDao().getTopicDao().findTopicById(topicId);
                topic.setUploadComplete();
                topic.setServerId(uploadResMsg.getSerId());
                topic.setTimestamp(uploadResMsg.getTimestamp());
                // The server timestamp becomes both the topic's timestamp and its creation date.
                topic.setCreationDate(uploadResMsg.getTimestamp());
                AppCore.getDao().getTopicDao().updateTopic(topic);
                SnsCore.getAsyncQueueManager().removeActive(topicId);
                if(SnsCore.getUploadManager() != null){
                    SnsCore.getUploadManager().contPost();
                }
                
                // A null or non-numeric growth-point string makes parseInt throw
                // NumberFormatException, so 0 points are added.
                int gp = 0;
                try {
                    gp = Integer.parseInt(uploadResMsg.getGrowPoint());
                } catch (NumberFormatException e) {
                }
                UserManager.getInstance().addGrowPoint(gp);
                growPoint = gp;
            }
        }
        // One callback for error type 4, nonzero error codes and success alike.
        callback.onResponse(errType, errCode, errMsg, this);
    }
}
