/*
 * Encodes a keyword, a search mode and a page as a message body. The keyword is left out when
 * null; the mode and the page are always written as 32-bit ints. Both methods must keep the same
 * order and checks.
 */
package com.lormezo.phone.android.growing.network.video;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

/**
 * Request body of SearchVideoPoster: the keyword, the search mode and the page.
 * Fields: 1 keyword, 2 mode, 3 page. Null strings are left out.
 */
public class SearchVideoMsg extends BaseMessage {

	private String keyword;
	private int mode;
	private int page;

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public final int getSerializedSize() {
		int size = 0;
		// This null check mirrors the one in writeTo, so the size always equals the bytes written.
		if (keyword != null) {
			size += DataSizeCalculator.computeStringSize(1, keyword);
		}
		// The mode and page are counted even at 0.
		size += DataSizeCalculator.computeInt32Size(2, mode);
		size += DataSizeCalculator.computeInt32Size(3, page);
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream output) {
		if (keyword != null) {
			output.writeString(1, keyword);
		}
		output.writeInt(2, mode);
		output.writeInt(3, page);
	}
}
