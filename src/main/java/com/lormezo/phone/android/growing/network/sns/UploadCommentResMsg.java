/*
 * Decodes the server's reply to a comment upload into the server id, the server timestamp and a
 * growth-point string. Growth points arrive as text, so the caller parses them and has to cope
 * with a missing or non-numeric value.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

public class UploadCommentResMsg extends BaseMessage {
	
	private long serId;
	private long timestamp;
	private String growPoint;
	
	public long getSerId() {
		return serId;
	}

	public void setSerId(long serId) {
		this.serId = serId;
	}
	
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getGrowPoint() {
		return growPoint;
	}

	public void setGrowPoint(String growPoint) {
		this.growPoint = growPoint;
	}

	public static UploadCommentResMsg createFrom(byte[] buffer) throws IOException {
		MessageInputStream stream = new MessageInputStream(buffer);
		int tag = readFieldNumber(stream);
		UploadCommentResMsg msg = new UploadCommentResMsg();
		boolean succeed;
		// Loops until readFieldNumber returns 0 or less; unknown fields are skipped, and absent
		// ones keep 0 or null, so growPoint can be null.
		while (tag > 0) {
			succeed = true;
			switch (tag) {
			case 1:
				msg.serId = stream.readLong();
				break;
			case 2:
				msg.timestamp = stream.readLong();
				break;
			case 3:
				msg.growPoint = stream.readString();
				break;
			default:
				succeed = false;
				break;
			}
			if (!succeed) {
				stream.skipField();
			}
			tag = readFieldNumber(stream);
		}
		return msg;
	}

}
