/*
 * Holds one chunk of a topic-photo upload with its header, type, offset, total length, timestamp,
 * dimensions and topicUin, and serializes them as fields 1 to 9. Each nested message, the header
 * and the file data, is written as a tag with its precomputed size followed by its own bytes, and
 * computeSize adds the same pieces. So header and fileDatas have to be set before either method
 * runs.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.HeaderMsg;

public class UploadTopicPhotoMsg extends BaseMessage {

	private HeaderMsg header;
	private int type;
	private int offset;
	private int totalLen;
	private BufferDataMsg fileDatas;
	private String timestamp;
	private int width;
	private int height;
	private String topicUin;

	public void setHeader(HeaderMsg header) {
		this.header = header;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setTotalLen(int totalLen) {
		this.totalLen = totalLen;
	}

	public void setFileDatas(BufferDataMsg fileDatas) {
		this.fileDatas = fileDatas;
	}


	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setTopicUin(String topicUin) {
		this.topicUin = topicUin;
	}

	@Override
	public final void writeTo(MessageOutputStream stream) {
		// Writes the tag and length of field 1, then the header body itself; a null header throws
		// a NullPointerException here.
		stream.writeMessage(1, header.computeSize());
		header.writeTo(stream);
		stream.writeEnum(2, type);
		// Offset, total length, type and dimensions are plain ints written with writeEnum;
		// computeSize mirrors each one with computeEnumSize.
		stream.writeEnum(3, offset);
		stream.writeEnum(4, totalLen);
		stream.writeMessage(5, fileDatas.computeSize());
		fileDatas.writeTo(stream);
		stream.writeString(6, timestamp);
		stream.writeEnum(7, width);
		stream.writeEnum(8, height);
		stream.writeString(9, topicUin);
	}

	@Override
	public final int computeSize() {
		int size = 0;
		size += DataSizeCalculator.computeMessageSize(1, header.computeSize());
		size += DataSizeCalculator.computeEnumSize(2, type);
		size += DataSizeCalculator.computeEnumSize(3, offset);
		size += DataSizeCalculator.computeEnumSize(4, totalLen);
		size += DataSizeCalculator.computeMessageSize(5, fileDatas.computeSize());
		size += DataSizeCalculator.computeStringSize(6, timestamp);
		size += DataSizeCalculator.computeEnumSize(7, width);
		size += DataSizeCalculator.computeEnumSize(8, height);
		size += DataSizeCalculator.computeStringSize(9, topicUin);

		return size;
	}
}
