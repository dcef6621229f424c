/*
 * Fetches a page of attention entries and turns them into Member objects. The constructor encodes
 * the type, timestamp and uin into a UserAttentionMsg and attaches the bytes to the request packet
 * of a fresh UserAttentionReqResp, so the request is fixed once the poster is built. post keeps
 * the callback and hands the request to doPost with this poster as listener; the result comes back
 * through send. On success, send reads the SyncAttentionResMsgBuilder and fills the member list,
 * the total count and the page timestamps before the callback fires, so the getters are meaningful
 * only after onResponse.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.INetwork;
import com.lormezo.phone.android.growing.network.IReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.other.NetResultListener;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.PosterStatus;
import com.lormezo.phone.android.growing.persistence.bean.Member;

import java.util.ArrayList;
import java.util.List;

public class UserAttentionPoster extends BaseNetPoster implements NetResultListener
{
	/**
	 * Set only by post; send calls it on every path, so post must run before any response arrives.
	 */
	public NetCallback callback;

	private IReqResp reqResp;

	private int syncType;

	private int totalCounts;

	/**
	 * currTimestamp and nextTimestamp change only when a successful response carries at least one
	 * entry; otherwise they keep their previous values, starting at 0.
	 */
	private long timestamp, currTimestamp, nextTimestamp;

	private String uin;

	/**
	 * Raw list of Member objects; it stays null until the first successful response and is
	 * replaced on each later one.
	 */
	private List members;

	public UserAttentionPoster(int type, long timestamp, String uin)
	{
		this.timestamp = timestamp;
		this.syncType = type;
		this.uin = uin;
		reqResp = new UserAttentionReqResp();
		BufferDataMsg dataMsg = new BufferDataMsg();
		UserAttentionMsg msg = new UserAttentionMsg();
		msg.setTimestamp(timestamp);
		msg.setType(type);
		msg.setUin(uin);
		dataMsg.setBufferCopy(msg.toByteArray());
		RequestPacket packet = (RequestPacket)reqResp.getProtocol();
		packet.request.setData(dataMsg);
	}

	@Override
	public int post(INetwork network, NetCallback callback)
	{
		this.callback = callback;
		return doPost(network, reqResp, this);
	}

	@Override
	protected final PosterStatus checkStatus(IReqResp owner)
	{
		return PosterStatus.RUNNING;
	}

	@Override
	public final int getType()
	{
		return NetConstants.USERATTENTION_NETTYPE;
	}

	@Override
	protected final int getMaxAttempts()
	{
		return 3;
	}

	public int getTotalCounts()
	{
		return totalCounts;
	}

	public long getCurrTimestamp()
	{
		return currTimestamp;
	}

	public long getNextTimestamp()
	{
		return nextTimestamp;
	}

	public List getMembers()
	{
		return members;
	}

	@Override
	public final void send(int type,
			int responseType,
			int code,
			String message,
			IReqResp owner,
			byte[] bytes)
	{
		// Only a pair of zeros counts as success; any other pair skips parsing and passes the
		// values straight to the callback, leaving the previous results untouched.
		if (responseType == 0 && code == 0)
		{
			SyncAttentionResMsgBuilder builder = (SyncAttentionResMsgBuilder)owner.getResponseProtocol();
			this.totalCounts = builder.msgList.getTotalCount();
			// A null data list still yields an empty, non-null members list, while totalCounts is
			// taken from the response either way.
			members = new ArrayList();
			if (builder.msgList.getDatas() != null)
				for (int i = 0; i < builder.msgList.getDatas().size(); i++)
				{
					SnsFansResMsg resMsg = (SnsFansResMsg)builder.msgList.getDatas().get(i);
					Member member = new Member();
					member.setUsername(resMsg.getUsername());
					member.setNickname(resMsg.getNickname());
					member.setAvatarUrl(resMsg.getAvatarUrl());
					member.setTopicTitle(resMsg.getTopicTitle());
					member.setStatus(resMsg.getAttenType());
					if (i == 0)
					{
						// The first entry sets currTimestamp one past its own timestamp and the
						// last entry sets nextTimestamp; for entries stamped 500, 420 and 300 that
						// gives 501 and 300, and a single entry stamped 500 gives 501 and 500.
						currTimestamp = resMsg.getTimestamp() + 1;
					}
					if (i == builder.msgList.getDatas().size() - 1)
					{
						nextTimestamp = resMsg.getTimestamp();
					}
					members.add(member);
				}
			callback.onResponse(responseType, code, message, this);
		}
		else
		{
			callback.onResponse(responseType, code, message, this);
		}
	}
}
