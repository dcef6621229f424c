/*
 * Fetches daily news items changed since a timestamp and mirrors them into the local news store.
 * The constructor encodes the timestamp into the request packet, and post sends it with this
 * object as the handler. send processes a successful reply before it calls the callback. Each item
 * with status bit 0 clear is deleted locally, and every other item is saved or updated and counted
 * as valid.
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
import com.lormezo.phone.android.growing.persistence.bean.DailyNews;

public class SyncDailyNewsPoster extends BaseNetPoster implements NetResponseHandler {
	public NetCallback callback;
	private long timestamp;
	private long nextTimestamp;
	private long currTimestamp;
	private int totalCounts;
	/**
	 * Number of items in the last reply with status bit 0 set; it is reset to 0 on each successful
	 * reply.
	 */
	private int validCounts;
	private IReqResp reqResp;

	public SyncDailyNewsPoster(long timestamp) {
		this.timestamp = timestamp;

		reqResp = new SyncDailyNewsReqResp();
		BufferDataMsg buf = new BufferDataMsg();
		SyncDailyNewsMsg msg = new SyncDailyNewsMsg();
		msg.setTimestamp(timestamp);

		buf.setBufferCopy(msg.toByteArray());
		RequestPacket rp = (RequestPacket) reqResp.getProtocol();
		rp.request.setData(buf);
	}

	@Override
	public final int getType() {
		return NetConstants.SYNCDAILYNEWS_NETTYPE;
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

	public int getValidCounts() {
		return validCounts;
	}

	public long getCurrTimestamp() {
		return currTimestamp;
	}

	public long getNextTimestamp() {
		return nextTimestamp;
	}

	@Override
	public final void send(int type, int status, int revStatus, String msg,
			IReqResp request, byte[] data) {
		if (status == 0 && revStatus == 0) {
			SyncDailyNewsResMsgBuilder builder = (SyncDailyNewsResMsgBuilder) request
					.getResponseProtocol();
			totalCounts = builder.msgList.getTotalCount();

			validCounts = 0;
			if (builder.msgList.getDatas() != null) {
				for (int i = 0; i < builder.msgList.getDatas().size(); i++) {
					DailyNewsResMsg msg2 = (DailyNewsResMsg) builder.msgList
							.getDatas().get(i);
					DailyNews dailyNews = AppCore.getDao().getDailyNewsDao()
							.findByServerId(msg2.getSerId());
					// Example: items with status 1, 0 and 3 give validCounts 2, and the second
					// item is removed if it was stored.
					if ((msg2.getStatus() & 0x001) == 0) {
						if (dailyNews != null) {
							AppCore.getDao().getDailyNewsDao().remove(dailyNews);
						}
					} else {
						// An item already stored with the same timestamp is left untouched but is
						// still counted as valid.
						if (dailyNews == null
								|| dailyNews.getTimestamp() != msg2.getTimestamp()) {
							if (dailyNews == null) {
								dailyNews = new DailyNews();
							}
							dailyNews.copyFromMsg(msg2);
							if (dailyNews.getId() == 0) {
								AppCore.getDao().getDailyNewsDao().save(dailyNews);
							} else {
								AppCore.getDao().getDailyNewsDao().update(dailyNews);
							}
						}

						validCounts++;
					}

					// Timestamps are taken from every item, removed ones included. The first
					// item's timestamp plus 1 becomes currTimestamp and the last item's timestamp
					// becomes nextTimestamp; an empty list leaves both unchanged.
					if (i == 0) {
						currTimestamp = msg2.getTimestamp() + 1;
					}
					if (i == builder.msgList.getDatas().size() - 1) {
						nextTimestamp = msg2.getTimestamp();
					}
				}
			}
			callback.onResponse(status, revStatus, msg, this);
		} else {
			callback.onResponse(status, revStatus, msg, this);
		}
	}
}
