/*
 * Sends an external login request and, when the server answers with a login result, records the
 * returned uin locally. The constructor packs the login id, token, expiration date and login type
 * into an ExterLoginMsg. It copies that message's bytes into a BufferDataMsg and sets it as the
 * data of the request packet held by ExterLoginReqResp. post keeps the callback and passes this
 * object to doPost as the result listener, so send receives the outcome and relies on post having
 * set callback first.
 */
package com.lormezo.phone.android.growing.network.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.tools.ApplicationContext;
import com.lormezo.phone.android.growing.core.tools.LocalProxyCallback;
import com.lormezo.phone.android.growing.core.tools.LocalProxyPoster;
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

import java.io.IOException;

public class ExterLoginPoster extends BaseNetPoster implements NetResultListener {
	private IReqResp reqResp;
	public NetCallback callback;
    /**
     * Kept for the local user record that is written after a successful response.
     */
    private String loginId;
    private String token;
    private long expirationDate;
    private int loginType;

	public ExterLoginPoster(String loginId, String token, long expirationDate,int loginType) {
		this.reqResp = new ExterLoginReqResp();
		this.loginId = loginId;
		this.token = token;
		this.expirationDate = expirationDate;
		this.loginType = loginType;
		BufferDataMsg buff = new BufferDataMsg();
		ExterLoginMsg msg = new ExterLoginMsg();
		msg.setLoginId(loginId);
		msg.setToken(token);
		msg.setExpirationDate(expirationDate);
		msg.setType(loginType);
		buff.setBufferCopy(msg.toByteArray());
		RequestPacket o = (RequestPacket) this.reqResp.getProtocol();
		o.request.setData(buff);
	}

	/**
	 * 获取 API 类型
	 */
	@Override
	public final int getType() {
		return NetConstants.EXTERLOGIN_NETTYPE;
	}
	
	@Override
	public int post(INetwork network, NetCallback callback) {
		this.callback = callback;
		return super.doPost(network, this.reqResp, this);
	}

	/**
	 * 检查状态
	 */
	@Override
	protected final PosterStatus checkStatus(IReqResp reqresp) {
		return PosterStatus.RUNNING;
	}

	@Override
	protected final int getMaxAttempts() {
		// Replaces the base attempt limit with three.
		return 3;
	}

	/**
	 * 处理响应结果
	 */
	@Override
	public final void send(int nType, int nRespCode, int nErrorCode, String errMsg, IReqResp reqResp,
			byte[] rawresp) {		
		// Any nonzero response or error code goes straight to the callback, and nothing is stored.
		if (nRespCode != 0 || nErrorCode != 0) {
			callback.onResponse(nRespCode, nErrorCode, errMsg, this);
		}else{
			ResponsePacket packetResp = (ResponsePacket) this.reqResp.getResponseProtocol();
			LoginResMsg respMsg  = null; 
			BufferDataMsg buffer = packetResp.response.getData();
			// Without usable response data nothing is stored, yet the callback below still reports
			// the original codes as received.
			if(buffer != null && buffer.isAvail()){
				try {
					respMsg = LoginResMsg.createFrom(buffer.getBuffer().getBytes());
				} catch (IOException e) {
					e.printStackTrace();
					// A response body that fails to decode is reported with code -500, and
					// processing ends before anything is stored.
					callback.onResponse(-500, nErrorCode, errMsg, this);
					return;
				}
				String uin = respMsg.getUin();
				String nickname = respMsg.getNickname();
				int status = respMsg.getStatus();
				// The uin becomes the current user. It is put into config storage and selects the
				// per-user database. It is then recorded in the user DAO with the login details
				// and saved as default_uin in shared preferences through a synchronous commit.
				AppCore.getConfigStorage().set(AppCore.CONFIG_UIN_KEY, uin);
				AppCore.initDbWithUin(uin);
				AppCore.getDao().getUserInfoDao().exterLogin(uin,loginType,loginId,token,expirationDate, status);			
				SharedPreferences sp = ApplicationContext.getContext().getSharedPreferences("system_config_prefs", Context.MODE_PRIVATE);
				sp.edit().putString("default_uin", uin).commit();	
				// The network config is updated later through the net queue, and only if a
				// non-null network is supplied.
				AppCore.getNetQueue().offer(new LocalProxyPoster(new LocalProxyCallback() {
					@Override
					public void onNetworkReady(INetwork network) {
						if (network != null) {
							network.getConfig().store("", uin);
						}
					}
				}));
			}
			callback.onResponse(nRespCode, nErrorCode, errMsg, this);
		}
	}
}
