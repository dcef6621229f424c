/*
 * Holds a user-info reply whose only decoded field is a timestamp, read from field 1.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

public class UserInfoResMsg extends BaseMessage
{
	private long timestamp;

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public static UserInfoResMsg createFrom(byte abyte0[])
			throws IOException
	{
		MessageInputStream clMessageInputStream = new MessageInputStream(abyte0);
		// The loop runs until readFieldNumber gives 0 or less; field 1 is read as a long and
		// overwrites any earlier value, every other field is skipped, and a reply without field 1
		// leaves timestamp at 0.
		int i = readFieldNumber(clMessageInputStream);
		UserInfoResMsg clUserInfoResMsg = new UserInfoResMsg();
		for (; i > 0; i = readFieldNumber(clMessageInputStream))
		{
			boolean flag = false;
			switch (i)
			{
				case 1:
					clUserInfoResMsg.setTimestamp(clMessageInputStream.readLong());
					flag = true;
					break;
				default:
					flag = false;
			}
			if (!flag)
				clMessageInputStream.skipField();
		}
		return clUserInfoResMsg;
	}
}
