/*
 * Sends a follow or unfollow change for a user and, on success, updates that member's cached
 * record and the stored follow count. The constructor writes the uin, type and flag into a
 * ModifyAttentionMsg in the request packet. post saves the callback and runs doPost with this
 * object as listener. send parses an optional timestamp from the reply, finds the member by uin,
 * applies flag 1 or 2 to that member and adjusts the count, then calls back with the original
 * codes.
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
import com.lormezo.phone.android.growing.other.NetResultListener;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.PosterStatus;
import com.lormezo.phone.android.growing.persistence.bean.Member;

import java.io.IOException;

public class ModifyAttentionPoster extends BaseNetPoster implements NetResultListener {

	private IReqResp reqResp = new ModifyAttentionReqResp();
	private String uin;
	public NetCallback callback;
	private int flag;
	private int modifyType;
	
	public ModifyAttentionPoster(String uin, int type, int flag) {
		this.uin = uin;
		this.modifyType = type;
		this.flag = flag;
		BufferDataMsg bodyBuffer = new BufferDataMsg();
		ModifyAttentionMsg modifyAttentionMsg = new ModifyAttentionMsg();
		modifyAttentionMsg.setUin(uin);
		modifyAttentionMsg.setType(type);
		modifyAttentionMsg.setFlag(flag);
		bodyBuffer.setBufferCopy(
				modifyAttentionMsg.toByteArray());
		RequestPacket requestPacket = (RequestPacket) reqResp.getProtocol();
		requestPacket.request.setData(
				bodyBuffer);		
	}

	@Override
	public final int getType() {
		return NetConstants.MODIFYATTENTION_NETTYPE;
	}

	@Override
	public int post(INetwork network, NetCallback callback) {
		this.callback = callback;
		return doPost(network, reqResp, this);
	}

	@Override
	protected final int getMaxAttempts() {
		return 3;
	}

	@Override
	protected final PosterStatus checkStatus(IReqResp reqResp) {
		return PosterStatus.RUNNING;
	}

	public String getUin() {
		return uin;
	}

	public int getFlag() {
		return flag;
	}

	@Override
	public final void send(int type, int resultCode, int msgCode,
			String message, IReqResp reqResp, byte[] bytes) {
		if (resultCode == 0 && msgCode == 0) {
			ResponsePacket responsePacket = (ResponsePacket) this.reqResp
					.getResponseProtocol();
			BufferDataMsg bufferDataMsg = responsePacket.response.getData();
			ModifyAttentionResMsg modifyAttentionResMsg = null;
			if (bufferDataMsg != null && bufferDataMsg.isAvail()) {
				try {
					modifyAttentionResMsg = ModifyAttentionResMsg
							.createFrom(bufferDataMsg
									.getBuffer().getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Local changes happen only when a reply body is present and the member is already
				// stored; otherwise the count is also left alone.
				Member m = AppCore.getDao().getMemberDao().findByUsername(uin);
				// This is the delta for the stored count: +1 for flag 1, -1 for flag 2 and 0 for
				// any other flag.
				int flag = 0;
				if (m != null) {
					// 1 follows, 2 unfollows; the stored count moves by one accordingly
					if (this.flag == 1) {
						flag = 1;
						m.attentionTa();
						// If parsing failed, the follow date keeps its old value, while the follow
						// itself is still recorded.
						if (modifyAttentionResMsg != null)
							m.setAttenDate(modifyAttentionResMsg.getTimestamp());
						AppCore.getDao().getMemberDao().update(m);
					}
					else if (this.flag == 2) {
						m.noAttentionTa();
						// Unfollowing resets the follow date to 0.
						m.setAttenDate(0L);
						AppCore.getDao().getMemberDao().update(m);
						flag = -1;
					}
					
					// The count is read with a default of 0. For example, a stored 5 becomes 6
					// after a follow and 4 after an unfollow.
					int attentionCount = (Integer)AppCore.getDao().getUserInfoDao().get(UserManager.ATTENCOUNT_KEY, 0);
					attentionCount += flag;
					AppCore.getDao().getUserInfoDao().set(UserManager.ATTENCOUNT_KEY, attentionCount);
				}
			}
			this.callback.onResponse(resultCode, msgCode, message, this);
		} else {
			this.callback.onResponse(resultCode, msgCode, message, this);
		}
	}

}
