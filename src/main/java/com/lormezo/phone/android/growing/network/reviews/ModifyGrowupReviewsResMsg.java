/*
 * Decodes the modify-review reply, which carries only the server id assigned to the record.
 */
package com.lormezo.phone.android.growing.network.reviews;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

public class ModifyGrowupReviewsResMsg extends BaseMessage {
	
    private long serId;

	public long getSerId() {
		return serId;
	}

	public void setSerId(long serId) {
		this.serId = serId;
	}
    
	public static ModifyGrowupReviewsResMsg createFrom(byte[] data)
	throws IOException{
		MessageInputStream cin = new MessageInputStream(data);
		ModifyGrowupReviewsResMsg msg = new ModifyGrowupReviewsResMsg();
		// Tags are read until one is zero or less. Tag 1 is read as a long into serId and any
		// other field is skipped, so a reply without field 1 yields serId 0.
		for (int i = readTag(cin);i  > 0; i = readTag(cin))
		{
			boolean flag = false;
			switch (i) {
			case 1:
				msg.serId = cin.readLong();
				flag = true;
				break;
			}
			if (!flag) {
				cin.skipField();
			}
		}
		return msg;
	}
    
}
