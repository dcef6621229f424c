/*
 * Sends a password change and, when the server accepts it, updates the stored password hash and
 * timestamp. The constructor hashes both passwords with SdkUtil.md5Key and packs them into the
 * request of this poster's own ModifyPasswdReqResp. post stores the callback and passes that pair
 * to doPost with this poster as the listener. send handles the reply, changes local data only when
 * both codes are zero, and always reports through the stored callback.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.UserManager;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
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

public class ModifyPasswdPoster extends BaseNetPoster implements NetResponseListener{
	
	private String oldPasswd;
	/**
	 * Kept so send can store the hash of the new password; oldPasswd is read only in the
	 * constructor.
	 */
	private String newPasswd;
	private IReqResp reqResp=new ModifyPasswdReqResp();
	/**
	 * Assigned in post and used unchecked in send, so post has to come first.
	 */
	public NetCallback callback;
	public ModifyPasswdPoster(String oldPasswd,String newPasswd) {
		super();
		this.oldPasswd=oldPasswd;
		this.newPasswd=newPasswd;
		BufferDataMsg request = new BufferDataMsg();
		ModifyPasswdMsg msg=new ModifyPasswdMsg();
		msg.setOldPasswd(SdkUtil.md5Key(oldPasswd));
		msg.setNewPasswd(SdkUtil.md5Key(newPasswd));
		request.setBufferCopy(msg.toByteArray());
    	RequestPacket requestPacket = (RequestPacket) reqResp.getProtocol();
    	requestPacket.request.setData(request);
	}
	@Override
	public final int getType() {
		return NetConstants.MODIFYPASSWD_NETTYPE;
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
			// Reads the reply from the pair created in the constructor.
			BufferDataMsg userInfoRes=((ResponsePacket)this.reqResp.getResponseProtocol()).response.getData();
			UserInfoResMsg msg=null;
			if (userInfoRes!=null&&userInfoRes.isAvail())
			{
				try {
					msg=UserInfoResMsg.createFrom(userInfoRes.getBuffer().getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Runs whenever an available response body came back, even if parsing it failed,
				// so the password hash can change while the timestamp stays the same.
				AppCore.getDao().getUserInfoDao().set(UserManager.PASSWORD_KEY, SdkUtil.md5Key(newPasswd));
				if (msg!=null)
				{
					AppCore.getDao().getUserInfoDao().set(UserManager.TIMESTAMP_KEY, msg.getTimestamp());
				}
			}
			callback.onResponse(errorCode, netCode, netString, ModifyPasswdPoster.this);
		}else
		{
			callback.onResponse(errorCode, netCode, netString, ModifyPasswdPoster.this);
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
