/*
 * Decodes the reply to a follow change, whose only known field, number 1, is a timestamp.
 * createFrom reads field numbers until readFieldNumber yields zero or less and skips other fields.
 * If field 1 is absent the timestamp stays 0, and ModifyAttentionPoster then stores that as the
 * follow date.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

public class ModifyAttentionResMsg extends BaseMessage {
	
	private long timestamp;

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public static ModifyAttentionResMsg createFrom(byte[] bytes) throws IOException {
		
		MessageInputStream input = new MessageInputStream(bytes);
		int tag = readFieldNumber(input);
		ModifyAttentionResMsg message = new ModifyAttentionResMsg();
		while (tag > 0) {
			
			boolean flag = false;
			switch (tag) {
				case 1:
					message.timestamp = input.readLong();
					flag = true;
					break;
			}
			if (!flag)
				input.skipField();
			
			tag = readFieldNumber(input);
		}
		
		return message;
	}
}
