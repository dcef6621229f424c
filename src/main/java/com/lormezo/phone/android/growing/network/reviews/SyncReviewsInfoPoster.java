/*
 * Builds and sends a review-info sync request carrying a sync type and a timestamp, then applies
 * the reply to local storage. The constructor encodes the request into the RequestPacket owned by
 * a SyncReviewsInfoReqResp, so the body is fixed before post is called. post stores the callback
 * and passes the pair to doPost with this object as the response handler. When send gets a success
 * code and the type is 1, it stores the returned photo URL and then inserts, updates or deletes
 * local notices matched by server id. Every path through send ends by reporting the codes to the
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
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.NetResponseHandler;
import com.lormezo.phone.android.growing.other.PosterStatus;
import com.lormezo.phone.android.growing.persistence.bean.ReviewsNotice;

public class SyncReviewsInfoPoster extends BaseNetPoster implements NetResponseHandler
{
	/**
	 * Sent in the request, and checked again in send: only the value 1 makes the reply be written
	 * to storage.
	 */
	private int syncType;
	private long timestamp;

	private IReqResp reqResp;

	public NetCallback callback;

	public SyncReviewsInfoPoster(int syncType, long timestamp)
	{
		super();
		this.syncType = syncType;
		this.timestamp = timestamp;
		reqResp = new SyncReviewsInfoReqResp();
		// The sync message is serialized once into a BufferDataMsg and attached to the packet from
		// getProtocol, so the body exists before post.
		BufferDataMsg msg = new BufferDataMsg();
		SyncReviewsInfoMsg vmsg = new SyncReviewsInfoMsg();
		vmsg.setType(syncType);
		vmsg.setTimestamp(timestamp);
		msg.setBufferCopy(vmsg.toByteArray());
		RequestPacket rpkt = (RequestPacket)reqResp.getProtocol();
		rpkt.request.setData(msg);
	}

	@Override
	public int post(INetwork netConn, NetCallback cb)
	{
		// The callback has to be stored before doPost, since send reports every outcome through
		// it.
		callback = cb;
		return doPost(netConn, reqResp, this);
	}

	@Override
	protected final PosterStatus checkStatus(IReqResp reqResp)
	{
		return PosterStatus.RUNNING;
	}

	@Override
	public final int getType()
	{
		return NetConstants.SYNCREVIEWSINFO_NETTYPE;
	}

	@Override
	protected final int getMaxAttempts()
	{
		return 3;
	}

	@Override
	public final void send(int type, int code, int subCode, String msg, IReqResp rr, byte[] data)
	{
		// Any nonzero code or subcode skips all storage work and is passed straight to the
		// callback.
		if (code != 0 || subCode != 0)
		{
			callback.onResponse(code, subCode, msg, this);
			return;
		}

		SyncReviewsInfoResMsgBuilder tmrm = (SyncReviewsInfoResMsgBuilder)rr.getResponseProtocol();
		if (syncType == 1)
		{
			// The photo URL is stored under a fixed user-info key whether or not any notices
			// follow.
			AppCore.getDao().getUserInfoDao().set(UserManager.GROWREVIEWSPHOTOURL_KEY, tmrm.msgList.getPhotoUrl());

			if (tmrm.msgList.getNotices() != null)
			{
				for (int i = 0; i < tmrm.msgList.getNotices().size(); i++)
				{
					ReviewsNoticeResMsg noticeMsg = (ReviewsNoticeResMsg)tmrm.msgList.getNotices().get(i);
					ReviewsNotice notice = AppCore.getDao().getReviewsNoticeDao().
					findByServerId(noticeMsg.getSerId());
					// bit 0 of the status marks a notice that is still valid; others are removed locally
					if ((noticeMsg.getStatus() & 0x0001) == 0)
					{
						if (notice != null)
						{
						AppCore.getDao().getReviewsNoticeDao().remove(notice);
						}
					}
					else
					{
						if (notice == null)
						{
							notice = new ReviewsNotice();
						}
						notice.copyFromMsg(noticeMsg);

						notice.setType(syncType);
						// An id of 0 marks a notice created just above and not yet stored, so it
						// is saved; a notice found by server id is updated instead.
						if (notice.getId() == 0)
						{
							AppCore.getDao().getReviewsNoticeDao().save(notice);
						}
						else
						{
							AppCore.getDao().getReviewsNoticeDao().update(notice);
						}
					}
				}
			}
		}

		callback.onResponse(code, subCode, msg, this);
	}
}
