/*
 * Holds a decoded my-SNS sync reply: a status, a plate count, a plate list, a topic count and a
 * topic list. copyFrom builds one from raw bytes, mapping fields 1 to 5 to those members in that
 * order. Each nested status, plate or topic is decoded from its own byte slice by a field loop
 * that ends when that type's parser returns false. Unknown field numbers are skipped, and reading
 * ends at a field number of zero or below.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;
import com.lormezo.phone.android.growing.network.protocal.ResStatusMsg;

import java.io.IOException;
import java.util.LinkedList;

public class SyncMySnsResMsgList extends BaseMessage {
	
	/** status */
	private ResStatusMsg status;
	
	/** plateCount */
	private int plateCount;
	
	/** plates */
	private LinkedList plates;
	
	/** topicCount */
	private int topicCount;
	
	/** topics */
	private LinkedList topics;
	
	/**
	 * Class constructor
	 */
	public SyncMySnsResMsgList(){
		// Both lists start empty. A reply with no plates or topics therefore gives empty loops in
		// the posters, not null lists.
		plates = new LinkedList();
		topics = new LinkedList();
	}

	/**
	 * @return the status
	 */
	public ResStatusMsg getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(ResStatusMsg status) {
		this.status = status;
	}

	/**
	 * @return the plateCount
	 */
	public int getPlateCount() {
		return plateCount;
	}

	/**
	 * @param plateCount the plateCount to set
	 */
	public void setPlateCount(int plateCount) {
		this.plateCount = plateCount;
	}

	/**
	 * @return the plates
	 */
	public LinkedList getPlates() {
		return plates;
	}

	/**
	 * @param plates the plates to set
	 */
	public void setPlates(LinkedList plates) {
		this.plates = plates;
	}

	/**
	 * @return the topicCount
	 */
	public int getTopicCount() {
		return topicCount;
	}

	/**
	 * @param topicCount the topicCount to set
	 */
	public void setTopicCount(int topicCount) {
		this.topicCount = topicCount;
	}

	/**
	 * @return the topics
	 */
	public LinkedList getTopics() {
		return topics;
	}

	/**
	 * @param topics the topics to set
	 */
	public void setTopics(LinkedList topics) {
		this.topics = topics;
	}

	/**
	 * copyFrom
	 * @param data 
	 * @return
	 * @throws IOException 
	 */
	public static SyncMySnsResMsgList copyFrom(byte[] data) throws IOException {
		MessageInputStream stream = new MessageInputStream(data);
		// With empty input, the first field number ends the loop, leaving a null status, zero
		// counts and empty lists.
		int k = readFieldNumber(stream);
		SyncMySnsResMsgList msgList = new SyncMySnsResMsgList();
		
		do{
			if(k <= 0) break;
			
			boolean flag = false;
			switch(k){
				case 1:
					LinkedList statusList = stream.readRepeatedBytes(k);
					int j;
					ResStatusMsg mSts = null;
					byte statusBytes[] = null;
					j = statusList.size();
					
					for(int i=0; i<j; i++){
						statusBytes = (byte[])statusList.get(i);
						mSts = new ResStatusMsg();
						MessageInputStream s = new MessageInputStream(statusBytes);
						int p = readFieldNumber(s);
						do{
							if(!ResStatusMsg.parseField(s, mSts, p)) break;
							p = readFieldNumber(s);
						}while(true);
						// Assigned inside the loop, so when several status entries arrive the last
						// one is kept.
						msgList.status = mSts;
					}
					flag = true;
					break;
				case 2:
					// The counts are read from the reply as sent. They are not derived from the
					// list sizes, so they can differ from them.
					msgList.plateCount = stream.readEnum();
					flag = true;
					break;
				case 3:
					LinkedList plateList = stream.readRepeatedBytes(k);
					int plateSize;
					PlateResMsg plateRes = null;
					byte plateBytes[] = null;
					plateSize = plateList.size();
					
					for(int i=0; i<plateSize; i++){
						plateBytes = (byte[])plateList.get(i);
						plateRes = new PlateResMsg();
						MessageInputStream s = new MessageInputStream(plateBytes);
						int p = readFieldNumber(s);
						do{
							// PlateResMsg.set returning false ends the nested loop, and the plate
							// is added after all its fields are read.
							if(!PlateResMsg.set(s, plateRes, p)) break;
							p = readFieldNumber(s);
						}while(true);
						msgList.plates.add(plateRes);
					}
					flag = true;
					break;
				case 4:
					msgList.topicCount = stream.readEnum();
					flag = true;
					break;
					
				case 5:
					LinkedList topicList = stream.readRepeatedBytes(k);
					int topicSize;
					DownloadTopicResMsg topicRes = null;
					byte topicBytes[] = null;
					topicSize = topicList.size();
					
					for(int i=0; i<topicSize; i++){
						topicBytes = (byte[])topicList.get(i);
						topicRes = new DownloadTopicResMsg();
						MessageInputStream s = new MessageInputStream(topicBytes);
						int p = readFieldNumber(s);
						do{
							// Uses the same field loop as the plates. Topics keep the server's
							// order, which the posters rely on to take the first and last
							// timestamps.
							if(!DownloadTopicResMsg.set(s, topicRes, p)) break;
							p = readFieldNumber(s);
						}while(true);
						msgList.topics.add(topicRes);
					}
					flag = true;
					break;
				// Unmatched numbers leave flag false, so the field is skipped below instead of
				// being read.
				default:
					break;
			}
			
			// skip unknown fields
			if(!flag) stream.skipField();
			// Advances to the next top-level field; the check at the top of the loop ends the read
			// when no field number above zero remains.
			k = readFieldNumber(stream);
			
		}while(true);
		
		return msgList;
	}

}
