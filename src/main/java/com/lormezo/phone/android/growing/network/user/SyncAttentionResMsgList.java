/*
 * Holds the decoded attention-sync reply: a status, a total count and a list of SnsFansResMsg
 * entries. copyFrom reads top-level tags until readTag gives zero or less. Fields 1 and 3 come in
 * as lists of nested message bytes, and each is decoded with its own MessageInputStream in a loop
 * that calls the nested parser until it returns false. Field 2 is read with readEnum into
 * totalCount, and unknown fields are skipped.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;
import com.lormezo.phone.android.growing.network.protocal.ResStatusMsg;

import java.io.IOException;
import java.util.LinkedList;

public class SyncAttentionResMsgList extends BaseMessage {
	private ResStatusMsg status;
	private int totalCount;
	/**
	 * Starts as an empty list, so a reply without field 3 gives no entries instead of null.
	 */
	private LinkedList datas;
	public ResStatusMsg getStatus() {
		return status;
	}
	public void setStatus(ResStatusMsg status) {
		this.status = status;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public LinkedList getDatas() {
		return this.datas;
	}
	public void setDatas(LinkedList datas) {
		this.datas = datas;
	}
	public SyncAttentionResMsgList() {
		super();
		this.datas = new LinkedList();
	}
	public static SyncAttentionResMsgList copyFrom(final byte bytes[]) throws IOException {
	    MessageInputStream in = new MessageInputStream(bytes);
	    int fieldNumber;
	    boolean handled = true;
	      	fieldNumber = BaseMessage.readTag(in);

	      	SyncAttentionResMsgList ret = new SyncAttentionResMsgList();

	      	    while(fieldNumber > 0) {
	      	    	switch(fieldNumber) {
	        	    	case 1:
	        	    		// Each element holds the raw bytes of one status message; if several
	        	    		// arrive, ret.status keeps the last one decoded.
	        	    		LinkedList tmpList = in.readMessageList(fieldNumber);
	        	    		int tmpSize = tmpList.size();
	        	    		for(int i=0; i<tmpSize; i++) {
	        	    			ResStatusMsg msg = new ResStatusMsg();
	        	    			MessageInputStream statusIn = new MessageInputStream((byte[])tmpList.get(i));
	        	    			boolean tmpDone=true;
	        	    			// Keeps feeding tags to parseField until it returns false; where
	        	    			// the nested message ends is decided inside ResStatusMsg.
	        	    			while(tmpDone) {
	        	    				tmpDone = ResStatusMsg.parseField(statusIn, msg, BaseMessage.readTag(statusIn));
	        	    			}
	        	    			ret.status = msg;
	        	    		}
		              		handled = true;
		              	break;
		            	case 2:
		              		ret.totalCount = in.readEnum();
		              		handled = true;
		              	break;
		            	case 3:
		            		LinkedList rawList = in.readMessageList(fieldNumber);
		            		int rawSize = rawList.size();
		            		for(int i=0; i<rawSize; i++) {
		            			SnsFansResMsg msg = new SnsFansResMsg();
		            			MessageInputStream rawIn = new MessageInputStream((byte[])rawList.get(i));
		            			boolean rawDone = true;
		            			// SnsFansResMsg.set is fed tags in the same way until it returns
		            			// false, and each entry is then appended, so datas keeps the
		            			// server's order.
		            			while(rawDone) {
		            				rawDone = SnsFansResMsg.set(rawIn, msg,  BaseMessage.readTag(rawIn));
		            			}
		            			ret.datas.add(msg);
		            		}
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
	        	// Cleared so that an unmatched tag on the next pass is skipped.
	        	handled = false;
	      	}

	      	return ret;
	    }
}
