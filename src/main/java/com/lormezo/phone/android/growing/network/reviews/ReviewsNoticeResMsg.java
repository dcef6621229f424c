package com.lormezo.phone.android.growing.network.reviews;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

/**
 * One growth reviews notice; content is the URL of its page. Bit 0 of status marks a valid notice.
 * Fields: 1 serId, 2 title, 3 content, 4 status, 5 timestamp.
 */
public class ReviewsNoticeResMsg extends BaseMessage {

	private long serId;
	private String title;
	private String content;
	private int status;
	private long timestamp;

	public long getSerId() {
		return serId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getStatus() {
		return status;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Reads the value of one field into msg and returns true. Any other field number, 0 included,
	 * returns false without reading.
	 */
	public static boolean set(MessageInputStream input, ReviewsNoticeResMsg msg, int tag) throws IOException {
		switch (tag) {
		case 1:
			msg.serId = input.readLong();
			return true;
		case 2:
			msg.title = input.readString();
			return true;
		case 3:
			msg.content = input.readString();
			return true;
		case 4:
			msg.status = input.readInt32();
			return true;
		case 5:
			msg.timestamp = input.readLong();
			return true;
		default:
			return false;
		}
	}
}
