/*
 * Encodes a timestamp cursor, a sync type and an optional keyword as a message body. The timestamp
 * and type are always written; the keyword only when it is not null. Both methods keep the same
 * order and checks.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

/**
 * Request body of SyncAttentionPoster: the timestamp cursor, the sync type and an optional keyword.
 * Fields: 1 timestamp, 2 type, 3 keyword. Null strings are left out.
 */
public class SyncAttentionMsg extends BaseMessage {

	private long timestamp;
	private int type;
	private String keyword;

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public final int getSerializedSize() {
		int size = 0;
		size += DataSizeCalculator.computeInt64Size(1, timestamp);
		size += DataSizeCalculator.computeEnumSize(2, type);
		// Without this check matching the one in writeTo, a null keyword would be counted but
		// never written, and the size would be wrong.
		if (keyword != null) {
			size += DataSizeCalculator.computeStringSize(3, keyword);
		}
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream output) {
		output.writeUInt64(1, timestamp);
		output.writeEnum(2, type);
		if (keyword != null) {
			output.writeString(3, keyword);
		}
	}
}
