/*
 * Builds and sends a growth-record sync request for a child identified by its server id, then
 * writes the returned daily records locally. The constructor encodes the sync type and child id
 * into the packet of a SyncReviewsRecordReqResp, and post stores the callback before handing off
 * to doPost. When send gets a success code and the type is 1, it looks up the local child. For
 * each returned record it finds or creates a DailyData by server id, copies the fields over, links
 * it to the child's local id and saves or updates it. Every path through send ends at the
 * callback.
 */
package com.lormezo.phone.android.growing.network.reviews;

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
import com.lormezo.phone.android.growing.persistence.bean.Child;
import com.lormezo.phone.android.growing.persistence.bean.DailyData;

public class SyncReviewsRecordPoster extends BaseNetPoster implements NetResponseHandler
{
	private int syncType;
	/**
	 * Server-side child id: sent in the request, and used in send to find the local child whose
	 * local id goes onto each record.
	 */
	private long childId;

	private IReqResp reqResp;

	public NetCallback callback;

	public SyncReviewsRecordPoster(int syncType, long childId)
	{
		super();
		this.syncType = syncType;
		this.childId = childId;
		reqResp = new SyncReviewsRecordReqResp();
		BufferDataMsg msg = new BufferDataMsg();
		SyncReviewsRecordMsg vmsg = new SyncReviewsRecordMsg();
		vmsg.setType(syncType);
		vmsg.setChildId(childId);
		msg.setBufferCopy(vmsg.toByteArray());
		RequestPacket rpkt = (RequestPacket)reqResp.getProtocol();
		rpkt.request.setData(msg);
	}

	@Override
	public int post(INetwork netConn, NetCallback cb)
	{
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
		return NetConstants.SYNCREVIEWSRECORD_NETTYPE;
	}

	@Override
	protected final int getMaxAttempts()
	{
		return 3;
	}

	@Override
	public final void send(int type, int code, int subCode, String msg, IReqResp rr, byte[] data)
	{
		// A nonzero code or subcode skips all storage work and goes straight to the callback.
		if (code != 0 || subCode != 0)
		{
			callback.onResponse(code, subCode, msg, this);
			return;
		}

		SyncReviewsRecordResMsgBuilder tmrm = (SyncReviewsRecordResMsgBuilder)rr.getResponseProtocol();
		if (syncType == 1)
		{
			// Looked up once before the loop, so every record in this reply gets the same local
			// child id.
			Child child = AppCore.getDao().getChildDao().findByServerId(childId);

			if (tmrm.msgList.getDatas() != null)
			{
				for (int i = 0; i < tmrm.msgList.getDatas().size(); i++)
				{
					GrowupReviewsMsg gmsg = (GrowupReviewsMsg)tmrm.msgList.getDatas().get(i);
					DailyData data1 = AppCore.getDao().getDailyDataDao().findByServerId(gmsg.getSerId());
					if (data1 == null)
					{
						data1 = new DailyData();
					}

					data1.setServerId(gmsg.getSerId());
					data1.setChildId(child.getId());
					data1.setAnalysisAge(gmsg.getAnalysisAge());
					data1.setAnalysisiDate(gmsg.getAnalysisiDate());
					data1.setDayOfLife(gmsg.getDayOfLife());
					data1.setAgeInDays(gmsg.getAgeInDays());
					data1.setAgeInCorrDays(gmsg.getAgeInCorrDays());
					data1.setByWeight(gmsg.getByWeight());
					// The record values arrive as one string, and DailyData parses that string
					// into its own fields.
					data1.parseDataFromStr(gmsg.getDatas());

					// An id of 0 marks a record created just above, so it is saved; a record found
					// by server id is updated.
					if (data1.getId() == 0)
					{
						AppCore.getDao().getDailyDataDao().save(data1);
					}
					else
					{
						AppCore.getDao().getDailyDataDao().update(data1);
					}
				}
			}
		}
		callback.onResponse(code, subCode, msg, this);
	}
}
