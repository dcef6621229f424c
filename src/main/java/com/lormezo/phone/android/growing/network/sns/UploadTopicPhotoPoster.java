/*
 * Uploads a locally stored topic photo in chunks of at most 8192 bytes, resuming from the offset
 * saved in the topic DAO record. The constructor fills the request header from that record and
 * loads the first chunk. Each successful response carries the server's offset, which is saved and
 * then either finishes the upload or triggers reading and posting the next chunk through this same
 * poster. An out-of-range or backward offset, or an unreadable chunk, resets the stored offset to
 * 0 and unlocks the photo in the async queue manager. The DAO record is the shared state:
 * prepareChunk, restartUpload, completeUpload and send each re-read it by photoId.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.SnsCore;
import com.lormezo.phone.android.growing.core.utils.FileUtil;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.INetwork;
import com.lormezo.phone.android.growing.network.IReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.ResponsePacket;
import com.lormezo.phone.android.growing.other.NetResultListener;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.PosterStatus;
import com.lormezo.phone.android.growing.persistence.bean.TopicPhoto;
import com.lormezo.phone.android.growing.security.MD5Util;

import java.io.File;
import java.io.IOException;

/**
 * 上传帖子图片
 */
public class UploadTopicPhotoPoster extends BaseNetPoster implements NetResultListener {

    private IReqResp reqResp;
    /**
     * Taken from reqResp.getProtocol(), so the header and chunk set on its photoMsg are what
     * doPost sends.
     */
    private UploadTopicPhotoMsgBuilder msgBuilder;
    /**
     * Size of the file on disk at construction, sent in the header; prepareChunk and send use the
     * total length stored in the DAO record instead.
     */
    private int totalLen;
    private int photoId;

    /**
     * Upper bound for one chunk; the last chunk may be shorter.
     */
    private int bufferSize = 8192;  // 8k per packet
    /**
     * Start position of the chunk currently loaded into the request, copied from the stored offset
     * by prepareChunk.
     */
    private int offset = 0;
    private String filePath = "";

    public NetCallback callback;

    public UploadTopicPhotoPoster(int photoId, String topicId) {
        this.photoId = photoId;
        reqResp = new UploadTopicPhotoReqResp();
        // The cast depends on the protocol object being the UploadTopicPhotoMsgBuilder that
        // UploadTopicPhotoReqResp creates.
        msgBuilder = (UploadTopicPhotoMsgBuilder)reqResp.getProtocol();
        
        // 读取本地文件,并记录大小
        TopicPhoto topicPhoto = AppCore.getDao().getTopicDao()
                .findTopicPhotoById(photoId);
        
        this.filePath = topicPhoto.getFilename();
        this.totalLen = FileUtil.getFileSize(filePath);
        // The header timestamp is the MD5 of the elapsed-realtime value written as decimal text,
        // not a clock value.
        String timestamp = MD5Util.getMD5(("" + SdkUtil
                .elapsedRealtime()).getBytes());
        
        // 设置头
        msgBuilder.photoMsg.setTotalLen(totalLen);
        // Starting from the stored offset lets an interrupted upload resume; prepareChunk sets the
        // same value again along with the data.
        msgBuilder.photoMsg.setOffset(topicPhoto.getOffset());
        msgBuilder.photoMsg.setTimestamp(timestamp);
        msgBuilder.photoMsg.setTopicUin(topicId);
        msgBuilder.photoMsg.setWidth(topicPhoto.getWidth());
        msgBuilder.photoMsg.setHeight(topicPhoto.getHeight());
        msgBuilder.photoMsg.setType(topicPhoto.getType());
        
        // If the first chunk cannot be read, the stored offset is reset to 0 and the photo
        // unlocked, but the poster is still constructed.
        if(!prepareChunk()){
            restartUpload();
        }
    }
    
    /**
     * 读取文件的下一个块并放入请求
     */
    private boolean prepareChunk(){
        // Chunk length is the stored total minus the stored offset, capped at bufferSize: total
        // 20000 and offset 16384 give 3616 bytes, offset 0 gives 8192. Returns false when the read
        // gives null or no bytes.
        TopicPhoto topicPhoto = AppCore.getDao().getTopicDao()
                .findTopicPhotoById(photoId);
        int length = topicPhoto.getTotalLen() - topicPhoto.getOffset();
        if(length > bufferSize){
            length = bufferSize;
        }
        // Keeping the field and the request offset equal to the stored offset ties the header to
        // the bytes actually loaded.
        offset = topicPhoto.getOffset();
        byte[] fileData = FileUtil.readBytes(filePath, offset, length);
        if(fileData == null || fileData.length <= 0){
            return false;
        }
        BufferDataMsg buff = new BufferDataMsg();
        buff.setBufferCopy(fileData);
        msgBuilder.photoMsg.setFileDatas(buff);
        msgBuilder.photoMsg.setOffset(offset);
        return true;
    }
    
