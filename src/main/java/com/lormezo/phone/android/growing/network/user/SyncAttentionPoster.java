/*
 * Fetches one page of attention or fan entries and merges them into the local member table. The
 * constructor sends the sync type, a starting timestamp and a keyword through its own
 * SyncAttentionReqResp, and post stores the callback and runs doPost. On success send walks the
 * returned list, finds or creates a Member for each username, then saves or updates it. It also
 * gathers the total count, the members and two paging timestamps, which the caller reads through
 * the getters after the callback fires.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.INetwork;
import com.lormezo.phone.android.growing.network.IReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.NetResponseListener;
import com.lormezo.phone.android.growing.other.PosterStatus;
import com.lormezo.phone.android.growing.persistence.bean.Member;

import java.util.ArrayList;
import java.util.List;

/**
 * @description :  关注他的人(fans),他关注的人（attention）
 */
public class SyncAttentionPoster extends BaseNetPoster implements NetResponseListener{
	public NetCallback callback;
	private long timestamp;
	private int syncType;
	private String keyword;
	/**
	 * Assigned only in a successful send, so it stays null and totalCounts stays 0 until the
	 * callback reports success.
	 */
	private List members;
	private int totalCounts;
	private long currTimestamp;//拉取数据后，得到的最新时间戳
	private long nextTimestamp;//拉取回来时间戳中的最旧时间戳
	private IReqResp reqResp;
	public SyncAttentionPoster(int syncType,long timestamp,String keyword) {
		super();
		this.timestamp=timestamp;
		this.syncType=syncType;
		this.keyword=keyword;
		reqResp=new SyncAttentionReqResp();
		BufferDataMsg request = new BufferDataMsg();
		SyncAttentionMsg msg=new SyncAttentionMsg();
		msg.setTimestamp(timestamp);
		msg.setType(syncType);
		msg.setKeyword(keyword);
		request.setBufferCopy(msg.toByteArray());
    	RequestPacket requestPacket = (RequestPacket) reqResp.getProtocol();
    	requestPacket.request.setData(request);
	}

	@Override
	public int post(INetwork network, NetCallback nc) {
		callback=nc;
		return doPost(network, reqResp, this);
	}
	@Override
	protected final PosterStatus checkStatus(IReqResp reqResp) {
		return PosterStatus.RUNNING;
	}
	@Override
	public final int getType() {
		return NetConstants.SYNCATTENTION_NETTYPE;
	}
	@Override
	protected final int getMaxAttempts() {
		return 3;
	}
	public int getTotalCounts() {
		return totalCounts;
	}
	public long getCurrTimestamp() {
		return currTimestamp;
	}
	public long getNextTimestamp() {
		return nextTimestamp;
	}
	public List getMembers() {
		return members;
	}
	@Override
	public final void send(int httpCode, int errorCode, int netCode, String netString, IReqResp reqResp, byte[] reqData) 
	{
		if (errorCode==0&&netCode==0)
		{
			// Uses the reqResp parameter here, so the cast holds only when doPost hands back the
			// SyncAttentionReqResp built in the constructor.
			SyncAttentionResMsgBuilder resBuilder=(SyncAttentionResMsgBuilder) reqResp.getResponseProtocol();
			totalCounts=resBuilder.msgList.getTotalCount();
			members=new ArrayList();
			if (resBuilder.msgList.getDatas()!=null)
			{
				for (int i=0;i<resBuilder.msgList.getDatas().size();i++)
				{
					SnsFansResMsg snsFansResMsg=(SnsFansResMsg) resBuilder.msgList.getDatas().get(i);
					Member member=AppCore.getDao().getMemberDao().findByUsername(snsFansResMsg.getUsername());
					if (member==null)
					{
						member=new Member();
					}
					member.setUsername(snsFansResMsg.getUsername());
					member.setNickname(snsFansResMsg.getNickname());
					member.setAvatarUrl(snsFansResMsg.getAvatarUrl());
					member.setTopicTitle(snsFansResMsg.getTopicTitle());
					// Type 1 sets attenDate and calls attentionTa, type 2 sets fansDate and calls
					// fansMe; any other value updates only the profile fields.
					if (syncType==1)
					{
						member.setAttenDate(snsFansResMsg.getTimestamp());
						member.attentionTa();
					}else if (syncType==2)
					{
						member.setFansDate(snsFansResMsg.getTimestamp());
						member.fansMe();
					}
					// An id of 0 is taken to mean the member is not stored yet, so it is inserted
					// and gets the returned id; any other id updates the existing row.
					if (member.getId()==0)
					{
						int memberId=AppCore.getDao().getMemberDao().save(member);
						member.setId(memberId);
					}else
					{
						AppCore.getDao().getMemberDao().update(member);
					}
					// The first entry's timestamp plus one becomes currTimestamp and the last
					// entry's becomes nextTimestamp; entries at 500, 400 and 300 give 501 and 300.
					// An empty list leaves both at their earlier values.
					if (i==0)
					{
						currTimestamp=snsFansResMsg.getTimestamp()+1;
					}
					if (i==resBuilder.msgList.getDatas().size()-1)
					{
						nextTimestamp=snsFansResMsg.getTimestamp();
					}
					members.add(member);
				}
			}
			callback.onResponse(errorCode, netCode, netString, SyncAttentionPoster.this);
		}else
		{
			callback.onResponse(errorCode, netCode, netString, SyncAttentionPoster.this);
		}
	}
}
