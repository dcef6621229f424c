/*
 * Parses a search reply into msgList, applies the reply's status to this report through
 * PacketHeaders, and returns the status code.
 */
package com.lormezo.phone.android.growing.network.video;

import com.lormezo.phone.android.growing.network.protocal.PacketHeaders;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.ResponseParser;

import java.io.IOException;

public class SearchVideoResMsgBuilder extends ErrorReport implements ResponseParser{
	
	public SearchVideoResMsgList msgList = new SearchVideoResMsgList();

	@Override
	public final int getPollInterval() {
		return 1000000096;
	}
	
	@Override
	public final int process(byte[] packet){
		
		try {
			// On an IOException msgList keeps its previous value; the initial list has no status
			// set.
			msgList = SearchVideoResMsgList.copyFrom(packet);
		} catch (IOException e) {
			e.printStackTrace();
		}
		PacketHeaders.applyStatus(this, msgList.getStatus());
		return msgList.getStatus().getCode();
	}
}
