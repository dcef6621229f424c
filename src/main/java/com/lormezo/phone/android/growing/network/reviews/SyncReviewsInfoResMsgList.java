/*
 * Holds a decoded review-info reply: a status, a photo URL and a list of notice messages. copyFrom
 * walks the buffer field by field. Field 1 carries status messages, field 2 the photo URL string
 * and field 3 nested notice messages. Each nested message is decoded on its own stream by calling
 * its field parser until it returns false.
 */
package com.lormezo.phone.android.growing.network.reviews;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;
import com.lormezo.phone.android.growing.network.protocal.ResStatusMsg;

import java.io.IOException;
import java.util.LinkedList;

public class SyncReviewsInfoResMsgList extends BaseMessage
{
	private ResStatusMsg status;
	private String photoUrl;
	/**
	 * Starts empty, so callers get an empty list rather than null when the reply has no notices.
	 */
	public LinkedList notices = new LinkedList();

	public ResStatusMsg getStatus()
	{
		return status;
	}

	public void setStatus(ResStatusMsg status)
	{
		this.status = status;
	}

	public String getPhotoUrl()
	{
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl)
	{
		this.photoUrl = photoUrl;
	}

	public LinkedList getNotices()
	{
		return notices;
	}

	public void setNotices(LinkedList notices)
	{
		this.notices = notices;
	}

	// reads fields until the end of the buffer; unknown fields are skipped
	public static SyncReviewsInfoResMsgList copyFrom(byte[] buf) throws IOException
	{
		MessageInputStream is = new MessageInputStream(buf);
		// The loop runs only while the field number is positive; a non-positive value stops
		// decoding.
		int n = readFieldNumber(is);
		SyncReviewsInfoResMsgList msg = new SyncReviewsInfoResMsgList();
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
					String v = is.readString();
					msg.photoUrl = v;
					result = true;
				}
				break;
			case 3:
				{
					LinkedList xx = is.readMessageList(n);
					for (int i = 0; i < xx.size(); i++)
					{
						byte[] b = (byte[])xx.get(i);
						ReviewsNoticeResMsg cmsg = new ReviewsNoticeResMsg();
						MessageInputStream cin = new MessageInputStream(b);
						boolean pres = true;
						while (pres)
						{
							pres = ReviewsNoticeResMsg.set(cin, cmsg, readFieldNumber(cin));
						}
						// Notices keep the order in which they appear in the buffer.
						msg.notices.add(cmsg);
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
