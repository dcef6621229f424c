package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

/**
 * One member of a follow list, with the time of the follow and the attention type.
 * Fields: 1 username, 2 nickname, 3 avatarUrl, 4 topicTitle, 5 timestamp, 6 attenType.
 */
public class SnsFansResMsg extends BaseMessage {

	private String username;
	private String nickname;
	private String avatarUrl;
	private String topicTitle;
	private long timestamp;
	private int attenType;

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getAttenType() {
		return attenType;
	}

	/**
	 * Reads the value of one field into msg and returns true. Any other field number, 0 included,
	 * returns false without reading.
	 */
	public static boolean set(MessageInputStream input, SnsFansResMsg msg, int tag) throws IOException {
		switch (tag) {
		case 1:
			msg.username = input.readString();
			return true;
		case 2:
			msg.nickname = input.readString();
			return true;
		case 3:
			msg.avatarUrl = input.readString();
			return true;
		case 4:
			msg.topicTitle = input.readString();
			return true;
		case 5:
			msg.timestamp = input.readLong();
			return true;
		case 6:
			msg.attenType = input.readEnum();
			return true;
		default:
			return false;
		}
	}
}
