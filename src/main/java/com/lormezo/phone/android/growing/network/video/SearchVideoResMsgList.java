/*
 * Holds a parsed search reply: a status, a total count and a list of video messages. copyFrom
 * fills these fields from serialized bytes. It walks the top-level fields, decodes nested messages
 * by calling ResStatusMsg.parseField or VideoResMsg.set with each next field number until the call
 * returns false, and skips unknown fields.
 */
package com.lormezo.phone.android.growing.network.video;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;
import com.lormezo.phone.android.growing.network.protocal.ResStatusMsg;

import java.io.IOException;
import java.util.LinkedList;

public class SearchVideoResMsgList extends BaseMessage{

	private ResStatusMsg status;
	private int totalCounts;
	/**
	 * This list is created with the object, so getDatas returns null only after setDatas has been
	 * passed null.
	 */
	public LinkedList datas = new LinkedList();

	public ResStatusMsg getStatus(){
		return status;
	}

	public void setStatus(ResStatusMsg v){
		status = v;
	}

	public int getTotalCounts(){
		return totalCounts;
	}

	public void setTotalCounts(int v){
		totalCounts = v;
	}

	public LinkedList getDatas(){
		return datas;
	}

	public void setDatas(LinkedList v){
		datas = v;
	}

	public static SearchVideoResMsgList copyFrom(byte[] packet)
			throws IOException{
		int tmp = 0;
		boolean isCastOver = false;

		MessageInputStream in = new MessageInputStream(packet);

		tmp = readFieldNumber(in);
		SearchVideoResMsgList msgList = new SearchVideoResMsgList();
		// The loop ends when readFieldNumber returns zero or less. A packet with no fields yields
		// a null status, a count of zero and an empty list.
		while (tmp > 0) {
			isCastOver = false;
			switch (tmp) {
			// Field 1 may hold several status messages. Each one is parsed in turn and passed to
			// setStatus, so the last one wins.
			case 1:
				LinkedList buff1 = in.readMessageList(tmp);
				int len1 = buff1.size();
				for (int i = 0; i < len1; i++) {
					byte[] subBuff1 = (byte[]) buff1.get(i);
					ResStatusMsg msg1 = new ResStatusMsg();
					MessageInputStream subin1 = new MessageInputStream(
							subBuff1);
					boolean isCastOver1 = true;
					// parseField is fed the next field number until it returns false, which ends
					// that nested message.
					while (isCastOver1) {
						isCastOver1 = ResStatusMsg.parseField(subin1, msg1,
								readFieldNumber(subin1));
					}
					msgList.setStatus(msg1);
				}
				isCastOver = true;
				break;
			case 2:
				// The total count is read with readEnum and stored as it is.
				int enum2 = in.readEnum();
				msgList.setTotalCounts(enum2);
				isCastOver = true;
				break;
			case 3:
				// Each decoded video message is appended, so the list keeps reply order and any
				// duplicates.
				LinkedList buff3 = in.readMessageList(tmp);
				int len3 = buff3.size();
				for (int i = 0; i < len3; i++) {
					byte[] subBuff3 = (byte[]) buff3.get(i);
					VideoResMsg msg3 = new VideoResMsg();
					MessageInputStream subin3 = new MessageInputStream(
							subBuff3);
					boolean isCastOver3 = true;
					while (isCastOver3) {
						isCastOver3 = VideoResMsg.set(subin3, msg3,
								readFieldNumber(subin3));
					}
					msgList.getDatas().add(msg3);
				}
				isCastOver = true;
				break;
			}

			// unknown field
			if (!isCastOver)
				in.skipField();
			// The next field number is read only after any skip, so the stream is at the start of
			// the next field.
			tmp = readFieldNumber(in);
		}
		return msgList;
	}
}
