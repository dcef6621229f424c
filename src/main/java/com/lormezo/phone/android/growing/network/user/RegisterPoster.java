/*
 * Registers an account from a mobile number, a verification code and a password, then sets the app
 * up for the uin the server returns. The constructor hashes the password and packs all three
 * values into the RegisterReqResp request, and post stores the callback and runs doPost. When the
 * reply is successful and parses, send saves the uin in config storage, opens the database for
 * that uin and writes the login record. It then saves the uin as the default in shared preferences
 * and queues a poster that writes the uin into the network config, and only after that tells the
 * callback.
 */
package com.lormezo.phone.android.growing.network.user;

import android.content.Context;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.tools.ApplicationContext;
import com.lormezo.phone.android.growing.core.tools.LocalProxyCallback;
import com.lormezo.phone.android.growing.core.tools.LocalProxyPoster;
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

/**
 * @description : 注册
 */
public class RegisterPoster extends BaseNetPoster implements NetResponseListener {

	/**
	 * Kept for send, which writes the mobile and the hashed password into the login record.
	 */
	private String mobile;
	private String passwd;
	private IReqResp reqResp=new RegisterReqResp();
	public NetCallback callback;
	public RegisterPoster(String mobile,String vcode,String passwd) {
		super();
		this.mobile=mobile;
		this.passwd=passwd;
		BufferDataMsg request = new BufferDataMsg();
		RegisterMsg msg=new RegisterMsg();
		msg.setMobile(mobile);
		msg.setVerifyCode(vcode);
		msg.setPassword(SdkUtil.md5Key(passwd));
		request.setBufferCopy(msg.toByteArray());
    	RequestPacket requestPacket = (RequestPacket) reqResp.getProtocol();
    	requestPacket.request.setData(request);
	}
	@Override
	public final int getType() {
		return NetConstants.REGISTER_NETTYPE;
	}
	@Override
	public int post(INetwork network, NetCallback nc) {
		callback=nc;
		return doPost(network, reqResp, this);
	}
	@Override
	public final void send(int httpCode, int errorCode, int netCode, String netString, IReqResp reqResp,byte[] reqData) 
	{
		if (errorCode == 0 && netCode == 0) {
			// Reads the reply from the pair created in the constructor, not from the parameter.
			BufferDataMsg callbackPacket = ((ResponsePacket) this.reqResp.getResponseProtocol()).response.getData();
			RegisterResMsg msg = null;
			if (callbackPacket != null && callbackPacket.isAvail()) {
				try {
					msg = RegisterResMsg.createFrom(callbackPacket.getBuffer().getBytes());
				} catch (IOException e) {
				}
			}
			// A missing body and a parse failure both leave msg null; the caller then gets -500 as
			// errorCode even though the transport reported success.
			if (msg == null) {
				callback.onResponse(-500, netCode, netString, this);
			} else {
				final String uin = msg.getUin();
				int status = msg.getStatus();
				long timestamp = msg.getTimestamp();
				AppCore.getConfigStorage().set(AppCore.CONFIG_UIN_KEY, uin);
				// Runs after the uin is saved to config and before getUserInfoDao is used, so the
				// login record is written to the database for this uin.
				AppCore.initDbWithUin(uin);
				// 将登陆信息写入数据库
				AppCore.getDao().getUserInfoDao().login(uin, mobile, SdkUtil.md5Key(passwd), status);
				ApplicationContext.getContext().getSharedPreferences("system_config_prefs", Context.MODE_PRIVATE)
						.edit().putString("default_uin", uin).commit();

				// The network object is not at hand here, so the config write is queued and done
				// in onNetworkReady; a null network skips it.
				AppCore.getNetQueue().offer(new LocalProxyPoster(new LocalProxyCallback() {
							@Override
							public void onNetworkReady(INetwork network) {
								if (network != null) {
									network.getConfig().store("", uin);
								}
							}
						}));
				callback.onResponse(errorCode, netCode, netString, this);
			}
		} else {
			callback.onResponse(errorCode, netCode, netString, this);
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
