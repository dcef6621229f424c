/*
 * Ties the avatar upload exchange to its type code and endpoint path. It pairs an
 * UploadAvatarMsgBuilder for the outgoing chunk with a ResponsePacket that holds the reply.
 * UploadAvatarPoster creates one per chunk and casts both objects back to these classes. It
 * decodes an UploadAvatarResMsg from the ResponsePacket's data buffer.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.AbstractReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.ResponsePacket;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.PosterConfig;

public class UploadAvatarReqResp extends AbstractReqResp {
    /**
     * Created with the object, so createProtocol returns this same builder each time the poster
     * fetches it.
     */
    private UploadAvatarMsgBuilder msgBuilder;
    /**
     * Receives the reply; the poster reads its data buffer for the chunk offset.
     */
    private ResponsePacket responseHolder;

    public UploadAvatarReqResp() {
        this.msgBuilder = new UploadAvatarMsgBuilder();
        this.responseHolder = new ResponsePacket();
    }

    @Override
    public final int getType() {
        return NetConstants.UPLOADAVATAR_NETTYPE;
    }

    @Override
    public final String getUri() {
        return "/micro/uploadua.action";
    }

    @Override
    protected final PosterConfig createProtocol() {
        return this.msgBuilder;
    }

    @Override
    public final ErrorReport getResponseProtocol() {
        return this.responseHolder;
    }
}
