/*
 * Fetches comments on one topic changed since a given timestamp and merges them into the local
 * store. The constructor encodes the topic's server id, the timestamp and the sync type into the
 * request packet, and post sends it with this object as the handler. On a good reply send updates
 * the topic's counts and saves or updates each comment and its photos. It also records timestamps
 * the caller can use to request the next or newer batch, then fires the callback.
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
import com.lormezo.phone.android.growing.persistence.bean.Comment;
import com.lormezo.phone.android.growing.persistence.bean.TopicPhoto;

public class SyncCommentPoster extends BaseNetPoster implements NetResponseHandler {
	public NetCallback callback;
	private long timestamp;
	/**
	 * Server id of the topic; it is sent in the request and stamped on each comment.
	 */
	private long topicSerId;
	/**
	 * Local row id of the topic; it is used for the count update and is set on the saved photos.
	 */
	private int topicId;
	private int syncType;
	private long nextTimestamp;
	private long currTimestamp;
	private int totalCounts;
	private int topicFavoriteCount;
	private int topicStatus;
	private IReqResp reqResp;

	public SyncCommentPoster(long timestamp, long topicSerId, int topicId, int syncType) {
		this.timestamp = timestamp;
		this.topicSerId = topicSerId;
		this.topicId = topicId;
		this.syncType = syncType;

		reqResp = new SyncCommentReqResp();
		BufferDataMsg buf = new BufferDataMsg();
		SyncCommentMsg msg = new SyncCommentMsg();
		msg.setTimestamp(timestamp);
		// The request carries the server id, not the local topicId.
		msg.setTopicId(topicSerId);
		msg.setType(syncType);

		buf.setBufferCopy(msg.toByteArray());
		RequestPacket rp = (RequestPacket) reqResp.getProtocol();
		rp.request.setData(buf);
	}

	@Override
	public final int getType() {
		return NetConstants.SYNCCOMMENTLIST_NETTYPE;
	}

	@Override
	public int post(INetwork net, NetCallback callback) {
		this.callback = callback;
		return this.doPost(net, reqResp, this);
	}

	@Override
	protected final int getMaxAttempts() {
		return 3;
	}

	@Override
	protected final PosterStatus checkStatus(IReqResp responseStatus) {
		return PosterStatus.RUNNING;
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

	public int getTopicFavoriteCount() {
		return topicFavoriteCount;
	}

	public int getTopicStatus() {
		return topicStatus;
	}

	public int getSyncType() {
		return syncType;
	}

	@Override
	public final void send(int type, int status, int revStatus, String msg,
			IReqResp request, byte[] data) {
		if (status == 0 && revStatus == 0) {
			SyncCommentResMsgBuilder builder = (SyncCommentResMsgBuilder) request
					.getResponseProtocol();
			totalCounts = builder.msgList.getTotalCounts();

			topicFavoriteCount = builder.msgList.getTopicFavoriteCounts();
			// The counts are written to the local topic under its local id before any comment is
			// processed.
			AppCore.getDao().getTopicDao()
					.updateTopicCounts(totalCounts, topicFavoriteCount, topicId);
			topicStatus = builder.msgList.getTopicStatus();

			if (builder.msgList.getDatas() != null) {
				for (int i = 0; i < builder.msgList.getDatas().size(); i++) {
					DownloadCommentResMsg msg2 = (DownloadCommentResMsg) builder.msgList
							.getDatas().get(i);
					Comment comment = AppCore.getDao().getTopicDao()
							.findCommentByServerId(msg2.getSerId());
					if (comment == null) {
						comment = new Comment();
					}
					comment.copyFromMsg(msg2);
					comment.setTopicSerId(topicSerId);
					int commentId = 0;
					// A zero id means a new comment, which is saved. An existing comment is
					// updated and its photos are removed, so the loop below stores them afresh.
					if (comment.getId() == 0) {
						commentId = AppCore.getDao().getTopicDao()
								.saveComment(comment);
					} else {
						commentId = comment.getId();
						AppCore.getDao().getTopicDao().updateComment(comment);
						AppCore.getDao().getTopicDao()
								.removePhotosByComment(comment.getId());
					}
					// Example: comments with timestamps 500, 480 and 470 give currTimestamp 501
					// from the first and nextTimestamp 470 from the last. With one comment both
					// values come from it, and an empty list leaves both unchanged.
					if (i == 0) {
						currTimestamp = msg2.getTimestamp() + 1;
					}
					if (i == builder.msgList.getDatas().size() - 1) {
						nextTimestamp = msg2.getTimestamp();
					}
					for (int j = 0; j < msg2.getPhotos().size(); j++) {
						DownloadTopicPhotoResMsg msg3 = (DownloadTopicPhotoResMsg) msg2
								.getPhotos().get(j);
						TopicPhoto photo = new TopicPhoto();
						photo.copyFromMsg(msg3);
						// Each photo links to the local topic, to the comment row and to the
						// comment's timestamp.
						photo.setTopicId(topicId);
						photo.setCommentId(commentId);
						photo.setTimestamp(msg2.getTimestamp());
						AppCore.getDao().getTopicDao().saveTopicPhoto(photo);
					}
				}
			}
			callback.onResponse(status, revStatus, msg, this);
		} else {
			callback.onResponse(status, revStatus, msg, this);
		}
	}
}