    /**
     * 将偏移量重置为0
     */
    private void restartUpload() {
        // Resetting to 0 makes the next attempt start from the first byte of the file; unlocking
        // releases photoId in the async queue manager.
        TopicPhoto topicPhoto = AppCore.getDao().getTopicDao()
        .findTopicPhotoById(photoId);
        topicPhoto.setOffset(0);
        AppCore.getDao().getTopicDao().updateTopicPhoto(topicPhoto);
        SnsCore.getAsyncQueueManager().unlock(photoId);
    }
    
    /**
     * Stores the server id and URLs, marks the photo complete, deletes the local file, persists
     * the record, unlocks the photo and lets the upload manager continue if one exists. Always
     * returns true; send ignores the result.
     */
    private boolean completeUpload(UploadTopicPhotoResMsg msg){
        TopicPhoto photo = AppCore.getDao().getTopicDao().findTopicPhotoById(photoId);
        photo.setServerId(msg.getSerId());
        photo.setUrl(msg.getUrl());
        photo.setThumbUrl(msg.getThumbUrl());
        photo.setUploadComplete();
        // The delete result is not checked, and the file is removed before the record is updated.
        new File(photo.getFilename()).delete();
        AppCore.getDao().getTopicDao().updateTopicPhoto(photo);
        SnsCore.getAsyncQueueManager().unlock(photoId);
        if(SnsCore.getUploadManager() != null){
            SnsCore.getUploadManager().contPost();
        }
        return true;
    }
    
    @Override
    public final int getType() {
        return NetConstants.UPLOADTOPICPHOTO_NETTYPE;
    }

    @Override
    public final int post(INetwork netWork,NetCallback callback) {
        // The callback is kept for send, and the repost of each later chunk passes it on again.
        this.callback = callback;
        return doPost(netWork, reqResp, this);
    }

    @Override
    protected final PosterStatus checkStatus(IReqResp obj) {
        return PosterStatus.RUNNING;
    }

    @Override
    protected final int getMaxAttempts() {
        // Returned to BaseNetPoster as the attempt limit, far higher than the 3 used for check-in.
        return 100;
    }

    
    /**
     * 处理上传响应
     */
    @Override
    public final void send(final int netType, final int errType, final int errCode,
            final String errMsg, final IReqResp reqResp, byte[] respBuf) {
        ResponsePacket msg = (ResponsePacket)reqResp.getResponseProtocol();
        // Error type 4 is forwarded unchanged, without unlocking the photo.
        if (errType == 4) {
            callback.onResponse(errType, errCode, errMsg, this);
        } else if (errType == 0 && errCode == 0) {
            // 后台返回了数据
            UploadTopicPhotoResMsg uploadResMsg = null;
            BufferDataMsg buffer = msg.response.getData();
            // A missing, unavailable or unparsable body leaves uploadResMsg null, which unlocks
            // the photo and reports type 3, code -1.
            if (buffer != null && buffer.isAvail()) {
                try {
                    uploadResMsg = UploadTopicPhotoResMsg.createFrom(buffer.getBuffer().getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (uploadResMsg == null) {
                SnsCore.getAsyncQueueManager().unlock(photoId);
                callback.onResponse(3, -1, "invalid response", this);
                return;
            }
            
            // 检查偏移量
            TopicPhoto photo = AppCore.getDao().getTopicDao().findTopicPhotoById(photoId);
            // Negative offsets, and offsets beyond a known nonzero total, restart from 0: total
            // 20000 with server offset 24576 restarts, while total 0 skips the upper check. Both
            // restart branches reset and unlock but do not call the callback.
            if(uploadResMsg.getOffset() < 0
                    || ((uploadResMsg.getOffset() > photo.getTotalLen())
                            && photo.getTotalLen() > 0)){
                // offset错误,则重新从头开始上传
                restartUpload();
            }else if(uploadResMsg.getOffset() < photo.getOffset()){
                // offset小于当前记录的偏移量,则重新从头开始上传
                restartUpload();
            }else{
                // offset正常
                photo.setOffset(uploadResMsg.getOffset());
                AppCore.getDao().getTopicDao().updateTopicPhoto(photo);
                // Finished only when the confirmed offset equals a nonzero total, for example
                // 20000 of 20000.
                boolean uploadFinish = (photo.getOffset() == photo.getTotalLen() && photo
                        .getTotalLen() != 0);
                if(uploadFinish){
                    completeUpload(uploadResMsg);
                    callback.onResponse(errType, errCode, errMsg, this);
                }else{
                    // The next chunk is reposted through this same poster. If no chunk can be
                    // read, the stored offset is reset to 0, the queue is told and the failure is
                    // reported.
                    if(prepareChunk()){
                        // Reuses the network from the previous post; a negative return is reported
                        // as type 3, code -1.
                        int ret = post(getNetwork(), callback);
                        if (ret < 0) {
                            callback.onResponse(3, -1, "doScene failed", this);
                        }
                    }else{
                        restartUpload();
                        callback.onResponse(3, -1, "read chunk failed", this);
                    }
                }
            }
        } else { // 其他网络错误
            // Any other error unlocks the photo before the error is passed on.
            SnsCore.getAsyncQueueManager().unlock(photoId);
            callback.onResponse(errType, errCode, errMsg, this);
        }
    }
}
