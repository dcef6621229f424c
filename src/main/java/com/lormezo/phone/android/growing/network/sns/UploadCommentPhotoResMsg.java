/*
 * Holds the server's reply to one comment-photo chunk: the offset it has accepted and, once the
 * upload is complete, the server id, the URL and the thumbnail URL. createFrom decodes a tagged
 * field stream into these fields.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

public class UploadCommentPhotoResMsg extends BaseMessage {
	private long serId;
	private String url;
	private String thumbUrl;
	private int offset;
	
	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setSerId(long serId) {
		this.serId = serId;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getThumbUrl() {
		return thumbUrl;
	}
	
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	
	public long getSerId() {
		return serId;
	}
	
	public static UploadCommentPhotoResMsg createFrom(byte[] buffer) throws IOException {
		MessageInputStream stream = new MessageInputStream(buffer);
		int tag = readFieldNumber(stream);
		UploadCommentPhotoResMsg msg = new UploadCommentPhotoResMsg();
		boolean succeed;
		// Reads fields until readFieldNumber returns 0 or less; fields absent from the buffer keep
		// their defaults of offset 0, serId 0 and null strings.
		while (tag > 0) {
			succeed = true;
			switch (tag) {
			case 1:
				// The offset is decoded with readEnum, so it arrives as a plain int.
				msg.offset = stream.readEnum();
				break;
			case 2:
				msg.serId = stream.readLong();
				break;
			case 3:
				msg.url = stream.readString();
				break;
			case 4:
				msg.thumbUrl = stream.readString();
				break;
			default:
				succeed = false;
				break;
			}
			// Unknown field numbers are skipped instead of failing, and decoding goes on with the
			// next tag.
			if (!succeed) {
				stream.skipField();
			}
			tag = readFieldNumber(stream);
		}
		return msg;
	}
}
