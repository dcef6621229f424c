/*
 * Carries one timestamp as field 1; getSerializedSize gives the buffer size that toByteArray
 * allocates, and writeTo fills it.
 */
package com.lormezo.phone.android.growing.network.reviews;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

/**
 * Request body of AppSyncPoster: the timestamp of the last sync response.
 * Fields: 1 timestamp.
 */
public class AppSyncMsg extends BaseMessage {

	private long timestamp;

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public final int getSerializedSize() {
		int size = 0;
		// Tag plus varint: a timestamp of 0 is 2 bytes, a negative one 11.
		size += DataSizeCalculator.computeInt64Size(1, timestamp);
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream output) {
		output.writeUInt64(1, timestamp);
	}
}
