/*
 * Parses the attention-sync reply body into a SyncAttentionResMsgList, copies the list's status
 * into this report through PacketHeaders.applyStatus, and returns that status code as the result
 * of process.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protocal.PacketHeaders;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.ResponseParser;

import java.io.IOException;

public class SyncAttentionResMsgBuilder extends ErrorReport implements ResponseParser{
	public SyncAttentionResMsgList msgList;
	public SyncAttentionResMsgBuilder()
    {
		this.msgList = new SyncAttentionResMsgList();
    }

    @Override
    public final int process(byte[] bytes)
    {
        try
        {
        	// If decoding throws, msgList keeps its earlier value, either from the constructor or
        	// from a previous call.
        	msgList=SyncAttentionResMsgList.copyFrom(bytes);
        } catch (IOException e){
            e.printStackTrace();
        }
        PacketHeaders.applyStatus(this, this.msgList.getStatus());
        return this.msgList.getStatus().getCode();
    }

    @Override
    public final int getPollInterval()
    {
        return 1000000096;
    }

}
