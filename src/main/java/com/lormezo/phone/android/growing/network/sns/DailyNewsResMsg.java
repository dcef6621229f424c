package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

/**
 * One daily news item. Bit 0 of status marks a valid item; an item without it is removed locally.
 * Fields: 1 serId, 2 title, 3 brief, 4 presentation, 5 photoUrl, 6 creationDate, 7 status, 8 timestamp.
 */
public class DailyNewsResMsg extends BaseMessage {

	private long serId;
	private String title;
	private String brief;
	private String presentation;
	private String photoUrl;
	private long creationDate;
	private int status;
	private long timestamp;

	public long getSerId() {
		return serId;
	}

	public String getTitle() {
		return title;
	}

	public String getBrief() {
		return brief;
	}

	public String getPresentation() {
		return presentation;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public long getCreationDate() {
		return creationDate;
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
	public static boolean set(MessageInputStream input, DailyNewsResMsg msg, int tag) throws IOException {
		switch (tag) {
		case 1:
			msg.serId = input.readLong();
			return true;
		case 2:
			msg.title = input.readString();
			return true;
		case 3:
			msg.brief = input.readString();
			return true;
		case 4:
			msg.presentation = input.readString();
			return true;
		case 5:
			msg.photoUrl = input.readString();
			return true;
		case 6:
			msg.creationDate = input.readLong();
			return true;
		case 7:
			msg.status = input.readInt32();
			return true;
		case 8:
			msg.timestamp = input.readLong();
			return true;
		default:
			return false;
		}
	}
}
