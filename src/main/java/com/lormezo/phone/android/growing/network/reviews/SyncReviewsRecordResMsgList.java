/*
 * Holds a decoded growth-record reply: a status, a type value and a list of record messages.
 * copyFrom walks the buffer field by field. Field 1 carries status messages, field 2 an enum read
 * as an int and field 3 nested GrowupReviewsMsg records. Each nested message is decoded on its own
 * stream by calling its field parser until it returns false.
 */
package com.lormezo.phone.android.growing.network.reviews;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;
import com.lormezo.phone.android.growing.network.protocal.ResStatusMsg;

import java.io.IOException;
import java.util.LinkedList;

public class SyncReviewsRecordResMsgList extends BaseMessage
{
	private ResStatusMsg status;
	private int type;
	/**
	 * Starts empty, so the poster's loop sees an empty list rather than null when no records are
	 * sent.
	 */
	public LinkedList datas = new LinkedList();

	public ResStatusMsg getStatus()
	{
		return status;
	}

	public void setStatus(ResStatusMsg status)
	{
		this.status = status;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public LinkedList getDatas()
	{
		return datas;
	}

	public void setDatas(LinkedList datas)
	{
		this.datas = datas;
	}

	// reads fields until the end of the buffer; unknown fields are skipped
	public static SyncReviewsRecordResMsgList copyFrom(byte[] buf) throws IOException
	{
		MessageInputStream is = new MessageInputStream(buf);
		// The loop runs only while the field number is positive; a non-positive value stops
		// decoding.
		int n = readFieldNumber(is);
		SyncReviewsRecordResMsgList msg = new SyncReviewsRecordResMsgList();
		while (n > 0)
		{
			boolean result = false;
			switch (n)
			{
			case 1:
				{
					LinkedList xx = is.readMessageList(n);
					for (int i = 0; i < xx.size(); i++)
					{
						byte[] b = (byte[])xx.get(i);
						ResStatusMsg cmsg = new ResStatusMsg();
						MessageInputStream cin = new MessageInputStream(b);
						boolean pres = true;
						while (pres)
						{
							pres = ResStatusMsg.parseField(cin, cmsg, readFieldNumber(cin));
						}
						// When several status messages arrive, each one overwrites msg.status, so
						// the last one wins.
						msg.status = cmsg;
					}
					result = true;
				}
				break;
			case 2:
				{
					int v = is.readEnum();
					msg.type = v;
					result = true;
				}
				break;
			case 3:
				{
					LinkedList xx = is.readMessageList(n);
					for (int i = 0; i < xx.size(); i++)
					{
						byte[] b = (byte[])xx.get(i);
						GrowupReviewsMsg cmsg = new GrowupReviewsMsg();
						MessageInputStream cin = new MessageInputStream(b);
						boolean pres = true;
						while (pres)
						{
							pres = GrowupReviewsMsg.set(cin, cmsg, readFieldNumber(cin));
						}
						// Records keep the order in which they appear in the buffer.
						msg.datas.add(cmsg);
					}
					result = true;
				}
				break;
			}

			if (!result)
			{
				// Unrecognized field numbers are skipped so that extra fields do not stop
				// decoding.
				is.skipField();
			}
			n = readFieldNumber(is);
		}

		return msg;
	}
}
