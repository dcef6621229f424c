package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

/**
 * One address of the user, an item of SyncUserInfoResMsg field 6. defaultAddress is 1 for the default address.
 * Fields: 1 serId, 2 addressee, 3 phone, 4 detailedAddress, 5 defaultAddress.
 */
public class AddressResMsg extends BaseMessage {

	private long serId;
	private String addressee;
	private String phone;
	private String detailedAddress;
	private int defaultAddress;

	public long getSerId() {
		return serId;
	}

	public String getAddressee() {
		return addressee;
	}

	public String getPhone() {
		return phone;
	}

	public String getDetailedAddress() {
		return detailedAddress;
	}

	public int getDefaultAddress() {
		return defaultAddress;
	}

	/**
	 * Reads the value of one field into msg and returns true. Any other field number, 0 included,
	 * returns false without reading.
	 */
	public static boolean set(MessageInputStream input, AddressResMsg msg, int tag) throws IOException {
		switch (tag) {
		case 1:
			msg.serId = input.readLong();
			return true;
		case 2:
			msg.addressee = input.readString();
			return true;
		case 3:
			msg.phone = input.readString();
			return true;
		case 4:
			msg.detailedAddress = input.readString();
			return true;
		case 5:
			msg.defaultAddress = input.readInt32();
			return true;
		default:
			return false;
		}
	}
}
