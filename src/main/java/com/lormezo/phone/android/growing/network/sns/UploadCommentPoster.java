/*
 * Sends one locally saved comment to the server and, on success, marks the comment record as
 * uploaded with the server's id and timestamp. The constructor encodes the comment's content,
 * photo count, topic id and reply target, plus the given topicServerId as the mark, into the
 * request packet. post stores the callback and hands off to doPost, whose result arrives in send.
 * send updates the DAO, removes the comment from the async queue's active set, resumes the upload
 * manager and credits growth points before it notifies the callback.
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
import com.lormezo.phone.android.growing.persistence.bean.Comment;

import java.io.IOException;

public class UploadCommentPoster extends BaseNetPoster implements NetResultListener {

	private int commentId;
	private int growPoint;
	private IReqResp reqResp;

	public NetCallback netCallback;

	public UploadCommentPoster(int commentId, String topicServerId) {
		this.commentId = commentId;
		reqResp = new UploadCommentReqResp();

		RequestPacket requestPacket = (RequestPacket) reqResp
				.getProtocol();
		Comment comment = AppCore.getDao().getTopicDao().findCommentById(commentId);
		
		UploadCommentMsg msg = new UploadCommentMsg();
		msg.setContent(comment.getContent());
		msg.setImageCounts(comment.getPhotoCounts());
		msg.setTopicId(comment.getTopicSerId());
		msg.setMark(topicServerId);
		msg.setReplyToUserUin(comment.getReplyToUsername());
		BufferDataMsg buffer = new BufferDataMsg();
		// The message is serialized once here, so later edits to the Comment record do not change
		// this request.
		buffer.setBufferCopy(msg.toByteArray());
		requestPacket.request.setData(buffer);
	}

	@Override
	public int getType() {
		return NetConstants.UPLOADCOMMENT_NETTYPE;
	}

	@Override
	public int post(INetwork network, NetCallback callback) {
		this.netCallback = callback;
		return doPost(network, reqResp, this);
	}

	@Override
	public final void send(int posterType, int errType, int errCode, String errMsg,
			IReqResp respReq, byte[] resp) {

		// errType 4 and nonzero packet error codes are only passed on to the callback below.
		if (errType != 4) {

			ResponsePacket packet = (ResponsePacket) respReq
					.getResponseProtocol();
			// Only a zero packet error code counts as success; other codes skip every local update
			// but still reach the callback with the original errType and errCode.
			if (packet.getErrorCode() == 0) {
				
				BufferDataMsg msg = packet.response.getData();
				UploadCommentResMsg resMsg = null;
				try {
					// A parse failure is reported as error type 3 with code -1; the comment stays
					// not uploaded and stays in the active set.
					resMsg = UploadCommentResMsg.createFrom(msg.getBuffer().getBytes());
				} catch (IOException e1) {
					e1.printStackTrace();
					netCallback.onResponse(3, -1, "invalid response", this);
					return;
				}
				// 保存评论到本地
				Comment comment = AppCore.getDao().getTopicDao().findCommentById(commentId);
				comment.setUploadComplete();
				comment.setServerId(resMsg.getSerId());
				comment.setTimestamp(resMsg.getTimestamp());
				// The server timestamp is used for both the timestamp and the creation date,
				// replacing the local creation time.
				comment.setCreationDate(resMsg.getTimestamp());
				AppCore.getDao().getTopicDao().updateComment(comment);
				
				SnsCore.getAsyncQueueManager().removeActive(commentId);
				if (SnsCore.getUploadManager() != null) {
					SnsCore.getUploadManager().uploadComment();
				}
				
				// A null or non-numeric growPoint string makes Integer.parseInt throw
				// NumberFormatException, which leaves 0, so addGrowPoint is called with 0 and
				// getGrowPoint returns 0.
				int growPoint = 0;
				try {
					growPoint = Integer.parseInt(resMsg.getGrowPoint());
				} catch (NumberFormatException e) {
					
				}
				UserManager.getInstance().addGrowPoint(growPoint);
				
				this.growPoint = growPoint;
			}
		}
		// Reached on every path except the parse failure, passing the original arguments for both
		// success and error.
		netCallback.onResponse(errType, errCode, errMsg, this);
	}

	public final int getCommentId() {
		return commentId;
	}
	
	public int getGrowPoint() {
		return growPoint;
	}
}
