/*
 * Encodes a new email as field 1 of a message body, or nothing at all when the email is null.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

/**
 * Request body of ModifyEmailPoster: the new email.
 * Fields: 1 email. Null strings are left out.
 */
public class ModifyEmailMsg extends BaseMessage {

	private String email;

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public final int getSerializedSize() {
		int size = 0;
		// With a null email the size stays 0, and writeTo writes nothing, so the two still agree.
		if (email != null) {
			size += DataSizeCalculator.computeStringSize(1, email);
		}
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream output) {
		if (email != null) {
			output.writeString(1, email);
		}
	}
}
