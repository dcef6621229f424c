package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

/**
 * Request body of SuggestionPoster: the feedback text and how to reach its writer.
 * Fields: 1 content, 2 contact. Null strings are left out.
 */
public class SuggestionMsg extends BaseMessage {

	private String content;
	private String contact;

	public void setContent(String content) {
		this.content = content;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	@Override
	public final int getSerializedSize() {
		int size = 0;
		if (content != null) {
			size += DataSizeCalculator.computeStringSize(1, content);
		}
		if (contact != null) {
			size += DataSizeCalculator.computeStringSize(2, contact);
		}
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream output) {
		if (content != null) {
			output.writeString(1, content);
		}
		if (contact != null) {
			output.writeString(2, contact);
		}
	}
}
