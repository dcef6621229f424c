/*
 * Holds a decoded search reply: a status, a total count, and a list of topic messages. copyFrom
 * reads field numbers one at a time until nextFieldNumber gives zero or less. It fills fields 1 to
 * 3 and skips any other field.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;
import com.lormezo.phone.android.growing.network.protocal.ResStatusMsg;

import java.io.IOException;
import java.util.LinkedList;

public class SearchSnsResMsgList extends BaseMessage {
	private ResStatusMsg status;
	private int totalCounts;
	public LinkedList datas = new LinkedList();

	public ResStatusMsg getStatus() {
		return status;
	}

	public void setStatus(ResStatusMsg status) {
		this.status = status;
	}

	public int getTotalCounts() {
		return totalCounts;
	}

	public void setTotalCounts(int totalCounts) {
		this.totalCounts = totalCounts;
	}

	public LinkedList getDatas() {
		return datas;
	}

	public void setDatas(LinkedList datas) {
		this.datas = datas;
	}

	public static SearchSnsResMsgList copyFrom(byte[] msgContent) throws IOException {
		MessageInputStream s = new MessageInputStream(msgContent);
		int tag = nextFieldNumber(s);
		SearchSnsResMsgList msgList = new SearchSnsResMsgList();

		// Example: a reply with field 1 and a field 3 carrying two topic messages yields a status
		// and two entries in datas, while an unknown field 7 is skipped.
		while (tag > 0) {
			boolean handled = false;
			switch (tag) {
				case 1:
					LinkedList list1 = s.readMessageList(tag);
					int size = list1.size();
					for (int i = 0; i < size; i++) {
						byte[] temp1 = (byte[]) list1.get(i);
						ResStatusMsg m1 = new ResStatusMsg();
						MessageInputStream is = new MessageInputStream(temp1);
						// keep parsing fields while the parser asks for more
						boolean more = true;
						while (more) {
							more = ResStatusMsg.parseField(is, m1, nextFieldNumber(is));
						}
						// When several status messages are read, each one replaces the last, so
						// the final one is kept.
						msgList.status = m1;
					}
					handled = true;
					break;
				case 2:
					int totalCounts = s.readEnum();
					msgList.totalCounts = totalCounts;
					handled = true;
					break;
				case 3:
					LinkedList list2 = s.readMessageList(tag);
					int size2 = list2.size();
					for (int i = 0; i < size2; i++) {
						byte[] temp2 = (byte[]) list2.get(i);
						DownloadTopicResMsg msg2 = new DownloadTopicResMsg();
						MessageInputStream is = new MessageInputStream(temp2);
						boolean more = true;
						while (more) {
							// The field parser returns false once the topic message is complete,
							// which ends the loop; the finished topic is then appended in reply
							// order.
							more = DownloadTopicResMsg.set(is, msg2, nextFieldNumber(is));
						}
						msgList.datas.add(msg2);
					}
					handled = true;
					break;
			}

			// Skipping unread fields keeps the stream positioned on the next field number.
			if (!handled) {
				s.skipField();
			}
			tag = nextFieldNumber(s);
		}

		return msgList;
	}
}
