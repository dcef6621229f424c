/*
 * Carries a new topic's title, content, image count, plateId and mark, and serializes them as
 * fields 1 to 5. writeTo and computeSize have to list the same fields with matching numbers and
 * encodings, because a size prefix, such as the one UploadTopicPhotoMsg writes before its nested
 * messages, only matches the bytes written when the two agree.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

public class UploadTopicMsg extends BaseMessage {
	private String title;
	private String content;
	private int imageCounts;

	private long plateId;
	private String mark;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getImageCounts() {
		return imageCounts;
	}

	public void setImageCounts(int imageCounts) {
		this.imageCounts = imageCounts;
	}

	public long getPlateId() {
		return plateId;
	}

	public void setPlateId(long plateId) {
		this.plateId = plateId;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	@Override
	public final void writeTo(MessageOutputStream stream) {
		stream.writeString(1, title);
		stream.writeString(2, content);
		stream.writeInt(3, imageCounts);
		stream.writeUInt64(4, plateId);
		stream.writeString(5, mark);
	}

	@Override
	public final int computeSize() {
		int size = 0;
		size += DataSizeCalculator.computeStringSize(1, title);
		size += DataSizeCalculator.computeStringSize(2, content);
		size += DataSizeCalculator.computeInt32Size(3, imageCounts);
		size += DataSizeCalculator.computeInt64Size(4, plateId);
		size += DataSizeCalculator.computeStringSize(5, mark);
		return size;
	}
}
