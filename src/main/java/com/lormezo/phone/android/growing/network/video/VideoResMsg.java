/*
 * Holds one video that is filled field by field. Callers pass each field number to set, which
 * reads the value into the matching field and returns true, or returns false without reading. The
 * getters only read back what set stored, so any field never received stays 0 or null.
 */
package com.lormezo.phone.android.growing.network.video;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

/**
 * One video. The ages are in months.
 * Fields: 1 serId, 2 title, 3 speaker, 4 frontOver, 5 frontOverThumb, 6 exterUrl, 7 tags, 8 startAge, 9 endAge, 10 status, 11 position, 12 timestamp.
 */
public class VideoResMsg extends BaseMessage {

	private long serId;
	private String title;
	private String speaker;
	private String frontOver;
	private String frontOverThumb;
	private String exterUrl;
	private String tags;
	private int startAge;
	private int endAge;
	private int status;
	private int position;
	private long timestamp;

	public long getSerId() {
		return serId;
	}

	public String getTitle() {
		return title;
	}

	public String getSpeaker() {
		return speaker;
	}

	public String getFrontOver() {
		return frontOver;
	}

	public String getFrontOverThumb() {
		return frontOverThumb;
	}

	public String getExterUrl() {
		return exterUrl;
	}

	public String getTags() {
		return tags;
	}

	public int getStartAge() {
		return startAge;
	}

	public int getEndAge() {
		return endAge;
	}

	public int getStatus() {
		return status;
	}

	public int getPosition() {
		return position;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Reads the value of one field into msg and returns true. Any other field number, 0 included,
	 * returns false without reading.
	 */
	public static boolean set(MessageInputStream input, VideoResMsg msg, int tag) throws IOException {
		// For example, tag 8 reads a 32-bit int into startAge and returns true. Tag 13 reads
		// nothing and returns false, leaving the stream at that value, so the caller has to skip
		// it before reading the next field number.
		switch (tag) {
		case 1:
			msg.serId = input.readLong();
			return true;
		case 2:
			msg.title = input.readString();
			return true;
		case 3:
			msg.speaker = input.readString();
			return true;
		case 4:
			msg.frontOver = input.readString();
			return true;
		case 5:
			msg.frontOverThumb = input.readString();
			return true;
		case 6:
			msg.exterUrl = input.readString();
			return true;
		case 7:
			msg.tags = input.readString();
			return true;
		case 8:
			msg.startAge = input.readInt32();
			return true;
		case 9:
			msg.endAge = input.readInt32();
			return true;
		case 10:
			msg.status = input.readInt32();
			return true;
		case 11:
			msg.position = input.readInt32();
			return true;
		// The timestamp and serId are the only two fields read as 64-bit values; all the other
		// numeric fields use readInt32.
		case 12:
			msg.timestamp = input.readLong();
			return true;
		default:
			return false;
		}
	}
}
