/*
 * Holds a user-home reply (avatar URL, nickname, fan count, attention count and attention type)
 * and decodes it from bytes by field number.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

public class UserHomeResMsg extends BaseMessage
{
	private String avatarUrl, nickname;

	private int fansCount, attenCount;

	private int attenType;

	public String getAvatarUrl()
	{
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl)
	{
		this.avatarUrl = avatarUrl;
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public int getFansCount()
	{
		return fansCount;
	}

	public void setFansCount(int fansCount)
	{
		this.fansCount = fansCount;
	}

	public int getAttenCount()
	{
		return attenCount;
	}

	public void setAttenCount(int attenCount)
	{
		this.attenCount = attenCount;
	}

	public int getAttenType()
	{
		return attenType;
	}

	public void setAttenType(int attenType)
	{
		this.attenType = attenType;
	}

	public static UserHomeResMsg createFrom(byte abyte0[])
			throws IOException
	{
		MessageInputStream clMessageInputStream = new MessageInputStream(abyte0);
		// Field numbers are read until readFieldNumber returns 0 or less. Numbers 1 to 5 go to
		// their setters, and any other number is skipped so the rest can still be read. Fields
		// that never appear keep null or 0, and a repeated field keeps its last value. For
		// example, bytes holding fields 2 and 9 set only the nickname and skip field 9.
		int i = readFieldNumber(clMessageInputStream);
		UserHomeResMsg clUserHomeResMsg = new UserHomeResMsg();
		for (; i > 0; i = readFieldNumber(clMessageInputStream))
		{
			boolean flag = false;
			switch (i)
			{
				case 1:
					clUserHomeResMsg.setAvatarUrl(clMessageInputStream.readString());
					flag = true;
					break;
				case 2:
					clUserHomeResMsg.setNickname(clMessageInputStream.readString());
					flag = true;
					break;
				case 3:
					clUserHomeResMsg.setFansCount(clMessageInputStream.readInt32());
					flag = true;
					break;
				case 4:
					clUserHomeResMsg.setAttenCount(clMessageInputStream.readInt32());
					flag = true;
					break;
				case 5:
					// Read as an enum number; UserHomePoster ORs it into the stored member's
					// status.
					clUserHomeResMsg.setAttenType(clMessageInputStream.readEnum());
					flag = true;
					break;
				default:
					flag = false;
			}
			if (!flag)
				clMessageInputStream.skipField();
		}
		return clUserHomeResMsg;
	}
}
