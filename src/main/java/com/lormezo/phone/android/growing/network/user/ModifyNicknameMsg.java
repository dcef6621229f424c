/*
 * Encodes a new nickname as field 1 of a message body, or an empty body when the nickname is null.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

/**
 * Request body of ModifyNicknamePoster: the new nickname.
 * Fields: 1 nickname. Null strings are left out.
 */
public class ModifyNicknameMsg extends BaseMessage {

	private String nickname;

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	@Override
	public final int getSerializedSize() {
		int size = 0;
		// When the nickname is null the size is 0, matching writeTo, which then writes nothing.
		if (nickname != null) {
			size += DataSizeCalculator.computeStringSize(1, nickname);
		}
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream output) {
		if (nickname != null) {
			output.writeString(1, nickname);
		}
	}
}
