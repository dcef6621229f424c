/*
 * Holds a decoded comment sync reply: a status, two counts, the topic's favorite count and status,
 * and a list of comment messages. copyFrom reads field numbers until nextFieldNumber gives zero or
 * less. It maps fields 1 to 6 onto these members and skips any other field, so the stream stays
 * aligned.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;
import com.lormezo.phone.android.growing.network.protocal.ResStatusMsg;

import java.io.IOException;
import java.util.LinkedList;

public class SyncCommentResMsgList extends BaseMessage {
	private ResStatusMsg status;
	private int totalCounts;
	private int topicFavoriteCounts;
	/**
	 * Filled from field 2; this is separate from totalCounts, which comes from field 3.
	 */
	private int counts;
	private int topicStatus;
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

	public int getTopicFavoriteCounts() {
		return topicFavoriteCounts;
	}

	public void setTopicFavoriteCounts(int topicFavoriteCounts) {
		this.topicFavoriteCounts = topicFavoriteCounts;
	}

	public int getCounts() {
		return counts;
	}

	public void setCounts(int counts) {
		this.counts = counts;
	}

	public int getTopicStatus() {
		return topicStatus;
	}

	public void setTopicStatus(int topicStatus) {
		this.topicStatus = topicStatus;
	}

	public LinkedList getDatas() {
		return datas;
	}

	public void setDatas(LinkedList datas) {
		this.datas = datas;
	}

	public static SyncCommentResMsgList copyFrom(byte[] msgContent) throws IOException {
		MessageInputStream s = new MessageInputStream(msgContent);
		int tag = nextFieldNumber(s);
		SyncCommentResMsgList msgList = new SyncCommentResMsgList();

		// Example: a reply holding fields 1, 3, 4 and 6 with two comments fills status,
		// totalCounts, topicFavoriteCounts and two datas entries, while counts and topicStatus
		// stay 0.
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
						// Each status message that is read replaces the previous one, so the last
						// one is kept.
						msgList.status = m1;
					}
					handled = true;
					break;
				case 2:
					// Fields 2 to 5 are each read as a 32-bit integer and stored unchanged.
					int counts = s.readInt32();
					msgList.counts = counts;
					handled = true;
					break;
				case 3:
					int totalCounts = s.readInt32();
					msgList.totalCounts = totalCounts;
					handled = true;
					break;
				case 4:
					int topicFavoriteCounts = s.readInt32();
					msgList.topicFavoriteCounts = topicFavoriteCounts;
					handled = true;
					break;
				case 5:
					int topicStatus = s.readInt32();
					msgList.topicStatus = topicStatus;
					handled = true;
					break;
				case 6:
					LinkedList list2 = s.readMessageList(tag);
					int size2 = list2.size();
					for (int i = 0; i < size2; i++) {
						byte[] temp2 = (byte[]) list2.get(i);
						DownloadCommentResMsg msg2 = new DownloadCommentResMsg();
						MessageInputStream is = new MessageInputStream(temp2);
						boolean more = true;
						while (more) {
							// The field parser returns false once the comment message is complete,
							// which ends the loop; the finished comment is then appended in reply
							// order.
							more = DownloadCommentResMsg.set(is, msg2, nextFieldNumber(is));
						}
						msgList.datas.add(msg2);
					}
					handled = true;
					break;
			}

			if (!handled) {
				s.skipField();
			}
			tag = nextFieldNumber(s);
		}

		return msgList;
	}
}
