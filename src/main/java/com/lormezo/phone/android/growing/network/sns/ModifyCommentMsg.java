/*
 * Holds a comment id, a type and a flag, filled through setters, and encodes them as a message
 * body. getSerializedSize and writeTo walk the same three fields with the same field numbers, so a
 * change to one method must be made to the other as well.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

/**
 * Request body of ModifyCommentPoster: the comment server id, the modify type and the flag.
 * Fields: 1 commentId, 2 type, 3 flag.
 */
public class ModifyCommentMsg extends BaseMessage {

	private long commentId;
	private int type;
	private int flag;

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public final int getSerializedSize() {
		// Every field is counted even when it is 0, because writeTo writes all three without any
		// check.
		int size = 0;
		size += DataSizeCalculator.computeInt64Size(1, commentId);
		size += DataSizeCalculator.computeEnumSize(2, type);
		size += DataSizeCalculator.computeEnumSize(3, flag);
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream output) {
		output.writeUInt64(1, commentId);
		output.writeEnum(2, type);
		output.writeEnum(3, flag);
	}
}
