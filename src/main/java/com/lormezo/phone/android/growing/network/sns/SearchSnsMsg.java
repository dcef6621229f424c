/*
 * Encodes a search keyword and a page number as a message body. The keyword is left out when null,
 * and getSerializedSize and writeTo share that check.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

/**
 * Request body of SearchSnsPoster: the keyword and the page, from 1.
 * Fields: 1 keyword, 2 page. Null strings are left out.
 */
public class SearchSnsMsg extends BaseMessage {

	private String keyword;
	private int page;

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public final int getSerializedSize() {
		int size = 0;
		// This null check mirrors the one in writeTo; if they differ, the computed size no longer
		// equals the bytes written.
		if (keyword != null) {
			size += DataSizeCalculator.computeStringSize(1, keyword);
		}
		// The page is always counted, so page 0 still takes space in the body.
		size += DataSizeCalculator.computeInt32Size(2, page);
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream output) {
		if (keyword != null) {
			output.writeString(1, keyword);
		}
		output.writeInt(2, page);
	}
}
