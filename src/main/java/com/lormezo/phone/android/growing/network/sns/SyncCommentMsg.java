/*
 * Request body for a comment sync: a topic id, a timestamp and a type, written as fields 1 to 3.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

public class SyncCommentMsg extends BaseMessage {
	private long topicId;
	private long timestamp;
	/**
	 * Sync type chosen by the caller, encoded as field 3 with the enum writer.
	 */
	private int type;

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public final int getSerializedSize() {
		// The size is the sum of each field's encoded size, and it must count the same three
		// fields that writeTo writes.
		int size = 0;
		size += DataSizeCalculator.computeInt64Size(1, this.topicId);
		size += DataSizeCalculator.computeInt64Size(2, this.timestamp);
		size += DataSizeCalculator.computeEnumSize(3, this.type);
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream output) {
		output.writeUInt64(1, this.topicId);
		output.writeUInt64(2, this.timestamp);
		output.writeEnum(3, this.type);
	}

}
