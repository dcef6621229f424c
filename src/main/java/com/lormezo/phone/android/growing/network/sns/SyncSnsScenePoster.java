/*
 * Runs the SNS scene sync. The constructor encodes the plate and hot-topic timestamps into the
 * request, and post keeps the callback and calls doPost with this object as the handler. On
 * success, send saves or updates plates without marking them as attended and keeps no topic list.
 * It runs updateTopicHotStatus before writing the reply's topics and their photos. The counts and
 * two paging timestamps are set before the callback runs.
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
import com.lormezo.phone.android.growing.persistence.bean.Plate;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.persistence.bean.TopicPhoto;

public class SyncSnsScenePoster extends BaseNetPoster implements NetResponseHandler {
	
	/** plateTimestamp */
	private long plateTimestamp;
	
	/** topicTimestamp */
	private long topicTimestamp;
	
	/** currTopicTimestamp */
	private long currTopicTimestamp;
	
	/** nextTopicTimestamp */
	private long nextTopicTimestamp;
	
	/** reqResp */
	private IReqResp reqResp;
	
	/** callback */
	public NetCallback callback;

	/** plateCounts */
	private int plateCounts;

	/** topicCounts */
	private int topicCounts;
	
	public SyncSnsScenePoster(long plateTimestamp, long topicTimestamp){
		this.plateTimestamp = plateTimestamp;
		this.topicTimestamp = topicTimestamp;
		this.reqResp = new SyncSnsSceneReqResp();
		
		BufferDataMsg mBufferDataMsg = new BufferDataMsg();
		SyncSnsSceneMsg mSyncSnsSceneMsg = new SyncSnsSceneMsg();
		
		mSyncSnsSceneMsg.setPlateTimestamp(plateTimestamp);
		// The constructor's topicTimestamp is written into the hot-topic field of the request.
		mSyncSnsSceneMsg.setHotTopicTimestamp(topicTimestamp);
		
		mBufferDataMsg.setBufferCopy(mSyncSnsSceneMsg.toByteArray());
		
		((RequestPacket)reqResp.getProtocol()).request.setData(mBufferDataMsg);
	}
	
	@Override
	public int post(INetwork network, NetCallback callback) {
		// Must be set before doPost, because send reports through callback.
		this.callback = callback;
		// doPost is given this object as the handler, so the network layer's reply arrives in send
		// below.
		return doPost(network, reqResp, this);
	}

	@Override
	protected final PosterStatus checkStatus(IReqResp reqResp) {
		
		// Reports RUNNING whatever reqResp holds.
		return PosterStatus.RUNNING;
	}

	@Override
	public final int getType() {
		return NetConstants.SYNCSNSSCENE_NETTYPE;
	}
	
	@Override
	protected final int getMaxAttempts() {
		return 3;
	}

	/**
	 * @return the plateCounts
	 */
	public int getPlateCounts() {
		return plateCounts;
	}

	/**
	 * @return the topicCounts
	 */
	public int getTopicCounts() {
		return topicCounts;
	}

	/**
	 * @return the currTopicTimestamp
	 */
	public long getCurrTopicTimestamp() {
		return currTopicTimestamp;
	}

	/**
	 * @return the nextTopicTimestamp
	 */
	public long getNextTopicTimestamp() {
		return nextTopicTimestamp;
	}

	@Override
	public final void send(int type, int statusCode, int version, String errMsg,
			IReqResp packet, byte[] buffer) {
		// Success requires both a zero status code and a zero version. Any other pair only reaches
		// the callback and changes no stored data or result fields.
		if(statusCode == 0 && version == 0){
			// The cast holds because SyncSnsSceneReqResp returns a SyncSnsSceneResMsgBuilder as
			// its response protocol.
			SyncSnsSceneResMsgBuilder mBuilder = (SyncSnsSceneResMsgBuilder) packet.getResponseProtocol();
			plateCounts = mBuilder.msgList.getPlateCount();
			topicCounts = mBuilder.msgList.getTopicCount();
			if(mBuilder.msgList.getPlates() != null){
				for(int i=0; i<mBuilder.msgList.getPlates().size(); i++){
					PlateResMsg plateMsg = (PlateResMsg) mBuilder.msgList.getPlates().get(i);
					Plate plate = AppCore.getDao().getPlateDao().findByServerId(plateMsg.getSerId());
					// A plate found by server id is updated in place. An id of 0 after copying
					// means it has no local row, so it is saved instead.
					if(plate == null) plate = new Plate();
					plate.copyFromMsg(plateMsg);
					if(plate.getId() == 0){
						AppCore.getDao().getPlateDao().save(plate);
					}else{
						AppCore.getDao().getPlateDao().update(plate);
					}
				}
			}
			// Runs on every successful reply, even one with no topics, and before the topic loop,
			// so the reply's topics are written after it.
			AppCore.getDao().getTopicDao().updateTopicHotStatus();
			if(mBuilder.msgList.getTopics() != null){
				for(int i=0; i<mBuilder.msgList.getTopics().size(); i++){
					DownloadTopicResMsg topicResMsg = (DownloadTopicResMsg) mBuilder.msgList.getTopics().get(i);
					Topic topic = AppCore.getDao().getTopicDao().findTopicByServerId(topicResMsg.getSerId());
					if(topic == null) topic = new Topic();
					topic.copyFromMsg(topicResMsg);
					int topicId;
					if(topic.getId() == 0){
						// topicId carries the row id returned by saveTopic to the photos saved
						// below.
						topicId = AppCore.getDao().getTopicDao().saveTopic(topic);
					}else{
						topicId = topic.getId();
						AppCore.getDao().getTopicDao().updateTopic(topic);
						// Old photos are removed first, so an updated topic keeps only this
						// reply's photos.
						AppCore.getDao().getTopicDao().removePhotosByTopic(topic.getId());
					}
					// For example, timestamps 900 and 850 give currTopicTimestamp 901 and
					// nextTopicTimestamp 850. A single topic at 700 gives 701 and 700. With no
					// topics, both keep their previous values.
					if(i == 0){
						currTopicTimestamp = topicResMsg.getTimestamp() + 1;
					}
					if(i == mBuilder.msgList.getTopics().size() - 1){
						nextTopicTimestamp = topicResMsg.getTimestamp();
					}
					for(int j=0; j<topicResMsg.getPhotos().size(); j++){
						DownloadTopicPhotoResMsg photoMsg = (DownloadTopicPhotoResMsg) topicResMsg.getPhotos().get(j);
						TopicPhoto photo = new TopicPhoto();
						photo.copyFromMsg(photoMsg);
						photo.setTopicId(topicId);
						AppCore.getDao().getTopicDao().saveTopicPhoto(photo);
					}
				}
			}
			callback.onResponse(statusCode, version, errMsg, this);
		}else{
			callback.onResponse(statusCode, version, errMsg, this);
		}
	}

}
