/*
 * Ties the topic-photo upload to its network type and URI, and supplies the
 * UploadTopicPhotoMsgBuilder and ResponsePacket that UploadTopicPhotoPoster fills and reads.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.AbstractReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.ResponsePacket;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.PosterConfig;

public class UploadTopicPhotoReqResp extends AbstractReqResp {
    /**
     * createProtocol returns this one instance, so the poster's cast builder is this object.
     */
    private UploadTopicPhotoMsgBuilder msgBuilder = new UploadTopicPhotoMsgBuilder();
    private ResponsePacket responseProto = new ResponsePacket();
    
    @Override
    public final int getType() {
        return NetConstants.UPLOADTOPICPHOTO_NETTYPE;
    }

    @Override
    public final String getUri() {
        return "/micro/uploadtp.action";
    }

    @Override
    protected final PosterConfig createProtocol() {
        return msgBuilder;
    }

    @Override
    public final ErrorReport getResponseProtocol() {
        // Exposed as ErrorReport; UploadTopicPhotoPoster casts it back to ResponsePacket to read
        // the body.
        return responseProto;
    }    
}
