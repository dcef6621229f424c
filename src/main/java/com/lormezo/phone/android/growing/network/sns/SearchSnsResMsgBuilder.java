/*
 * Decodes the search reply bytes into msgList and copies the reply status into this error report.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protocal.PacketHeaders;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.ResponseParser;

import java.io.IOException;

public class SearchSnsResMsgBuilder extends ErrorReport implements ResponseParser {
	public SearchSnsResMsgList msgList;

	public SearchSnsResMsgBuilder() {
		msgList = new SearchSnsResMsgList();
	}

	@Override
	public final int getPollInterval() {
		return 1000000096;
	}

	@Override
	public final int process(byte[] buff) {
		try {
			// If decoding throws, the trace is printed and msgList keeps the object it held
			// before; the method then returns the status code of msgList.
			msgList = SearchSnsResMsgList.copyFrom(buff);
		} catch (IOException e) {
			e.printStackTrace();
		}
		PacketHeaders.applyStatus(this, msgList.getStatus());
		return msgList.getStatus().getCode();
	}
}
