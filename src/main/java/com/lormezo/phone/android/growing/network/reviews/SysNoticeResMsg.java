package com.lormezo.phone.android.growing.network.reviews;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

/**
 * One system notice: its type, when it was sent and its text.
 * Fields: 1 type, 2 timestamp, 3 content.
 */
public class SysNoticeResMsg extends BaseMessage {

	private int type;
	private long timestamp;
	private String content;

	public int getType() {
		return type;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Reads the value of one field into msg and returns true. Any other field number, 0 included,
	 * returns false without reading.
	 */
	public static boolean set(MessageInputStream input, SysNoticeResMsg msg, int tag) throws IOException {
		switch (tag) {
		case 1:
			msg.type = input.readInt32();
			return true;
		case 2:
			msg.timestamp = input.readLong();
			return true;
		case 3:
			msg.content = input.readString();
			return true;
		default:
			return false;
		}
	}
}
