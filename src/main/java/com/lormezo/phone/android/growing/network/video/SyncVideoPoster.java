/*
 * Sends age, timestamp and a recommend flag, then writes the videos in the reply to local storage.
 * The constructor serializes the three inputs into a SyncVideoMsg inside the request packet of a
 * SyncVideoReqResp. post stores the callback and calls doPost, which later hands the reply to
 * send. send reads the parsed list from the builder and stores the recommended videos. It then
 * stores the listed videos and fills totalCounts, maxAge, nextTimestamp and infos before calling
 * the callback.
 */
package com.lormezo.phone.android.growing.network.video;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.INetwork;
import com.lormezo.phone.android.growing.network.IReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.NetResultListener;
import com.lormezo.phone.android.growing.other.PosterStatus;
import com.lormezo.phone.android.growing.persistence.bean.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class SyncVideoPoster extends BaseNetPoster implements NetResultListener {

	private int age;
	private long timestamp;
	private boolean needRecommend;

	private int totalCounts;
	private int maxAge;
	private long nextTimestamp;

	private List infos;

	public NetCallback callback;

	private IReqResp reqResp;

	public SyncVideoPoster(int age, long timestamp, boolean needRecommend) {
		this.age = age;
		this.timestamp = timestamp;
		this.needRecommend = needRecommend;

		reqResp = new SyncVideoReqResp();

		BufferDataMsg msg = new BufferDataMsg();
		SyncVideoMsg buffer = new SyncVideoMsg();
		buffer.setAge(age);
		buffer.setTimestamp(timestamp);
		// The boolean is sent as 1 or 0 because the message field is written as an enum.
		buffer.setNeedRecommend(needRecommend == true ? 1 : 0);
		msg.setBufferCopy(buffer.toByteArray());

		RequestPacket packet = (RequestPacket) reqResp.getProtocol();
		packet.request.setData(msg);
	}

	@Override
	public int post(INetwork network, NetCallback mcallback) {
		this.callback = mcallback;
		return doPost(network, reqResp, this);
	}

	@Override
	protected final PosterStatus checkStatus(IReqResp respReqResp) {
		return PosterStatus.RUNNING;
	}

	@Override
	public final int getType() {
		return NetConstants.SYNCVIDEO_NETTYPE;
	}

	@Override
	protected final int getMaxAttempts() {
		return 3;
	}

	public int getTotalCounts() {
		return totalCounts;
	}

	public int getMaxAge() {
		return maxAge;
	}

	public long getNextTimestamp() {
		return nextTimestamp;
	}

	public List getInfos() {
		return infos;
	}

	@Override
	public final void send(int scode, int serrorCode, int msgId,String logoText, IReqResp reqResp, byte[] payload) {
		// The reply is read only when both codes are zero; otherwise every result field keeps its
		// previous value and the callback still fires.
		if (serrorCode == 0 && msgId == 0) {
			SyncVideoResMsgBuilder builder = (SyncVideoResMsgBuilder) reqResp.getResponseProtocol();

			this.totalCounts = builder.msgList.getTotalCount();
			this.maxAge = builder.msgList.getMaxAge();

			// When recommendations were asked for, updateRecommendStatus runs before the
			// recommends loop. Any change it makes to stored rows therefore comes before
			// copyFromMsg writes the new recommends.
			if (this.needRecommend) {
				AppCore.getDao().getVideoInfoDao().updateRecommendStatus();
			}

			if (builder.msgList.getRecommends() != null) {
				for (int i = 0; i < builder.msgList.getRecommends().size(); i++) {
					VideoResMsg msg = (VideoResMsg) builder.msgList.getRecommends().get(i);

					VideoInfo mv = AppCore.getDao().getVideoInfoDao().findByServerId(msg.getSerId());
					// Recommends are copied and written whatever their stored timestamp. They are
					// not added to infos, and the id returned by save is not set here.
					if (mv == null) {
						mv = new VideoInfo();
					}

					mv.copyFromMsg(msg);

					if (mv.getId() == 0) {
						AppCore.getDao().getVideoInfoDao().save(mv);
					} else {
						AppCore.getDao().getVideoInfoDao().update(mv);
					}
				}
			}

			this.infos = new ArrayList();

			if (builder.msgList.getInfos() != null) {
				for (int i = 0; i < builder.msgList.getInfos().size(); i++) {
					VideoResMsg msg = (VideoResMsg) builder.msgList.getInfos()
							.get(i);

					VideoInfo mv = AppCore.getDao().getVideoInfoDao().findByServerId(msg.getSerId());
					// Listed videos are written only when new or when their timestamp differs.
					// Records whose timestamp matches go into infos unchanged.
					if (mv == null || mv.getTimestamp() != msg.getTimestamp()) {
						if (mv == null) {
							mv = new VideoInfo();
						}

						mv.copyFromMsg(msg);

						if (mv.getId() == 0) {
							int id = AppCore.getDao().getVideoInfoDao().save(mv);
							mv.setId(id);
						} else {
							AppCore.getDao().getVideoInfoDao().update(mv);
						}
					}

					// nextTimestamp takes the timestamp of the last listed video; with three infos
					// it is the third's. With no infos it keeps its previous value, zero at first.
					if (i == builder.msgList.getInfos().size() - 1) {
						this.nextTimestamp = mv.getTimestamp();
					}
					this.infos.add(mv);
				}
			}

			this.callback.onResponse(serrorCode, msgId, logoText, this);
		} else {
			this.callback.onResponse(serrorCode, msgId, logoText, this);
		}
	}
}
