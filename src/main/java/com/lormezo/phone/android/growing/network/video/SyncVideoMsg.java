/*
 * Request body for a video sync with three fields: age as field 1, timestamp as field 2 and a
 * recommend flag as field 3. writeTo and getSize must agree field by field. Adding a field means
 * adding both a write and a size term, or the size will not match the bytes written.
 */
package com.lormezo.phone.android.growing.network.video;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

public class SyncVideoMsg extends BaseMessage{
	
	private int age;
	private long timestamp;
	private int needRecommend;

	public int getAge(){
		return age;
	}

	public void setAge(int v){
		age = v;
	}

	public long getTimestamp(){
		return timestamp;
	}

	public void setTimestamp(long v){
		timestamp = v;
	}

	public int getNeedRecommend(){
		return needRecommend;
	}

	public void setNeedRecommend(int v){
		needRecommend = v;
	}

	@Override
	public final void writeTo(MessageOutputStream out){
		out.writeUInt32(1, age);
		out.writeUInt64(2, timestamp);
		out.writeEnum(3, needRecommend);
	}

	@Override
	public final int getSize(){
		int size = 0;

		// Each term counts the field's tag plus its encoded value.
		size += DataSizeCalculator.computeInt32Size(1, age);
		size += DataSizeCalculator.computeInt64Size(2, timestamp);
		size += DataSizeCalculator.computeEnumSize(3, needRecommend);
		return size;
	}
}
