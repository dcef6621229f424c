/*
 * Sends an address change built from an Address and a type code, then keeps the server id that the
 * server returns. The constructor copies the addressee, phone, address text, server id, default
 * flag and type into a ModifyAddressMsg and stores it in the request packet. post saves the
 * callback and runs doPost with this object as listener, and send parses the reply and then calls
 * back. Callers read getServerId and getModifyType from the poster passed to the callback.
 */
package com.lormezo.phone.android.growing.network.user;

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
import com.lormezo.phone.android.growing.persistence.bean.Address;

import java.io.IOException;

public class ModifyAddressPoster extends BaseNetPoster implements NetResultListener {

	private IReqResp reqResp = new ModifyAddressReqResp();
	private Address address;
	public NetCallback callback;
	/**
	 * Zero until a successful reply with a parsable body sets it; it is not taken from the
	 * Address.
	 */
	private long serverId;
	private int modifyType;
	
	public ModifyAddressPoster(Address address, int type) {
		this.address = address;
		this.modifyType = type;
		BufferDataMsg bodyBuffer = new BufferDataMsg();
		ModifyAddressMsg modifyAddressMsg = new ModifyAddressMsg();
		modifyAddressMsg.setAddressee(address.getAddressee());
		modifyAddressMsg.setPhone(address.getPhone());
		modifyAddressMsg.setDetailedAddress(address.getRecAddress());
		modifyAddressMsg.setServerId(address.getServerId());
		// The boolean default flag is sent over the wire as 1 or 0.
		modifyAddressMsg.setDefaultAddress(address.isDefaultAddress() ? 1:0);
		modifyAddressMsg.setType(type);
		bodyBuffer.setBufferCopy(modifyAddressMsg
				.toByteArray());
		RequestPacket requestPacket = (RequestPacket) reqResp.getProtocol();
		requestPacket.request.setData(
				bodyBuffer);		
	}

	@Override
	public final int getType() {
		return NetConstants.MODIFYADDRESS_NETTYPE;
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
	
	public int getModifyType() {
		return modifyType;
	}

	public long getServerId() {
		return serverId;
	}

	@Override
	public final void send(int type, int resultCode, int msgCode,
			String message, IReqResp reqResp, byte[] bytes) {
		if (resultCode == 0 && msgCode == 0) {
			ResponsePacket responsePacket = (ResponsePacket) this.reqResp
					.getResponseProtocol();
			BufferDataMsg bufferDataMsg = responsePacket.response.getData();
			ModifyAddressResMsg modifyAddressResMsg = null;
			if (bufferDataMsg != null && bufferDataMsg.isAvail()) {
				try {
					modifyAddressResMsg = ModifyAddressResMsg
							.createFrom(bufferDataMsg
									.getBuffer().getBytes());
				} catch (IOException e) {
					// Unlike login, a parse failure is not reported here: serverId keeps its value
					// and the callback still receives the success codes.
					e.printStackTrace();
				}
				if (modifyAddressResMsg != null)
				serverId = modifyAddressResMsg.getSerId();
			}
			// Called after serverId is set, so the callback can read the new id from this poster.
			this.callback.onResponse(resultCode, msgCode, message, this);
		} else {
			this.callback.onResponse(resultCode, msgCode, message, this);
		}
	}

}
