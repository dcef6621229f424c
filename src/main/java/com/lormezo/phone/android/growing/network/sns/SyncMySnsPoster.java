/*
 * Runs the my-SNS sync. The constructor encodes both timestamps into the request once, and post
 * stores the callback and calls doPost with this object as the response handler. On a successful
 * reply, send saves or updates each plate and marks it as attended. It saves or updates each
 * topic, replaces that topic's photos, and keeps the counts, the topic list and two paging
 * timestamps for the getters. send calls the callback exactly once on each path.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the two timestamps to syncms.action. It then stores the returned plates and topics locally
 * and reports to callback on both success and failure.
 */
public class SyncMySnsPoster extends BaseNetPoster implements NetResponseHandler {
	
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
	
	/** topics */
	private List topics;
	
	/**
	 * Class constructor
	 * @param plateTimestamp 
	 * @param topicTimestamp 
	 */
	public SyncMySnsPoster(long plateTimestamp, long topicTimestamp){
		this.plateTimestamp = plateTimestamp;
		this.topicTimestamp = topicTimestamp;
		// The request data is built here and never again, so this poster always sends the
		// timestamps passed to the constructor.
		this.reqResp = new SyncMySnsReqResp();
		
		BufferDataMsg mBufferDataMsg = new BufferDataMsg();
		SyncMySnsMsg mSyncMySnsMsg = new SyncMySnsMsg();
		
		mSyncMySnsMsg.setPlateTimestamp(plateTimestamp);
		mSyncMySnsMsg.setTopicTimestamp(topicTimestamp);
		
		// Wraps the encoded message in a BufferDataMsg as the packet's data. The cast holds
		// because SyncMySnsReqResp.createProtocol returns a RequestPacket.
		mBufferDataMsg.setBufferCopy(mSyncMySnsMsg.toByteArray());
		
		((RequestPacket)reqResp.getProtocol()).request.setData(mBufferDataMsg);
	}
	
	@Override
	public int post(INetwork network, NetCallback callback) {
		// send reports through callback, so it must be set before doPost hands this poster over
		// as the response handler.
		this.callback = callback;
		return doPost(network, reqResp, this);
	}

	@Override
	protected final PosterStatus checkStatus(IReqResp reqResp) {
		
		// Reports RUNNING whatever reqResp holds.
		return PosterStatus.RUNNING;
	}

	@Override
	public final int getType() {
		return NetConstants.SYNCMYSNS_NETTYPE;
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

	/**
	 * @return the topics
	 */
	public List getTopics() {
		return topics;
	}

	@Override
	public final void send(int type, int statusCode, int version, String errMsg,
			IReqResp packet, byte[] buffer) {
		// Success means a zero status code and a zero version. Any other pair goes straight to the
		// callback, stores nothing and leaves the result fields as they were.
		if(statusCode == 0 && version == 0){
			// The cast holds because SyncMySnsReqResp returns a SyncMySnsResMsgBuilder as its
			// response protocol.
			SyncMySnsResMsgBuilder mBuilder = (SyncMySnsResMsgBuilder) packet.getResponseProtocol();
			plateCounts = mBuilder.msgList.getPlateCount();
			topicCounts = mBuilder.msgList.getTopicCount();
			if(mBuilder.msgList.getPlates() != null){
				for(int i=0; i<mBuilder.msgList.getPlates().size(); i++){
					PlateResMsg plateMsg = (PlateResMsg) mBuilder.msgList.getPlates().get(i);
					Plate plate = AppCore.getDao().getPlateDao().findByServerId(plateMsg.getSerId());
					// The lookup by server id lets an already stored plate be updated in place. An
					// id of 0 after copying means it has no local row yet, so it is saved instead.
					if(plate == null) plate = new Plate();
					plate.copyFromMsg(plateMsg);
					plate.setAttention(true);
					if(plate.getId() == 0){
						AppCore.getDao().getPlateDao().save(plate);
					}else{
						AppCore.getDao().getPlateDao().update(plate);
					}
				}
			}
			// A new list is made on each successful reply, so getTopics returns only this reply's
			// topics; before the first success it returns null.
			topics = new ArrayList();
			if(mBuilder.msgList.getTopics() != null){
				for(int i=0; i<mBuilder.msgList.getTopics().size(); i++){
					DownloadTopicResMsg topicResMsg = (DownloadTopicResMsg) mBuilder.msgList.getTopics().get(i);
					Topic topic = AppCore.getDao().getTopicDao().findTopicByServerId(topicResMsg.getSerId());
					if(topic == null) topic = new Topic();
					topic.copyFromMsg(topicResMsg);
					int topicId;
					if(topic.getId() == 0){
						topicId = AppCore.getDao().getTopicDao().saveTopic(topic);
						// saveTopic returns the new row id. The photos saved below need it as
						// their topic id.
						topic.setId(topicId);
					}else{
						topicId = topic.getId();
						AppCore.getDao().getTopicDao().updateTopic(topic);
						// Existing photos are removed before this reply's photos are saved, so an
						// updated topic ends up with exactly the photos in the reply.
						AppCore.getDao().getTopicDao().removePhotosByTopic(topic.getId());
					}
					// currTopicTimestamp is the first topic's timestamp plus one, and
					// nextTopicTimestamp is the last topic's timestamp. For example, timestamps
					// 500, 480, 460 give 501 and 460. With no topics, both keep their previous
					// values.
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
					topics.add(topic);
				}
			}
			callback.onResponse(statusCode, version, errMsg, this);
		}else{
			callback.onResponse(statusCode, version, errMsg, this);
		}
	}

}
