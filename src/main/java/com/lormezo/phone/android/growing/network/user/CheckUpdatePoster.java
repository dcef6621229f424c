/*
 * Network request, type 49, that sends the installed versionCode and a status to the server and
 * reads its reply. The constructor serializes a CheckUpdateMsg into a BufferDataMsg and sets it as
 * the data of CheckUpdateReqResp's request packet. post() stores the callback and hands the
 * request to doPost, with this object as the result listener. send() parses the reply into
 * CheckUpdateResMsg. When the reported version is higher than the installed one, it sets newVer
 * and stores the update details in the user info DAO, where UpdateManager reads them. The callback
 * is then called whether the request succeeded or failed.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.UserManager;
import com.lormezo.phone.android.growing.core.utils.ProductInfo;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.INetwork;
import com.lormezo.phone.android.growing.network.IReqResp;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.network.protocal.ResponsePacket;
import com.lormezo.phone.android.growing.other.NetResultListener;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.PosterStatus;

import java.io.IOException;

/**
 * 檢查更新
 */
public class CheckUpdatePoster extends BaseNetPoster implements NetResultListener {

	/** request/response. */
	private IReqResp reqResp;

	/** 回調函數. */
	public NetCallback callback;
	
	// 检查到新版本的标志
	private boolean newVer;

	/**
	 * 构造函数
	 */
	public CheckUpdatePoster(int status) {
		reqResp = new CheckUpdateReqResp();
		
		BufferDataMsg msg = new BufferDataMsg();
		CheckUpdateMsg statusMsg = new CheckUpdateMsg();
		
		/*
		 * 这里生成传送的信息 status 和当前版本号
		 */
		statusMsg.setStatus(status);
		statusMsg.setCurrVersion(ProductInfo.versionCode);

		// The serialized bytes of statusMsg become the request body that is set on the packet
		// below.
		msg.setBufferCopy(statusMsg.toByteArray());

		RequestPacket req = (RequestPacket) reqResp.getProtocol();
		// 将msg填入网络请求。
		req.request.setData(msg);
	}

	@Override
	public final int getType() {
		// 49 must match CheckUpdateReqResp.getType and the type that UpdateManager registers for
		// and filters on.
		return 49;
	}

	/**
	 * 网络交互的入口.
	 */
	@Override
	public int post(INetwork network, NetCallback callback) {
		this.callback = callback;

		return doPost(network, reqResp, this);
	}

	/**
	 * 检查整个poster的状态.
	 *
	 * @param packet IReqResp
	 * @return PosterStatus
	 */
	@Override
	protected final PosterStatus checkStatus(IReqResp packet) {
		// Reports RUNNING whatever packet is passed in.
		return PosterStatus.RUNNING;
	}

	public boolean hasUpdateVersion() {
		return newVer;
	}
	
	/**
	 * 发送网络请求，回调前的预处理.
	 * 将请求中获得的结果中将需要的部分提取出来存到UserInfoDao中。
	 * 用户点击“升级”按钮跳转到Updater(UpdaterUI)界面时，
	 * 这些更新信息会被取出并传给Updater。
	 *
	 * @param id int
	 * @param status int
	 * @param resultCode int
	 * @param errMsg String
	 * @param packet IReqResp
	 * @param data byte[]
	 */
	@Override
	public final void send(int id, int status, int resultCode, String errMsg, IReqResp packet, byte[] data) {
		if (status == 0 && resultCode == 0) {
			BufferDataMsg msg = ((ResponsePacket) reqResp.getResponseProtocol()).response.getData();
			CheckUpdateResMsg um = null;
			// If the reply has no usable data, newVer and the stored keys are left as they were,
			// but the callback below is still called.
			if (msg != null && msg.isAvail()) {
				try {
					// A parse failure leaves um null, which leads to the else branch: newVer
					// becomes false and HASUPDATEVERSION_KEY is set to 0.
					um = CheckUpdateResMsg.createFrom(msg.getBuffer().getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Example: with versionCode 12, a server version of 13 stores all the details and
				// sets newVer; a server version of 12 clears the flag.
				if (um != null && um.getVersion() > ProductInfo.versionCode) {
					newVer = true;
					// 此处保存更新信息。
					AppCore.getDao().getUserInfoDao().set(UserManager.HASUPDATEVERSION_KEY, 1);
					AppCore.getDao().getUserInfoDao().set(UserManager.NEWVERSION_KEY, um.getVersion());
					AppCore.getDao().getUserInfoDao().set(UserManager.NEWVERSIONURL_KEY, um.getUrl());
					AppCore.getDao().getUserInfoDao().set(UserManager.NEWVERSIONDESC_KEY, um.getDesc());
					AppCore.getDao().getUserInfoDao().set(UserManager.NEWVERSIONMD5_KEY, um.getMd5());
					AppCore.getDao().getUserInfoDao().set(UserManager.NEWVERSIONSIZE_KEY, um.getSize());
				} else {
					newVer = false;
					AppCore.getDao().getUserInfoDao().set(UserManager.HASUPDATEVERSION_KEY, 0);
				}
			}
			
			// UpdateManager.onResponse reads hasUpdateVersion from this poster, so newVer must be
			// set before this call.
			callback.onResponse(status, resultCode, errMsg, this);
		} else {
			// 网络状态错误时，回调.
			callback.onResponse(status, resultCode, errMsg, this);
		}
	}
}
