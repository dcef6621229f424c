/*
 * Parses the home page sync reply into msgList and reports the reply's status.
 */
package com.lormezo.phone.android.growing.network.reviews;

import com.lormezo.phone.android.growing.network.protocal.PacketHeaders;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.ResponseParser;

import java.io.IOException;

public class SyncHomePageResMsgBuilder extends ErrorReport implements ResponseParser {

	public SyncHomePageResMsgList msgList = new SyncHomePageResMsgList();
	
	@Override
	public final int getPollInterval() {
		return 1000000096;
	}

	@Override
	public final int process(byte[] data) {
		try {
			// Replaces msgList with the decoded reply; an IOException during decoding is only
			// printed.
			this.msgList = SyncHomePageResMsgList.copyFrom(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The decoded status is applied to this ErrorReport, and its code is returned as the
		// result of process.
		PacketHeaders.applyStatus(this, msgList.getStatus());
		return msgList.getStatus().getCode();
	}

}
