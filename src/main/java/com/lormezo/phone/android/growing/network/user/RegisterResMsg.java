/*
 * Holds the registration reply and decodes it from a tagged field stream. createFrom reads tags
 * until readTag returns zero or less. It fills uin from field 1, status from field 2 and timestamp
 * from field 3, and skips any other field so that unknown fields do not stop decoding.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

public class RegisterResMsg extends BaseMessage {
	private String uin;
	private int status;
	private long timestamp;
	public String getUin() {
		return uin;
	}
	public void setUin(String uin) {
		this.uin = uin;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public static RegisterResMsg createFrom(byte buffer[])throws IOException{
		MessageInputStream in = new MessageInputStream(buffer);
	    int fieldNumber;
	    boolean handled = true;
	      	fieldNumber = BaseMessage.readTag(in);
	
	      	RegisterResMsg ret = new RegisterResMsg();
	    	    // A stream with no fields gives an object with a null uin and zero status and
	    	    // timestamp, which RegisterPoster treats as a parsed reply.
	    	    while(fieldNumber > 0) {
	      	    	switch(fieldNumber) {
	        	    	case 1:
	          	    		ret.uin = in.readString();
		              		handled = true;
		              		break;
		            	case 2:
		              		ret.status = in.readInt32();
		              		handled = true;
		              		break;
		            	case 3:
		            		ret.timestamp = in.readLong();
		            		handled = true;
		              		break;
		            	default:
		            		handled = false;
		            		break;

	        }
	
        if(!handled) {
        	in.skipField();
        }
        fieldNumber = BaseMessage.readTag(in);
        // Reset so the next unmatched tag is skipped; each known case sets it back to true.
        handled = false;

      }
     return ret;
    }
}
