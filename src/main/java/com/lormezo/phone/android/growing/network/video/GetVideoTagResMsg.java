/*
 * Parses a reply to the tag request from serialized bytes into a message holding one tags string.
 */
package com.lormezo.phone.android.growing.network.video;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

public class GetVideoTagResMsg extends BaseMessage{
	
	private String tags;

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}
	
	public static GetVideoTagResMsg createFrom(byte[] packet) throws IOException {
		int tmp = 0;
		boolean isCastOver = false;
		MessageInputStream in = new MessageInputStream(packet);
		tmp = readFieldNumber(in);
		GetVideoTagResMsg msg = new GetVideoTagResMsg();
		// Reads field numbers until readFieldNumber returns zero or less. Field 1 is read as a
		// string and any other field is skipped. A repeated field 1 therefore keeps the last
		// value, and a packet with no fields yields tags of null.
		for (;tmp > 0;tmp = readFieldNumber(in))
		{
			isCastOver = false;
			switch (tmp) {
			case 1:
				msg.tags = in.readString();
				
				isCastOver = true;
				break;
			}

			// unknown field
			if (!isCastOver)
				in.skipField();
		}
		return msg;
	}
}
