/*
 * Sends a nickname change to the server and, on success, saves the server's timestamp in the local
 * user-info store. The constructor puts the nickname into the request packet of this poster's own
 * ModifyNicknameReqResp. post then only stores the callback and passes that same request/response
 * pair to doPost, with this poster as the listener. The reply comes back through send, which
 * parses the body only when errorCode and netCode are both zero and always reports to the stored
 * callback.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.UserManager;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.INetwork;
import com.lormezo.phone.android.growing.network.IReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.network.protocal.ResponsePacket;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.NetResponseListener;
import com.lormezo.phone.android.growing.other.PosterStatus;

import java.io.IOException;

public class ModifyNicknamePoster extends BaseNetPoster implements NetResponseListener {
	
	private String nickname;
	/**
	 * Holds the outgoing request packet, filled in by the constructor, and the response packet
	 * read in send, so each poster instance serves one exchange.
	 */
	private IReqResp reqResp=new ModifyNicknameReqResp();
	/**
	 * Set by post; send calls it with no null check, so post must run before any reply is
	 * delivered.
	 */
	public NetCallback callback;
	public ModifyNicknamePoster(String nickname) {
		super();
		this.nickname=nickname;
		BufferDataMsg request = new BufferDataMsg();
		ModifyNicknameMsg msg=new ModifyNicknameMsg();
		msg.setNickname(nickname);
		request.setBufferCopy(msg.toByteArray());
    	RequestPacket requestPacket = (RequestPacket) reqResp.getProtocol();
    	requestPacket.request.setData(request);
	}
	@Override
	public final int getType() {
		return NetConstants.MODIFYNICKNAME_NETTYPE;
	}
	@Override
	public int post(INetwork network, NetCallback nc) {
		callback=nc;
		return doPost(network, reqResp, this);
	}
	@Override
	public final void send(int httpCode, int errorCode, int netCode, String netString, IReqResp reqResp, byte[] reqData) 
	{
		if (errorCode==0&&netCode==0)
		{
			// Reads from this.reqResp, the pair built in the constructor, not from the reqResp
			// parameter.
			BufferDataMsg userInfoRes=((ResponsePacket)this.reqResp.getResponseProtocol()).response.getData();
			UserInfoResMsg msg=null;
			if (userInfoRes!=null&&userInfoRes.isAvail())
			{
				try {
					// On an IOException msg stays null, so the timestamp is not saved but the
					// callback still gets the success codes.
					msg=UserInfoResMsg.createFrom(userInfoRes.getBuffer().getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (msg!=null)
				{
					AppCore.getDao().getUserInfoDao().set(UserManager.TIMESTAMP_KEY, msg.getTimestamp());
				}
			}
			callback.onResponse(errorCode, netCode, netString, ModifyNicknamePoster.this);
		}else
		{
			callback.onResponse(errorCode, netCode, netString, ModifyNicknamePoster.this);
		}
	}
	@Override
	protected final PosterStatus checkStatus(IReqResp reqResp) {
		return PosterStatus.RUNNING;
	}
	@Override
	protected final int getMaxAttempts() {
		return 3;
	}

}
