/*
 * Encodes a logout mode as field 1 of a message body; the size and the written bytes cover only
 * that field.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

/**
 * Request body of LogoutPoster: the logout mode.
 * Fields: 1 mode.
 */
public class LogoutMsg extends BaseMessage {

	private int mode;

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public final int getSerializedSize() {
		int size = 0;
		// A mode of 0 is still counted, because writeTo always writes it.
		size += DataSizeCalculator.computeEnumSize(1, mode);
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream output) {
		output.writeEnum(1, mode);
	}
}
