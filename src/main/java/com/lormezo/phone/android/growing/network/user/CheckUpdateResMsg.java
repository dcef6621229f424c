/*
 * Decodes a check-update reply from raw bytes. createFrom reads field numbers one after another,
 * stores the five known ones and skips any other, stopping once readFieldNumber gives 0 or less.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

/**
 * Check-update answer: the newest version, where to download it, its description, md5 and size
 * in bytes.
 * Fields: 1 version, 2 url, 3 desc, 4 md5, 5 size.
 */
public class CheckUpdateResMsg extends BaseMessage {

	private int version;
	private String url;
	private String desc;
	private String md5;
	private int size;

	public int getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getDesc() {
		return desc;
	}

	public String getMd5() {
		return md5;
	}

	public int getSize() {
		return size;
	}

	public static CheckUpdateResMsg createFrom(byte[] bytes) throws IOException {

		MessageInputStream input = new MessageInputStream(bytes);
		int tag = readFieldNumber(input);
		CheckUpdateResMsg message = new CheckUpdateResMsg();
		// A field that never arrives keeps its default, 0 or null; a field that arrives twice
		// keeps the last value read.
		while (tag > 0) {

			boolean flag = false;
			switch (tag) {
			case 1:
				message.version = input.readInt32();
				flag = true;
				break;
			case 2:
				message.url = input.readString();
				flag = true;
				break;
			case 3:
				message.desc = input.readString();
				flag = true;
				break;
			case 4:
				message.md5 = input.readString();
				flag = true;
				break;
			case 5:
				message.size = input.readInt32();
				flag = true;
				break;
			}
			// An unknown field still has to be skipped, or the next readFieldNumber would start
			// inside that field's value.
			if (!flag)
				input.skipField();
			tag = readFieldNumber(input);
		}

		return message;
	}
}
