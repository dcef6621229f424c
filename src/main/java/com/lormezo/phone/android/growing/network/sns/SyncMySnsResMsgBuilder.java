/*
 * Parses a my-SNS sync reply. process decodes the bytes into msgList, copies that reply's status
 * onto this error report through PacketHeaders, and returns the status code, which the network
 * layer passes on to the poster's send.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protocal.PacketHeaders;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.ResponseParser;

import java.io.IOException;

public class SyncMySnsResMsgBuilder extends ErrorReport implements ResponseParser {

	public SyncMySnsResMsgList msgList;
	
	public SyncMySnsResMsgBuilder(){
		msgList = new SyncMySnsResMsgList();
	}
	
	@Override
	public final int getPollInterval() {
		return 1000000096;
	}

	@Override
	public final int process(byte[] buffer) {
		try {
			// On an IOException, msgList keeps its previous value (the empty list made in the
			// constructor on first use) and its status is read below.
			msgList = SyncMySnsResMsgList.copyFrom(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		PacketHeaders.applyStatus(this, msgList.getStatus());
		
		return msgList.getStatus().getCode();
	}

}
