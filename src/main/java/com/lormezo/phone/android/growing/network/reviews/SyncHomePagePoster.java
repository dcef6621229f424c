/*
 * Requests the home page contents changed since a timestamp and merges the reply into the local
 * database. The constructor serializes the timestamp into the request, post stores the callback
 * and starts doPost, and send then walks the decoded SyncHomePageResMsgList in a fixed order. That
 * order is advertisement, Q&A topics, video, daily news, plates, hot topics, and finally the
 * server timestamp. Several sections first reset a local status flag and then upsert rows by
 * server id. The hot topic paging values stay on the poster, so callers can read them after the
 * callback.
 */
package com.lormezo.phone.android.growing.network.reviews;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.UserManager;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.INetwork;
import com.lormezo.phone.android.growing.network.IReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.network.sns.DailyNewsResMsg;
import com.lormezo.phone.android.growing.network.sns.DownloadTopicPhotoResMsg;
import com.lormezo.phone.android.growing.network.sns.DownloadTopicResMsg;
import com.lormezo.phone.android.growing.network.sns.PlateResMsg;
import com.lormezo.phone.android.growing.network.video.VideoResMsg;
import com.lormezo.phone.android.growing.other.NetResultListener;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.PosterStatus;
import com.lormezo.phone.android.growing.persistence.bean.DailyNews;
import com.lormezo.phone.android.growing.persistence.bean.Plate;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.persistence.bean.TopicPhoto;
import com.lormezo.phone.android.growing.persistence.bean.VideoInfo;

public class SyncHomePagePoster extends BaseNetPoster implements NetResultListener {
	private long time;
	/**
	 * When true, a reply without daily news still clears the news home status.
	 */
	private boolean firstSync;
	private IReqResp reqResp ;
	/**
	 * Kept from the last reply that had an advertisement. send writes both values to user info on
	 * every successful reply, so a fresh poster writes null for them when the reply has no
	 * advertisement.
	 */
	private String advPhotoUrl;
	private String advExterUrl;
	private int totalTopicCounts;
	/**
	 * Paging bounds taken from the hot topics: one more than the first topic's timestamp, and the
	 * last topic's timestamp. When the list is empty they keep their earlier values, which are 0
	 * on a fresh poster.
	 */
	private long currTopicTimestamp;
	private long nextTopicTimestamp;
	

	public SyncHomePagePoster(long time, boolean firstSync){
		this.time = time;
		this.firstSync = firstSync;
		reqResp = new SyncHomePageReqResp();
		BufferDataMsg d = new BufferDataMsg();
		SyncHomePageMsg syncHomePageMsg = new SyncHomePageMsg();
		syncHomePageMsg.setTimestamp(time);
		d.setBufferCopy(syncHomePageMsg.toByteArray());
		RequestPacket rt = (RequestPacket)reqResp.getProtocol();
		rt.request.setData(d);
	}
	
	/**
	 * Assigned in post before doPost and used by send on every path, so post must run first.
	 */
	public NetCallback netCallback;
	@Override
	public int post(INetwork network, NetCallback callback){
		netCallback = callback;
		int code = doPost(network, reqResp, this);
		return code;
	}
	
	@Override
	protected final PosterStatus checkStatus(IReqResp reqResp) {
		return PosterStatus.RUNNING;
	}

	@Override
	public final int getType() {
		return NetConstants.SYNCHOMEPAGE_NETTYPE;
	}
	
	@Override
	protected final int getMaxAttempts() {
		return 3;
	}

	public String getAdvPhotoUrl() {
		return advPhotoUrl;
	}

	public String getAdvExterUrl() {
		return advExterUrl;
	}
	
	public int getTotalTopicCounts() {
		return totalTopicCounts;
	}

	public long getCurrTopicTimestamp() {
		return currTopicTimestamp;
	}

	public long getNextTopicTimestamp() {
		return nextTopicTimestamp;
	}

