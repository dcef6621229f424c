/*
 * Builds a login request from a mobile number and password, sends it through the shared poster
 * machinery, and on success records the returned account id locally. The constructor serializes a
 * LoginMsg into the request packet of its own LoginReqResp, so the body is fixed before post is
 * called. post stores the callback and hands the request to doPost with this object as the result
 * listener, so send receives the outcome. On zero result and message codes, send parses a
 * LoginResMsg from the response body. It then stores the uin in config storage, opens the per-uin
 * database, saves the login in the user info DAO and in the default prefs, and queues a job that
 * stores the uin in the network config.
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
import com.lormezo.phone.android.growing.other.NetResultListener;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.PosterStatus;

import java.io.IOException;

public class LoginPoster extends BaseNetPoster implements NetResultListener {

	/**
	 * Each poster owns its own LoginReqResp: the constructor fills its request packet, and send
	 * reads the response packet from this same object rather than from the reqResp argument.
	 */
	private IReqResp reqResp = new LoginReqResp();
	private String mobile;
	private String passwd;
	public NetCallback callback;

	public LoginPoster(String mobile, String passwd) {
		this.mobile = mobile;
		this.passwd = passwd;
		BufferDataMsg bodyBuffer = new BufferDataMsg();
		LoginMsg loginMsg = new LoginMsg();
		loginMsg.setUsername(mobile);
		// Only the value SdkUtil.md5Key derives from the password goes into the request; the raw
		// password stays in the field so send can derive the same value again for the local login
		// record.
		loginMsg.setPassword(SdkUtil.md5Key(passwd));
		bodyBuffer.setBufferCopy(
				loginMsg.toByteArray());
		RequestPacket requestPacket = (RequestPacket) reqResp.getProtocol();
		requestPacket.request.setData(
				bodyBuffer);		
	}

	@Override
	public final int getType() {
		return NetConstants.LOGIN_NETTYPE;
	}

	@Override
	public int post(INetwork network, NetCallback callback) {
		// Stored before doPost so that send can report to it; every branch of send calls this
		// callback.
		this.callback = callback;
		return doPost(network, reqResp, this);
	}

	@Override
	protected final int getMaxAttempts() {
		// Returned to BaseNetPoster as this request's attempt limit.
		return 3;
	}

	@Override
	protected final PosterStatus checkStatus(IReqResp reqResp) {
		// Reports RUNNING whatever reqResp holds.
		return PosterStatus.RUNNING;
	}

	@Override
	public final void send(int type, int resultCode, int msgCode,
			String message, IReqResp reqResp, byte[] bytes) {
		// Both codes must be zero for success; any other pair goes to the callback unchanged, with
		// no local state touched.
		if (resultCode == 0 && msgCode == 0) {
			ResponsePacket responsePacket = (ResponsePacket) this.reqResp
					.getResponseProtocol();
			BufferDataMsg bufferDataMsg = responsePacket.response.getData();
			LoginResMsg loginResMsg = null;
			// A missing or empty body still counts as success: nothing is stored, but the callback
			// gets the original codes.
			if (bufferDataMsg != null && bufferDataMsg.isAvail()) {
				try {
					loginResMsg = LoginResMsg.createFrom(bufferDataMsg
							.getBuffer().getBytes());
				} catch (IOException e) {
					e.printStackTrace();
					// A body that fails to parse is reported with result code -500, and the early
					// return means no account data is written.
					this.callback.onResponse(-500, msgCode, message, this);
					return;
				}
				String uin = loginResMsg.getUin();
				loginResMsg.getNickname();
				int status = loginResMsg.getStatus();
				// remember the logged-in account and open its database
				AppCore.getConfigStorage().set(
						AppCore.CONFIG_UIN_KEY,
						uin);
				// Runs before the DAO call below, so the login record goes into the database
				// opened for this uin.
				AppCore.initDbWithUin(uin);
				AppCore.getDao()
						.getUserInfoDao()
						.login(uin, mobile,
								SdkUtil.md5Key(passwd),
								status);
				// The uin is also written under default_uin in the private system_config_prefs
				// file, and commit writes it synchronously.
				ApplicationContext.getContext()
						.getSharedPreferences("system_config_prefs",
								Context.MODE_PRIVATE)
						.edit()
						.putString("default_uin", uin)
						.commit();
				// Queued rather than done now: LocalProxyPoster hands back a network once it is
				// ready, and the uin is stored in that network's config under an empty key; a null
				// network is ignored.
				AppCore.getNetQueue().offer(
						new LocalProxyPoster(new LocalProxyCallback() {

							@Override
							public void onNetworkReady(INetwork network) {
								if (network != null) {
									network.getConfig().store("",
											uin);
								}
							}

						}));
			}
			this.callback.onResponse(resultCode, msgCode, message, this);
		} else {
			this.callback.onResponse(resultCode, msgCode, message, this);
		}
	}

}
