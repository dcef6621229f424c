/*
 * Builds a two-field request, type then timestamp, whose computed size must match what writeTo
 * writes in the same order.
 */
package com.lormezo.phone.android.growing.network.reviews;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

/**
 * Request body of SyncReviewsInfoPoster: the sync type and the newest local notice timestamp.
 * Fields: 1 type, 2 timestamp.
 */
public class SyncReviewsInfoMsg extends BaseMessage {

	private int type;
	private long timestamp;

	public void setType(int type) {
		this.type = type;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public final int getSerializedSize() {
		int size = 0;
		// Enum size equals int32 size: type 1 costs 2 bytes, a negative type 11.
		size += DataSizeCalculator.computeEnumSize(1, type);
		size += DataSizeCalculator.computeInt64Size(2, timestamp);
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream output) {
		// Fields go out in ascending order, field 1 then field 2.
		output.writeEnum(1, type);
		output.writeUInt64(2, timestamp);
	}
}
