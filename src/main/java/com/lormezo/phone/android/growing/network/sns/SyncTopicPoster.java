/*
 * Sends a topic-sync request built from a timestamp, plate id, status and username, then stores
 * the returned topics locally. The constructor encodes a SyncTopicMsg into the request packet
 * owned by a new SyncTopicReqResp. post records the callback and hands that exchange to doPost,
 * with this object as the response handler. When the exchange ends, send reads the decoded list
 * from the same SyncTopicReqResp's response builder and inserts or updates each topic and its
 * photos through the topic DAO. It also records the first and last item timestamps, then reports
 * back through the callback on both branches.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.INetwork;
import com.lormezo.phone.android.growing.network.IReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.NetResponseHandler;
import com.lormezo.phone.android.growing.other.PosterStatus;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.persistence.bean.TopicPhoto;

import java.util.ArrayList;
import java.util.List;

public class SyncTopicPoster extends BaseNetPoster implements NetResponseHandler {
    private IReqResp reqResp;
    /**
     * Set by post and dereferenced by send, so post must run before any response arrives.
     */
    public NetCallback callback;

    private int totalCounts;
    private long currTimestamp;
    private long nextTimestamp;
    private long timestamp;
    private int syncType;
    private String username;
    private long plateId;
    /**
     * Null until a successful send; after that it holds the stored Topic objects in response
     * order.
     */
    private List topics;

    public SyncTopicPoster(long timestamp,long plateId,int status,String username) {
        this.timestamp = timestamp;
        this.plateId = plateId;
        // The status argument is both sent as field 3 and kept here for getSyncType.
        this.syncType = status;
        this.username = username;

        this.reqResp = new SyncTopicReqResp();

        BufferDataMsg dataMsg = new BufferDataMsg();

        SyncTopicMsg syncTopicMsg = new SyncTopicMsg();
        syncTopicMsg.setTimestamp(timestamp);
        syncTopicMsg.setPlateId(plateId);
        syncTopicMsg.setStatus(status);
        syncTopicMsg.setUsername(username);

        dataMsg.setBufferCopy(syncTopicMsg.toByteArray());

        // The cast relies on getProtocol returning the RequestPacket that SyncTopicReqResp creates
        // in createProtocol.
        RequestPacket requestPacket = (RequestPacket) this.reqResp.getProtocol();
        requestPacket.request.setData(dataMsg);

    }

    @Override
    public int post(INetwork network, NetCallback callback) {
        this.callback = callback;
        return this.doPost(network, this.reqResp, this);
    }

    @Override
    protected final PosterStatus checkStatus(IReqResp resp) {
        return PosterStatus.RUNNING;
    }

    @Override
    public final int getType() {
        return NetConstants.SYNCTOPICLIST_NETTYPE;
    }

    @Override
    protected final int getMaxAttempts() {
        return 3;
    }


    public int getTotalCounts() {
        return totalCounts;
    }

    public long getCurrTimestamp() {
        return currTimestamp;
    }

    public long getNextTimestamp() {
        return nextTimestamp;
    }


    public int getSyncType() {
        return syncType;
    }

    public List getTopics() {
        return topics;
    }


    @Override
    public final void send(int kindcode, int errortype, int errorcode, String errmsg, IReqResp resp, byte data[]) {

        // Only a response with both error type and error code zero is decoded; any other pairing
        // skips all storage and goes straight to the callback.
        if (errortype == 0 && errorcode == 0) {

            SyncTopicResMsgBuilder builder = (SyncTopicResMsgBuilder) resp.getResponseProtocol();
            this.totalCounts = builder.msgList.getTotalCounts();
            this.topics = new ArrayList();
            if (builder.msgList.getDatas()!=null) {
                for (int index = 0; index < builder.msgList.getDatas().size(); index++) {
                    DownloadTopicResMsg msg = (DownloadTopicResMsg) builder.msgList.getDatas().get(index);

                    Topic topic = AppCore.getDao().getTopicDao().findTopicByServerId(msg.getSerId());
                    if (topic==null){
                        topic = new Topic();
                    }
                    // Server fields overwrite the local copy whether the topic is new or was found
                    // by server id.
                    topic.copyFromMsg(msg);
                    int topicId = 0;
                    if (topic.getId()==0){
                        topicId = AppCore.getDao().getTopicDao().saveTopic(topic);
                        topic.setId(topicId);
                    }else{
                        topicId = topic.getId();
                        AppCore.getDao().getTopicDao().updateTopic(topic);
                        // Existing photos are deleted before the loop below saves the ones in this
                        // response, so a resync replaces photos instead of adding duplicates.
                        AppCore.getDao().getTopicDao().removePhotosByTopic(topic.getId());
                    }
                    // For item timestamps 500, 400, 300 in that order, currTimestamp becomes 501
                    // and nextTimestamp becomes 300. A single item sets both from itself, and an
                    // empty list leaves both at their earlier values.
                    if (index == 0)
                        this.currTimestamp = msg.getTimestamp()+1;
                    if (index == builder.msgList.getDatas().size() - 1)
                        this.nextTimestamp = msg.getTimestamp();
                    for (int i = 0; i < msg.getPhotos().size(); i++) {
                        DownloadTopicPhotoResMsg photoMsg = (DownloadTopicPhotoResMsg) msg.getPhotos().get(i);
                        TopicPhoto photo = new TopicPhoto();
                        photo.copyFromMsg(photoMsg);
                        photo.setTopicId(topicId);
                        AppCore.getDao().getTopicDao().saveTopicPhoto(photo);
                    }
                    topics.add(topic);
                }
            }

            this.callback.onResponse(errortype, errorcode, errmsg, this);
        } else {
            this.callback.onResponse(errortype, errorcode, errmsg, this);

        }
    }
}
