/*
 * Resets a password using a mobile number and an SMS code, then logs the user in with the result.
 * The request reuses RegisterMsg, carrying the mobile number, the code and the MD5 key of the new
 * password. On a successful response, send decodes a RegisterResMsg and makes the returned uin the
 * current user in config, the database, shared preferences and the network config. It also exposes
 * that uin through getUsername before calling back.
 */
package com.lormezo.phone.android.growing.network.user;

import android.content.Context;
import android.content.SharedPreferences;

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
import com.lormezo.phone.android.growing.other.NetResultListener;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.PosterStatus;

import java.io.IOException;

public class ForgetPasswdPoster extends BaseNetPoster implements NetResultListener {
	private IReqResp reqResp;
	public NetCallback callback;
	private String mobile;
	/**
	 * Plain new password, kept so its MD5 key can be computed again for the local login record.
	 */
	private String passwd;
	/**
	 * Null until a response has been decoded successfully.
	 */
	private String username;

	public ForgetPasswdPoster(String mobile, String vcode, String passwd) {
		this.reqResp = new ForgetPasswdReqResp();
		this.mobile = mobile;
		this.passwd = passwd;
		BufferDataMsg buff = new BufferDataMsg();
		RegisterMsg msg = new RegisterMsg();
		msg.setMobile(mobile);
		msg.setVerifyCode(vcode);
		// Only the MD5 key of the password goes into the request, not the plain text.
		msg.setPassword(SdkUtil.md5Key(passwd));
		buff.setBufferCopy(msg.toByteArray());
		RequestPacket o = (RequestPacket) this.reqResp.getProtocol();
		o.request.setData(buff);
	}

	/**
	 * 获取 API 类型
	 */
	@Override
	public final int getType() {
		return NetConstants.FORGETPASSWD_NETTYPE;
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
		return 3;
	}
	
	public String getUsername(){
		return this.username;
	}
	
	/**
	 * 处理响应结果
	 */
	@Override
	public final void send(int nType, int nRespCode, int nErrorCode,
			String errMsg, IReqResp reqResp, byte[] rawresp) {
		// Nonzero response or error codes go to the callback as received, with no local change.
		if (nRespCode != 0 || nErrorCode != 0) {
			callback.onResponse(nRespCode, nErrorCode, errMsg, this);
		} else {
			ResponsePacket packetResp = (ResponsePacket) this.reqResp
					.getResponseProtocol();
			RegisterResMsg respMsg = null;
			BufferDataMsg buffer = packetResp.response.getData();
			if (buffer != null && buffer.isAvail()) {
				try {
					respMsg = RegisterResMsg.createFrom(buffer.getBuffer()
							.getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// A missing, unavailable or undecodable body each leaves respMsg null and is reported
			// as -500.
			if (respMsg == null) {
				callback.onResponse(-500, nErrorCode, errMsg, this);
				return;
			}
			String uin = respMsg.getUin();
			username = uin;
			int status = respMsg.getStatus();
			respMsg.getTimestamp();
			// Follows the same order as the external login flow: the config uin, then the per-user
			// database, then the user DAO login record, then default_uin committed synchronously
			// to shared preferences.
			AppCore.getConfigStorage().set(AppCore.CONFIG_UIN_KEY, uin);
			AppCore.initDbWithUin(uin);
			AppCore.getDao()
					.getUserInfoDao()
					.login(uin, this.mobile,
							SdkUtil.md5Key(this.passwd), status);
			SharedPreferences sp = ApplicationContext.getContext()
					.getSharedPreferences("system_config_prefs", Context.MODE_PRIVATE);
			sp.edit().putString("default_uin", uin).commit();
			// The network config is updated only once the net queue supplies a non-null network.
			AppCore.getNetQueue().offer(new LocalProxyPoster(new LocalProxyCallback() {
						@Override
						public void onNetworkReady(INetwork network) {
							if (network != null) {
								network.getConfig().store("", uin);
							}
						}
					}));
			callback.onResponse(nRespCode, nErrorCode, errMsg, this);
		}
	}
}
