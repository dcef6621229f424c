/*
 * Sends a keyword search for topics to the server and stores the matching topics locally. The
 * constructor encodes the keyword and page into the request packet of a SearchSnsReqResp. post
 * hands that packet to the base class with this object as the response handler, and send runs when
 * the reply arrives. On success send merges each returned topic and its photos into the topic
 * store and keeps the result list and total for the caller. On success or failure it then reports
 * through the callback given to post.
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
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.persistence.bean.TopicPhoto;

import java.util.ArrayList;
import java.util.List;

public class SearchSnsPoster extends BaseNetPoster implements NetResponseHandler {
	public NetCallback callback;
	private String keyword;
	private int page;
	/**
	 * Total match count reported by the server; it stays 0 until a successful reply is handled.
	 */
	private int totalCounts;
	private IReqResp reqResp;
	/**
	 * Null until send handles a successful reply; after that it holds the Topic rows for this page
	 * in the order the server sent them.
	 */
	private List topics;

	public SearchSnsPoster(String keyword, int page) {
		this.keyword = keyword;
		this.page = page;

		reqResp = new SearchSnsReqResp();
		BufferDataMsg buf = new BufferDataMsg();
		SearchSnsMsg msg = new SearchSnsMsg();
		msg.setKeyword(keyword);
		msg.setPage(page);
		buf.setBufferCopy(msg.toByteArray());
		// The encoded search is attached to the packet owned by reqResp, so post must send this
		// same reqResp for the keyword and page to reach the server.
		RequestPacket rp = (RequestPacket) reqResp.getProtocol();
		rp.request.setData(buf);
	}

	@Override
	public final int getType() {
		return NetConstants.SEARCHSNS_NETTYPE;
	}

	@Override
	public int post(INetwork net, NetCallback callback) {
		// Stored before posting because send calls it on both success and failure.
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

	public List getTopics() {
		return topics;
	}

	public int getPage() {
		return page;
	}

	@Override
	public final void send(int type, int status, int revStatus, String msg,
			IReqResp request, byte[] data) {
		// Both the transport status and the server status must be 0; otherwise nothing is stored,
		// topics keeps its previous value, and the callback receives the failing codes.
		if (status == 0 && revStatus == 0) {
			SearchSnsResMsgBuilder builder = (SearchSnsResMsgBuilder) request.getResponseProtocol();
			totalCounts = builder.msgList.getTotalCounts();
			topics = new ArrayList();
			if (builder.msgList.getDatas() != null) {
				for (int i = 0; i < builder.msgList.getDatas().size(); i++) {
					DownloadTopicResMsg msg2 = (DownloadTopicResMsg) builder.msgList
							.getDatas().get(i);
					Topic topic = AppCore.getDao().getTopicDao()
							.findTopicByServerId(msg2.getSerId());
					if (topic == null) {
						topic = new Topic();
					}
					topic.copyFromMsg(msg2);
					int topicId = 0;
					// A zero id marks a topic not yet in the store, so it is saved and takes the
					// new id. A stored topic is updated and its old photos are removed, so the
					// loop below replaces them rather than adding duplicates.
					if (topic.getId() == 0) {
						topicId = AppCore.getDao().getTopicDao()
								.saveTopic(topic);
						topic.setId(topicId);
					} else {
						topicId = topic.getId();
						AppCore.getDao().getTopicDao().updateTopic(topic);
						AppCore.getDao().getTopicDao()
								.removePhotosByTopic(topic.getId());
					}

					for (int j = 0; j < msg2.getPhotos().size(); j++) {
						DownloadTopicPhotoResMsg msg3 = (DownloadTopicPhotoResMsg) msg2
								.getPhotos().get(j);
						TopicPhoto photo = new TopicPhoto();
						photo.copyFromMsg(msg3);
						photo.setTopicId(topicId);
						AppCore.getDao().getTopicDao().saveTopicPhoto(photo);
					}

					topics.add(topic);
				}
			}
			callback.onResponse(status, revStatus, msg, this);
		} else {
			callback.onResponse(status, revStatus, msg, this);
		}
	}
}
