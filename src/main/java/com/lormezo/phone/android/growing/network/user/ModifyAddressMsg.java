/*
 * Encodes one address and a modify type as a message body. The three strings are left out when
 * null, while the id, the default flag and the type are always written. getSerializedSize and
 * writeTo must keep the same checks and order.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

/**
 * Request body of ModifyAddressPoster: one address and the modify type.
 * Fields: 1 addressee, 2 phone, 3 detailedAddress, 4 serverId, 5 defaultAddress, 6 type. Null strings are left out.
 */
public class ModifyAddressMsg extends BaseMessage {

	private String addressee;
	private String phone;
	private String detailedAddress;
	private long serverId;
	private int defaultAddress;
	private int type;

	public void setAddressee(String addressee) {
		this.addressee = addressee;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setDetailedAddress(String detailedAddress) {
		this.detailedAddress = detailedAddress;
	}

	public void setServerId(long serverId) {
		this.serverId = serverId;
	}

	public void setDefaultAddress(int defaultAddress) {
		this.defaultAddress = defaultAddress;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public final int getSerializedSize() {
		int size = 0;
		// Each string check here mirrors one in writeTo. For example, with only addressee set,
		// both methods cover field 1 plus fields 4, 5 and 6 holding zeros.
		if (addressee != null) {
			size += DataSizeCalculator.computeStringSize(1, addressee);
		}
		if (phone != null) {
			size += DataSizeCalculator.computeStringSize(2, phone);
		}
		if (detailedAddress != null) {
			size += DataSizeCalculator.computeStringSize(3, detailedAddress);
		}
		// These three numbers are counted without a check, so an address with no server id still
		// sends id 0.
		size += DataSizeCalculator.computeInt64Size(4, serverId);
		size += DataSizeCalculator.computeEnumSize(5, defaultAddress);
		size += DataSizeCalculator.computeEnumSize(6, type);
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream output) {
		if (addressee != null) {
			output.writeString(1, addressee);
		}
		if (phone != null) {
			output.writeString(2, phone);
		}
		if (detailedAddress != null) {
			output.writeString(3, detailedAddress);
		}
		output.writeUInt64(4, serverId);
		output.writeEnum(5, defaultAddress);
		output.writeEnum(6, type);
	}
}
