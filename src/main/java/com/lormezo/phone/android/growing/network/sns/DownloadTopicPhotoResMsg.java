package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

/**
 * One photo of a topic or a comment.
 * Fields: 1 serId, 2 url, 3 thumbUrl, 4 width, 5 height, 6 type.
 */
public class DownloadTopicPhotoResMsg extends BaseMessage {

	private long serId;
	private String url;
	private String thumbUrl;
	private int width;
	private int height;
	private int type;

	public long getSerId() {
		return serId;
	}

	public String getUrl() {
		return url;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getType() {
		return type;
	}

	/**
	 * Reads the value of one field into msg and returns true. Any other field number, 0 included,
	 * returns false without reading.
	 */
	public static boolean set(MessageInputStream input, DownloadTopicPhotoResMsg msg, int tag) throws IOException {
		switch (tag) {
		case 1:
			msg.serId = input.readLong();
			return true;
		case 2:
			msg.url = input.readString();
			return true;
		case 3:
			msg.thumbUrl = input.readString();
			return true;
		case 4:
			msg.width = input.readInt32();
			return true;
		case 5:
			msg.height = input.readInt32();
			return true;
		case 6:
			msg.type = input.readInt32();
			return true;
		default:
			return false;
		}
	}
}
