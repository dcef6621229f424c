/*
 * Sends a request to modify one comment, either deleting it (modifyType 1) or reporting it
 * (modifyType 2), and applies a successful result to local storage. The constructor encodes a
 * ModifyCommentMsg into the request packet of a new ModifyCommentReqResp. post stores the callback
 * and hands this poster to doPost as the response listener. send receives the outcome, marks the
 * local comment removed or reported, credits grow points on delete, and then calls the callback.
 * post must therefore run before send, because send dereferences callback.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.UserManager;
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
import com.lormezo.phone.android.growing.persistence.bean.Comment;

import java.io.IOException;

/**
 * 评论修改请求发送器
 */
public class ModifyCommentPoster extends BaseNetPoster implements NetResponseListener {

    /**
     * Set by post and called on every path through send. It is still null if a response arrives
     * before post.
     */
    public NetCallback callback;

    private IReqResp reqResp;

    private long commentId;
    private int modifyType;
    private int growPoint;
    /**
     * Passed through unchanged as field 3 of the request. Its meaning depends on the server for
     * the chosen modifyType.
     */
    private int flag;

    public ModifyCommentPoster( final long commentSerId, final int modifyType, final int flag ) {
        super();

        // Created first because the encoded body is attached to this object's request protocol
        // below, and post and send both reuse it.
        reqResp = new ModifyCommentReqResp();
        this.commentId = commentSerId;
        this.modifyType = modifyType;
        this.flag = flag;

        BufferDataMsg body = new BufferDataMsg();
        ModifyCommentMsg sendmsg = new ModifyCommentMsg();
        sendmsg.setCommentId( this.commentId );
        sendmsg.setType( this.modifyType );
        sendmsg.setFlag( this.flag );
        // The request body is serialized once here from the constructor arguments. Nothing
        // re-encodes it later, so every retry sends these same bytes.
        body.setBufferCopy( sendmsg.toByteArray() );
        RequestPacket proRequest = (RequestPacket) reqResp.getProtocol();
        proRequest.request.setData( body );
    }

    @Override
    public final int getType() {
        return NetConstants.MODIFYCOMMENT_NETTYPE;
    }

    @Override
    public int post( final INetwork network, final NetCallback callback ) {
        this.callback = callback;
        return this.doPost( network, reqResp, this );
    }

    @Override
    protected final PosterStatus checkStatus( IReqResp reqresp ) {
        // Always reports RUNNING, whatever state reqresp is in.
        return PosterStatus.RUNNING;
    }

    @Override
    protected final int getMaxAttempts() {
        return 3;
    }

    public long getCommentId() {
        return commentId;
    }

    public int getModifyType() {
        return modifyType;
    }

    /**
     * Stays 0 until a successful delete response has been processed, and stays 0 for reports.
     */
    public int getGrowPoint() {
        return growPoint;
    }

    @Override
    public final void send( final int category, final int code, final int subCode, final String message, final IReqResp reqresp, final byte[] originBody ) {
        // Counts as success only when both code and subCode are 0. Any other pair skips all local
        // changes and just forwards the codes.
        if (code == 0 && subCode == 0) {
            ResponsePacket proResponse = (ResponsePacket) reqResp.getResponseProtocol();
            BufferDataMsg bdm = proResponse.response.getData();
            ModifyCommentResMsg rsp = null;
            // Local updates happen only when the response carries a usable body. A success with an
            // empty body still reaches the callback but changes nothing locally.
            if (bdm != null && bdm.isAvail()) {
                try {
                    // If parsing throws, rsp stays null. A delete still proceeds and credits 0
                    // grow points.
                    rsp = ModifyCommentResMsg.createFrom( bdm.getBuffer().getBytes() );
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Looks up the local comment by its server id, the same id that was sent in the
                // request.
                Comment comment = AppCore.getDao().getTopicDao().findCommentByServerId( commentId );
                if (this.modifyType == 1) { // 删除评论
                    comment.setRemoved();
                    AppCore.getDao().getTopicDao().updateComment( comment );
                    int tgp = 0;
                    try {
                        // The server returns grow points as a string. For example, "3" adds 3 and
                        // "-2" adds -2, while a null or non-numeric value falls back to 0.
                        tgp = rsp != null ? Integer.parseInt( rsp.getGrowPoint() ) : 0;
                    } catch (NumberFormatException ignored) {
                    }
                    UserManager.getInstance().addGrowPoint( tgp );
                    this.growPoint = tgp;
                } else if (this.modifyType == 2) { // 举报评论
                    // Marks the report using the local row id from getId, not the server id used
                    // for the lookup. Any modifyType other than 1 or 2 changes nothing locally.
                    AppCore.getDao().getTopicDao().updateCommentReported( comment.getId() ); // 设置已经举报
                }
            }
            callback.onResponse( code, subCode, message, this );
        } else {
            callback.onResponse( code, subCode, message, this );
        }
    }

}
