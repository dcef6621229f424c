/*
 * Request body for the SNS scene sync: the plate timestamp as field 1 and the hot-topic timestamp
 * as field 2, both 64-bit. computeSize and writeTo list the same fields under the same numbers, so
 * a new field has to be added to both.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

public class SyncSnsSceneMsg extends BaseMessage {

	private long plateTimestamp;

	/**
	 * SyncSnsScenePoster fills this from its constructor's topicTimestamp argument.
	 */
	private long hotTopicTimestamp;

	public long getPlateTimestamp() {
		return plateTimestamp;
	}

	public void setPlateTimestamp(long timestamp) {
		this.plateTimestamp = timestamp;
	}

	public long getHotTopicTimestamp() {
		return hotTopicTimestamp;
	}

	public void setHotTopicTimestamp(long hotTopicTimestamp) {
		this.hotTopicTimestamp = hotTopicTimestamp;
	}

	@Override
	public final int computeSize() {
		int size = 0;
		size += DataSizeCalculator.computeInt64Size(1, plateTimestamp);
		size += DataSizeCalculator.computeInt64Size(2, hotTopicTimestamp);
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream output) {
		output.writeUInt64(1, plateTimestamp);
		output.writeUInt64(2, hotTopicTimestamp);
	}

}
