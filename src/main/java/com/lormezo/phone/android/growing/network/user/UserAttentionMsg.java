/*
 * Holds the three request fields of an attention query (type, timestamp and uin) and encodes them
 * as tagged fields 1, 2 and 3 on a MessageOutputStream, with a matching size computation.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

public class UserAttentionMsg extends BaseMessage
{
	private int type;

	private long timestamp;

	private String uin;

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getUin()
	{
		return uin;
	}

	public void setUin(String uin)
	{
		this.uin = uin;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	@Override
	public final int getSerializedSize()
	{
		// Each field's size is summed under the same field number and in the same order that
		// writeTo writes it, so a field added or renumbered in one method must be changed in the
		// other as well.
		int size = 0;
		size += DataSizeCalculator.computeEnumSize(1, type);
		size += DataSizeCalculator.computeInt64Size(2, timestamp);
		size += DataSizeCalculator.computeStringSize(3, uin);
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream output)
	{
		output.writeEnum(1, type);
		output.writeUInt64(2, timestamp);
		output.writeString(3, uin);
	}
}