	@Override
	public final void send(int type, int code, int subCode, String msg,	IReqResp reqResp, byte[] data) {
    	// Any nonzero code or subCode is forwarded to the callback without touching the database.
    	if(code != 0 || subCode != 0){
    		netCallback.onResponse(code, subCode, msg, this);
    		return;
    	}
    	// The reqResp parameter is cast to the builder type, so this relies on the exchange being
    	// a SyncHomePageReqResp, whose response protocol is that builder.
    	SyncHomePageResMsgBuilder builder = (SyncHomePageResMsgBuilder) reqResp.getResponseProtocol();
    	if(builder.msgList.getAdvertisementResMsg() != null){
    		advPhotoUrl = builder.msgList.getAdvertisementResMsg().getPhotoUrl();
    		advExterUrl = builder.msgList.getAdvertisementResMsg().getExterUrl();
    	}
    	AppCore.getDao().getUserInfoDao().set(UserManager.ADVERTPHOTOURL_KEY, advPhotoUrl);
    	AppCore.getDao().getUserInfoDao().set(UserManager.ADVERTEXTERURL_KEY, advExterUrl);
    	
    	// The status reset below runs only when the reply has Q&A topics, so an empty list leaves
    	// the current local flags unchanged.
    	if(builder.msgList.getQaaTopics() != null && builder.msgList.getQaaTopics().size() > 0){
    		//更新之前先重置置顶状态
    		AppCore.getDao().getTopicDao().updateQaaTopStatus();
    		for(int i = 0; i < builder.msgList.getQaaTopics().size(); i++){
    			DownloadTopicResMsg topicResMsg = (DownloadTopicResMsg)builder.msgList.getQaaTopics().get(i);
    			Topic topic = AppCore.getDao().getTopicDao().findTopicByServerId(topicResMsg.getSerId());
    			if(topic == null){
    				topic = new Topic(); 
    			}
    			//将resMsg中的topic的所有信息set到topic中
    			topic.copyFromMsg(topicResMsg);
    			int topicId;
    			// An id of 0 means the topic was not found locally; saveTopic returns the new
    			// local id, which the photos below use as their topic id. For an existing topic,
    			// its photos are deleted first, so the loop re-creates exactly the photos in the
    			// message instead of merging them.
    			if(topic.getId() == 0){
    				topicId = AppCore.getDao().getTopicDao().saveTopic(topic);
    			}
    			else{
    				topicId = topic.getId();
    				AppCore.getDao().getTopicDao().updateTopic(topic);
    				AppCore.getDao().getTopicDao().removePhotosByTopic(topic.getId());
    			}
    			for(int j = 0; j < topicResMsg.getPhotos().size(); j++){
    				DownloadTopicPhotoResMsg photoMsg = (DownloadTopicPhotoResMsg)topicResMsg.getPhotos().get(j);
    				TopicPhoto photo = new TopicPhoto();
    				photo.copyFromMsg(photoMsg);
    				photo.setTopicId(topicId);
    				AppCore.getDao().getTopicDao().saveTopicPhoto(photo);
    			}
    			
    			
    		}
    	}
    	
    	
    	//处理视频信息
    	AppCore.getDao().getVideoInfoDao().updateTopStatus();
    	// The video status reset above runs even when no video is sent; when one is present, it is
    	// upserted by server id.
    	if(builder.msgList.getVideoResMsg() != null){
    		VideoResMsg videoResMsg = builder.msgList.getVideoResMsg();
    		VideoInfo videoInfo = AppCore.getDao().getVideoInfoDao().findByServerId(videoResMsg.getSerId());
    		if(videoInfo == null){
    			videoInfo = new VideoInfo();
    		}
    		videoInfo.copyFromMsg(videoResMsg);
    		if(videoInfo.getId() == 0){
    			//新视频
    			AppCore.getDao().getVideoInfoDao().save(videoInfo);
    		}
    		else{
    			//更新视频
    			AppCore.getDao().getVideoInfoDao().update(videoInfo);
    		}

    		
    	}
    	
    	
    	//处理每日资讯
    	DailyNews dailyNews;
    	if(builder.msgList.getNewsResMsg() != null){
			DailyNewsResMsg newsResMsg = builder.msgList.getNewsResMsg();
			dailyNews = AppCore.getDao().getDailyNewsDao().findByServerId(newsResMsg.getSerId());
			// News is rewritten only when it is new locally or its timestamp changed, and only
			// then is the home status reset before the upsert. An unchanged item keeps its row and
			// current home marker.
			if(dailyNews == null || dailyNews.getTimestamp() != newsResMsg.getTimestamp()){
				AppCore.getDao().getDailyNewsDao().updateHomeStatus();
				if(dailyNews == null){
			    	dailyNews = new DailyNews();
				}
				dailyNews.copyFromMsg(newsResMsg);
    			if(dailyNews.getId() == 0){
    				AppCore.getDao().getDailyNewsDao().save(dailyNews);
    			}
    			else{
    				AppCore.getDao().getDailyNewsDao().update(dailyNews);
    			}		    		
			}
		
    	}
    	else if(firstSync && builder.msgList.getNewsResMsg() == null){
    		AppCore.getDao().getDailyNewsDao().updateHomeStatus();
    	}
    	
    	//处理栏目信息
    	if(builder.msgList.getPlates() != null){
    		for(int i = 0; i < builder.msgList.getPlates().size(); i++){
    			PlateResMsg resMsg = (PlateResMsg)builder.msgList.getPlates().get(i);
    			Plate plate = AppCore.getDao().getPlateDao().findByServerId(resMsg.getSerId());
    			if(plate == null){
    				plate = new Plate();
    			}
    			plate.copyFromMsg(resMsg);
    			if(plate.getId() == 0){
    				AppCore.getDao().getPlateDao().save(plate);
    			}
    			else{
    				AppCore.getDao().getPlateDao().update(plate);
    			}
    		}
    	}
    	
    	//处理话题信息
    	AppCore.getDao().getTopicDao().updateTopicHomeStatus();
    	// The home status reset above runs on every successful reply, even one without hot topics.
    	totalTopicCounts = builder.msgList.getTotalTopicCounts();
    	if(builder.msgList.getHotTopics() != null){
    		for(int i = 0; i < builder.msgList.getHotTopics().size(); i++){
    			DownloadTopicResMsg topicResMsg = (DownloadTopicResMsg)builder.msgList.getHotTopics().get(i);
    			Topic topic = AppCore.getDao().getTopicDao().findTopicByServerId(topicResMsg.getSerId());
    			if(topic == null){
    				topic = new Topic(); 
    			}
    			//将resMsg中的topic的所有信息set到topic中
    			topic.copyFromMsg(topicResMsg);
    			int topicId;
    			if(topic.getId() == 0){
    				topicId = AppCore.getDao().getTopicDao().saveTopic(topic);
    			}
    			else{
    				topicId = topic.getId();
    				AppCore.getDao().getTopicDao().updateTopic(topic);
    				AppCore.getDao().getTopicDao().removePhotosByTopic(topic.getId());
    			}
    			// Example: hot topics with timestamps 500, 480 and 450 give currTopicTimestamp 501
    			// and nextTopicTimestamp 450. A single topic at 500 gives 501 and 500.
    			if(i == 0){
    				currTopicTimestamp = topicResMsg.getTimestamp()+1;
    			}
    			if(i == builder.msgList.getHotTopics().size() - 1){
    				nextTopicTimestamp = topicResMsg.getTimestamp();
    			}

    			for(int j = 0; j < topicResMsg.getPhotos().size(); j++){
    				DownloadTopicPhotoResMsg photoMsg = (DownloadTopicPhotoResMsg)topicResMsg.getPhotos().get(j);
    				TopicPhoto photo = new TopicPhoto();
    				photo.copyFromMsg(photoMsg);
    				photo.setTopicId(topicId);
    				AppCore.getDao().getTopicDao().saveTopicPhoto(photo);
    			}
    			
    			
    		}
    	}
    	// The server timestamp is stored only after all sections are written; it is 0 if the reply
    	// had no field 10.
    	AppCore.getDao().getUserInfoDao().set(UserManager.LASTUPDATEHOMEPAGETIMER_KEY, builder.msgList.getTimestamp());
    	
    	netCallback.onResponse(code, subCode, msg, this);
	}
}
