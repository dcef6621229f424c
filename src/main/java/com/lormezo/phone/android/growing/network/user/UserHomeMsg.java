package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

/**
 * Request body of UserHomePoster: the user whose home is shown, the type and a timestamp.
 * Fields: 1 uin, 2 type, 3 timestamp. Null strings are left out.
 */
public class UserHomeMsg extends BaseMessage {

	private String uin;
	private int type;
	private long timestamp;

	public void setUin(String uin) {
		this.uin = uin;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public final int getSerializedSize() {
		int size = 0;
		if (uin != null) {
			size += DataSizeCalculator.computeStringSize(1, uin);
		}
		size += DataSizeCalculator.computeEnumSize(2, type);
		size += DataSizeCalculator.computeInt64Size(3, timestamp);
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream output) {
		if (uin != null) {
			output.writeString(1, uin);
		}
		output.writeEnum(2, type);
		output.writeUInt64(3, timestamp);
	}
}
