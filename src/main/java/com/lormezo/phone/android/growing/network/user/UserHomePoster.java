/*
 * Loads a user's home profile and merges it into the local member store. The constructor encodes
 * uin, utype and timestamp into a UserHomeMsg and attaches it to the request packet of a
 * UserHomeReqResp. post keeps the callback and passes the request to doPost with this poster as
 * listener. On success, send decodes the response data as a UserHomeResMsg and copies its profile
 * fields onto the stored Member for uin, saving or updating it through the member DAO before
 * notifying the callback.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.INetwork;
import com.lormezo.phone.android.growing.network.IReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.network.protocal.ResponsePacket;
import com.lormezo.phone.android.growing.other.NetResultListener;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.PosterStatus;
import com.lormezo.phone.android.growing.persistence.bean.Member;

import java.io.IOException;

public class UserHomePoster extends BaseNetPoster implements NetResultListener
{
	/**
	 * Assigned in post and called unconditionally by send, so post has to come first.
	 */
	public NetCallback callback;
	
	private IReqResp reqResp;

	private int utype;

	private long timestamp;

	private String uin;

	public UserHomePoster(String uin, int utype, long timestamp)
	{
		reqResp = new UserHomeReqResp();
		this.uin = uin;
		this.utype = utype;
		this.timestamp = timestamp;
		BufferDataMsg dataMsg = new BufferDataMsg();
		UserHomeMsg msg = new UserHomeMsg();
		msg.setUin(uin);
		msg.setType(utype);
		msg.setTimestamp(timestamp);
		dataMsg.setBufferCopy(msg.toByteArray());
		RequestPacket packet = (RequestPacket)reqResp.getProtocol();
		packet.request.setData(dataMsg);
	}

	@Override
	public final int getType()
	{
		return NetConstants.USERHOME_NETTYPE;
	}

	@Override
	protected final PosterStatus checkStatus(IReqResp owner)
	{
		return PosterStatus.RUNNING;
	}

	@Override
	protected final int getMaxAttempts()
	{
		return 3;
	}
	
	@Override
	public int post(INetwork network,NetCallback callback)
	{
		this.callback = callback;
		return doPost(network, reqResp, this);
	}
	
	@Override
	public final void send(int type,
			int responseType,
			int code,
			String message,
			IReqResp owner,
			byte[] bytes)
	{
		// The success branch runs only when responseType and code are both 0; otherwise nothing is
		// parsed or stored.
		if (responseType == 0 && code == 0)
		{
			UserHomeResMsg resMsg = null;
			// Reads from this poster's own reqResp field, not from the owner argument passed in.
			ResponsePacket resPacket = (ResponsePacket)reqResp.getResponseProtocol();
			BufferDataMsg dataMsg = resPacket.response.getData();
			// Missing or unavailable data skips the store update, yet the callback below still
			// reports the success codes.
			if (dataMsg != null && dataMsg.isAvail())
			{
				try
				{
					resMsg = UserHomeResMsg.createFrom(dataMsg.getBuffer().getBytes());
				}
				catch (IOException e)
				{
					// A parse failure is only printed; resMsg stays null and the callback still
					// fires.
					e.printStackTrace();
				}
				// A response that failed to parse leaves the stored member untouched
				if (resMsg != null)
				{
					// The member is keyed by the same uin that went into the request; if none is
					// found, a new one is built with that username.
					Member member = AppCore.getDao().getMemberDao().findByUsername(uin);
					if (member == null)
					{
						member = new Member();
						member.setUsername(uin);
					}
					member.setNickname(resMsg.getNickname());
					member.setAvatarUrl(resMsg.getAvatarUrl());
					member.setFansCount(resMsg.getFansCount());
					member.setAttenCount(resMsg.getAttenCount());
					// The attention type is ORed into the existing status, so bits already set are
					// kept: a stored status of 1 with an attenType of 2 becomes 3, and this path
					// never clears a bit.
					member.setStatus(member.getStatus() | (resMsg.getAttenType()));
					// The choice between save and update rests only on the id: 0 saves, any other
					// value updates.
					if (member.getId() == 0)
					{
						AppCore.getDao().getMemberDao().save(member);
					}
					else
					{
						AppCore.getDao().getMemberDao().update(member);
					}
				}
			}
			callback.onResponse(responseType, code, message, this);
		}
		else
		{
			callback.onResponse(responseType, code, message, this);
		}
	}
}
