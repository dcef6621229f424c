/*
 * Request body for the my-SNS sync: two 64-bit timestamps, plate as field 1 and topic as field 2.
 * computeSize and writeTo list the same fields under the same numbers, so a new field has to be
 * added to both.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

public class SyncMySnsMsg extends BaseMessage {

	private long plateTimestamp;

	private long topicTimestamp;

	public long getPlateTimestamp() {
		return plateTimestamp;
	}

	public void setPlateTimestamp(long timestamp) {
		this.plateTimestamp = timestamp;
	}

	public long getTopicTimestamp() {
		return topicTimestamp;
	}

	public void setTopicTimestamp(long topicTimestamp) {
		this.topicTimestamp = topicTimestamp;
	}

	@Override
	public final int computeSize() {
		int size = 0;
		size += DataSizeCalculator.computeInt64Size(1, plateTimestamp);
		size += DataSizeCalculator.computeInt64Size(2, topicTimestamp);
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream output) {
		// These field numbers must match the ones counted in computeSize so that the reported size
		// covers what is written.
		output.writeUInt64(1, plateTimestamp);
		output.writeUInt64(2, topicTimestamp);
	}

}
