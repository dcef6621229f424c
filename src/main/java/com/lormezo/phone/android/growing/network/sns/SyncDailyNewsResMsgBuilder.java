/*
 * Parses a daily-news sync reply. process decodes the bytes into msgList, copies that reply's
 * status onto this error report through PacketHeaders, and returns the status code as its result.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protocal.PacketHeaders;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.ResponseParser;

import java.io.IOException;

public class SyncDailyNewsResMsgBuilder extends ErrorReport implements ResponseParser {

	public SyncDailyNewsResMsgList msgList = new SyncDailyNewsResMsgList();
	
	public SyncDailyNewsResMsgBuilder(){
		
	}
	
	@Override
	public final int getPollInterval() {
		return 1000000096;
	}

	@Override
	public final int process(byte[] buffer) {
		try {
			// On an IOException this assignment never happens, so msgList keeps its earlier value
			// (on first use, the empty list from the field initializer) and the lines below read
			// that list's status.
			msgList = SyncDailyNewsResMsgList.copyFrom(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		PacketHeaders.applyStatus(this, msgList.getStatus());
		
		return msgList.getStatus().getCode();
	}

}
