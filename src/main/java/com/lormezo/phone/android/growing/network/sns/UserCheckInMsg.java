/*
 * Encodes a plate id, a check type and a timestamp as a message body. getSerializedSize and
 * writeTo go through the same three fields in the same order with the same numbers, so both must
 * change together.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

/**
 * Request body of UserCheckInPoster: the plate server id, the check type and a timestamp.
 * Fields: 1 plateId, 2 type, 3 timestamp.
 */
public class UserCheckInMsg extends BaseMessage {

	private long plateId;
	private int type;
	private long timestamp;

	public void setPlateId(long plateId) {
		this.plateId = plateId;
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
		// All three fields are counted even at 0, since writeTo writes each one without a check.
		size += DataSizeCalculator.computeInt64Size(1, plateId);
		size += DataSizeCalculator.computeEnumSize(2, type);
		size += DataSizeCalculator.computeInt64Size(3, timestamp);
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream output) {
		output.writeUInt64(1, plateId);
		output.writeEnum(2, type);
		output.writeUInt64(3, timestamp);
	}
}
