/*
 * Holds a decoded daily-news sync reply, made of a status, a total count and a list of
 * DailyNewsResMsg items, and builds one from raw bytes in copyFrom. copyFrom reads tagged fields
 * until the field number is zero or below. It decodes each nested message from its own byte slice
 * and skips field numbers it does not match.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;
import com.lormezo.phone.android.growing.network.protocal.ResStatusMsg;

import java.io.IOException;
import java.util.LinkedList;

public class SyncDailyNewsResMsgList extends BaseMessage {

	private ResStatusMsg status;
	private int totalCount;
	/**
	 * A raw list; copyFrom fills it only with DailyNewsResMsg objects.
	 */
	public LinkedList datas;
	
	public SyncDailyNewsResMsgList(){
		datas = new LinkedList();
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
	 * @return the totalCount
	 */
	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * @param totalCount the totalCount to set
	 */
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * @return the datas
	 */
	public LinkedList getDatas() {
		return datas;
	}

	/**
	 * @param datas the datas to set
	 */
	public void setDatas(LinkedList datas) {
		this.datas = datas;
	}

	public static SyncDailyNewsResMsgList copyFrom(byte[] data) throws IOException {
		MessageInputStream stream = new MessageInputStream(data);
		// Reads the first field number. Zero or below ends the loop at once, so empty input gives
		// a list with a null status, a zero count and no items.
		int k = readFieldNumber(stream);
		
		SyncDailyNewsResMsgList result = new SyncDailyNewsResMsgList();
		DailyNewsResMsg dataItem;
		
		do{
			if(k <= 0){
				break;
			}
			
			boolean flag = false;
			switch(k){
				case 1:{
					// Each element is one encoded status message. Since the status is assigned
					// inside the loop, the last entry wins when several arrive.
					LinkedList statusList = stream.readRepeatedBytes(k);
					int j = statusList.size();
					for(int i=0; i<j; i++){
						byte itemBytes[] = (byte[])statusList.get(i);
						ResStatusMsg mSts = new ResStatusMsg();
						MessageInputStream s = new MessageInputStream(itemBytes);
						// Keeps passing field numbers to parseField until it returns false,
						// filling mSts one field at a time.
						for(int p=readFieldNumber(s); ResStatusMsg.parseField(s, mSts, p); p=readFieldNumber(s));
						result.status = mSts;
					}
					
					flag = true;
				}
				break;
				case 2:{
					result.totalCount = stream.readEnum();
					flag = true;
				}
				break;
				case 3:{
					LinkedList dataList = stream.readRepeatedBytes(k);
					int j = dataList.size();
					for(int i=0; i<j; i++){
						byte itemBytes[] = (byte[])dataList.get(i);
						dataItem = new DailyNewsResMsg();
						MessageInputStream s = new MessageInputStream(itemBytes);
						// Uses the same field loop as the status, with DailyNewsResMsg.set filling
						// each item before it is appended in arrival order.
						for(int p=readFieldNumber(s); DailyNewsResMsg.set(s, dataItem, p); p = readFieldNumber(s));
						result.datas.add(dataItem);
					}
					flag = true;
				}
				break;
			}
			// skip unknown fields
			if(!flag){
				stream.skipField();
			}
			k = readFieldNumber(stream);
		}while(true);
		
		return result;
	}

}
