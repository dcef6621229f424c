/*
 * Parses the review-info reply into a SyncReviewsInfoResMsgList and applies its status to this
 * error report.
 */
package com.lormezo.phone.android.growing.network.reviews;

import com.lormezo.phone.android.growing.network.protocal.PacketHeaders;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.ResponseParser;

import java.io.IOException;

public class SyncReviewsInfoResMsgBuilder extends ErrorReport implements ResponseParser
{
	public SyncReviewsInfoResMsgList msgList;

	public SyncReviewsInfoResMsgBuilder()
	{
		msgList = new SyncReviewsInfoResMsgList();
	}

	@Override
	public final int getPollInterval()
	{
		return 1000000096;
	}

	@Override
	public final int process(byte[] buf)
	{
		try {
			msgList = SyncReviewsInfoResMsgList.copyFrom(buf);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If copyFrom threw, msgList keeps the object it held before the call; the status code
		// read here becomes the result of process.
		PacketHeaders.applyStatus(this, msgList.getStatus());
		return msgList.getStatus().getCode();
	}
}
