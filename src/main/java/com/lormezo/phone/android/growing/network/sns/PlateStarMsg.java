/*
 * Encodes one plate id as field 1 of a message body; the size and the written bytes both cover
 * only that field.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

/**
 * Request body of PlateStarPoster: the plate server id.
 * Fields: 1 plateId.
 */
public class PlateStarMsg extends BaseMessage {

	private long plateId;

	public void setPlateId(long plateId) {
		this.plateId = plateId;
	}

	@Override
	public final int getSerializedSize() {
		int size = 0;
		// The id is counted even when it is 0, matching writeTo, which writes it with no check.
		size += DataSizeCalculator.computeInt64Size(1, plateId);
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream output) {
		output.writeUInt64(1, plateId);
	}
}
