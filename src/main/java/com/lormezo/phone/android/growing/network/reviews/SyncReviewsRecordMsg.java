/*
 * Builds a two-field request, type and child id, whose summed size must match the two writes in
 * writeTo.
 */
package com.lormezo.phone.android.growing.network.reviews;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

/**
 * Request body of SyncReviewsRecordPoster: the sync type and the child server id.
 * Fields: 1 type, 2 childId.
 */
public class SyncReviewsRecordMsg extends BaseMessage {

	private int type;
	private long childId;

	public void setType(int type) {
		this.type = type;
	}

	public void setChildId(long childId) {
		this.childId = childId;
	}

	@Override
	public final int getSerializedSize() {
		int size = 0;
		size += DataSizeCalculator.computeEnumSize(1, type);
		// A childId of 300 costs 1 tag byte plus 2 value bytes, 3 in all.
		size += DataSizeCalculator.computeInt64Size(2, childId);
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream output) {
		// Type is written first as field 1, then childId as field 2.
		output.writeEnum(1, type);
		output.writeUInt64(2, childId);
	}
}
