/*
 * Uploads a locally saved comment photo in chunks of at most 8 KB, resuming from the offset stored
 * in the topic DAO's photo record. The constructor fills the request message with the file size,
 * dimensions, type and user name, then loads the first chunk; post sends it and send handles each
 * reply. The server's accepted offset is written back to the photo record, and the next chunk is
 * read from the offset stored in that record, not from the offset field. When the offset reaches
 * the total length, the server id and URLs are saved and the local file is deleted.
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

public class UploadCommentPhotoPoster extends BaseNetPoster implements NetResultListener {

	private int photoId;
	private String filePath = "";
	private int offset = 0;
	private int fileLength;
	/**
	 * Upper bound on bytes read per round; the last chunk is smaller when fewer bytes remain.
	 */
	private int chunkSize = 8*1024; // 8K
	private IReqResp reqResp;
	private UploadCommentPhotoMsgBuilder msgBuilder;

	public NetCallback netCallback;

	public UploadCommentPhotoPoster(int photoId, String userName) {
		this.photoId = photoId;

		reqResp = new UploadCommentPhotoReqResp();
		msgBuilder = (UploadCommentPhotoMsgBuilder) reqResp.getProtocol();
		TopicPhoto topicPhoto = AppCore.getDao().getTopicDao()
				.findTopicPhotoById(photoId);
		filePath = topicPhoto.getFilename();
		fileLength = FileUtil.getFileSize(filePath);
		// Built once per poster from SdkUtil.elapsedRealtime() through MD5Util.getMD5, so all
		// chunks of this upload share the same value.
		String timestamp = MD5Util.getMD5((""+SdkUtil.elapsedRealtime()).getBytes());
		msgBuilder.msg.setTotalLen(fileLength);
		msgBuilder.msg.setOffset(topicPhoto.getOffset());
		msgBuilder.msg.setTimestamp(timestamp);
		msgBuilder.msg.setCommentUin(userName);
		msgBuilder.msg.setWidth(topicPhoto.getWidth());
		msgBuilder.msg.setHeight(topicPhoto.getHeight());
		msgBuilder.msg.setType(topicPhoto.getType());

		// If nothing can be read at the stored offset, the record is rewound to 0 and the queue
		// lock on photoId is released, so a later attempt starts from the beginning.
		if (!loadNextChunk()) {
			resetUpload();
		}
	}

	/**
	 * Reads the next slice from the stored offset and puts it in the request; returns false when
	 * the read gives null or no bytes. Example: a total length of 20000 with a stored offset of
	 * 16384 reads 3616 bytes, and an offset of 0 reads 8192.
	 */
	private boolean loadNextChunk() {
		TopicPhoto topicPhoto = AppCore.getDao().getTopicDao()
				.findTopicPhotoById(photoId);
		int length = topicPhoto.getTotalLen() - topicPhoto.getOffset();
		if (length > chunkSize) {
			length = chunkSize;
		}
		offset = topicPhoto.getOffset();

		byte[] bytes = FileUtil.readBytes(filePath, offset, length);
		boolean result = false;
		if (bytes != null && bytes.length > 0) {
			result = true;
			BufferDataMsg fileDatas = new BufferDataMsg();
			fileDatas.setBufferCopy(bytes);
			msgBuilder.msg.setFileDatas(fileDatas);
			msgBuilder.msg.setOffset(offset);
		}

		return result;
	}

	/**
	 * 重置上传，不做UI通知
	 * */
	private void resetUpload() {
		TopicPhoto topicPhoto = AppCore.getDao().getTopicDao()
				.findTopicPhotoById(photoId);
		topicPhoto.setOffset(0);
		AppCore.getDao().getTopicDao().updateTopicPhoto(topicPhoto);

		SnsCore.getAsyncQueueManager().unlock(photoId);
	}

	private boolean finishUpload(UploadCommentPhotoResMsg msg) {
		TopicPhoto topicPhoto = AppCore.getDao().getTopicDao()
				.findTopicPhotoById(photoId);
		topicPhoto.setServerId(msg.getSerId());
		topicPhoto.setUrl(msg.getUrl());
		topicPhoto.setThumbUrl(msg.getThumbUrl());
		topicPhoto.setUploadComplete();
		// The local copy is removed only after the record has the server's URLs.
		File file = new File(topicPhoto.getFilename());
		file.delete();

		AppCore.getDao().getTopicDao().updateTopicPhoto(topicPhoto);

		SnsCore.getAsyncQueueManager().unlock(photoId);
		
		if (SnsCore.getUploadManager() != null) {
			SnsCore.getUploadManager().uploadComment();
		}
		return true;
	}

	@Override
	public final int getType() {
		return NetConstants.UPLOADCOMMENTPHOTO_NETTYPE;
	}

	@Override
	public final int post(INetwork network, NetCallback callback) {
		this.netCallback = callback;
		return doPost(network, reqResp, this);
	}

	@Override
	protected final PosterStatus checkStatus(IReqResp respReq) {
		// Always returns RUNNING, whatever the request state is.
		return PosterStatus.RUNNING;
	}

	@Override
	protected final int getMaxAttempts() {
		return 10 * 10;
	}

	@Override
	public final void send(int posterType, int errType, int errCode, String errMsg,
			IReqResp respReq, byte[] resp) {
		ResponsePacket packet = (ResponsePacket) respReq.getResponseProtocol();
		// Error type 4 releases the lock and passes the error on but leaves the stored offset
		// alone, so a later attempt resumes where this one stopped.
		if (errType == 4) {
			SnsCore.getAsyncQueueManager().unlock(photoId);
			netCallback.onResponse(errType, errCode, errMsg, this);
		} else if (errType == 0
				&& errCode == 0) {

			BufferDataMsg msg = packet.response.getData();
			UploadCommentPhotoResMsg resMsg = null;
			if (msg != null && msg.isAvail()) {
				try {
					resMsg = UploadCommentPhotoResMsg.createFrom(msg
							.getBuffer().getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (resMsg == null) {
				SnsCore.getAsyncQueueManager().unlock(photoId);
				netCallback.onResponse(3, -1, "invalid response", this);
				return;
			}
			// 上传的offset不能为负值,且不能大于总长度
			TopicPhoto topicPhoto = AppCore.getDao().getTopicDao()
					.findTopicPhotoById(photoId);
			// Rejects a negative offset, or one past the total length when that length is
			// non-zero; the upload is rewound to 0 and send returns without calling the callback.
			if (resMsg.getOffset() < 0
					|| (resMsg.getOffset() > topicPhoto.getTotalLen() && topicPhoto
							.getTotalLen() > 0)) {
				// 数据非法
				resetUpload();
			} else {
				// An offset behind the stored one also rewinds to 0; an equal offset is accepted,
				// so the same range is read and sent again.
				if (resMsg.getOffset() < topicPhoto.getOffset()) {
					// 数据非法
					resetUpload();
				} else {
					// 更新数据
					topicPhoto.setOffset(resMsg.getOffset());
					AppCore.getDao().getTopicDao().updateTopicPhoto(topicPhoto);
					
					// Example: a total length of 20000 and a returned offset of 20000 finish; a
					// total length of 0 never counts as finished.
					boolean finish = (topicPhoto.getOffset() == topicPhoto
							.getTotalLen() && topicPhoto.getTotalLen() != 0);
					
					if (finish) {
						finishUpload(resMsg);
						netCallback.onResponse(errType, errCode, errMsg, this);
					} else {
						// When no chunk can be read, the upload is reset and reported as failed.
						boolean ret = loadNextChunk();
						if (!ret) {
							resetUpload();
							netCallback.onResponse(3, -1, "read chunk failed", this);
						}
						// Re-posts with the same network and callback, which starts the next round
						// through send; a negative result from post is reported as error type 3.
						if (ret && post(getNetwork(), netCallback) < 0) {
							netCallback.onResponse(
									3, -1,
									"doScene failed", this);
						}
					}
				}
			}

		} else {
			SnsCore.getAsyncQueueManager().unlock(photoId);
			netCallback.onResponse(errType, errCode, errMsg, this);
		}
	}

}
