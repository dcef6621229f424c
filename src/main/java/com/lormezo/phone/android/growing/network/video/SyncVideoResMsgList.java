/*
 * Holds a parsed sync reply: a status, a max age, a total count, and two lists of video messages
 * called recommends and infos. copyFrom reads top-level fields until readFieldNumber returns zero
 * or less. It decodes nested messages for fields 1, 4 and 5, reads fields 2 and 3 as int32, and
 * skips all other fields. Both lists are created in the constructor, so the getters return null
 * only after a setter was passed null.
 */
package com.lormezo.phone.android.growing.network.video;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;
import com.lormezo.phone.android.growing.network.protocal.ResStatusMsg;

import java.io.IOException;
import java.util.LinkedList;

public class SyncVideoResMsgList extends BaseMessage{

	private ResStatusMsg status;
	private int maxAge;
	private int totalCount;
	private LinkedList recommends;
	private LinkedList infos;

	/**
	 * Both lists exist from construction, so the poster's null checks pass even when the reply has
	 * no video fields.
	 */
	public SyncVideoResMsgList()
	{
		this.recommends = new LinkedList();
		this.infos = new LinkedList();
	}

	public ResStatusMsg getStatus()
	{
		return status;
	}

	public void setStatus(ResStatusMsg v)
	{
		status = v;
	}

	public int getMaxAge()
	{
		return maxAge;
	}

	public void setMaxAge(int v)
	{
		maxAge = v;
	}

	public int getTotalCount()
	{
		return totalCount;
	}

	public void setTotalCount(int v)
	{
		totalCount = v;
	}

	public LinkedList getRecommends()
	{
		return recommends;
	}

	public void setRecommends(LinkedList v)
	{
		recommends = v;
	}

	public LinkedList getInfos()
	{
		return infos;
	}

	public void setInfos(LinkedList v)
	{
		infos = v;
	}

	public static SyncVideoResMsgList copyFrom(byte[] packet)
			throws IOException
	{
		int tmp = 0;
		boolean isCastOver = false;

		MessageInputStream in = new MessageInputStream(packet);

		tmp = readFieldNumber(in);
		SyncVideoResMsgList msgList = new SyncVideoResMsgList();
		// A packet with no fields yields a null status, zeros for max age and total count, and two
		// empty lists.
		while (tmp > 0)
		{
			isCastOver = false;
			switch (tmp)
			{
			// Each status message in field 1 replaces the previous one, so the last one wins.
			case 1:
				LinkedList buff1 = in.readMessageList(tmp);
				int len1 = buff1.size();
				for (int i = 0; i < len1; i++)
				{
					byte[] subBuff1 = (byte[]) buff1.get(i);
					ResStatusMsg msg1 = new ResStatusMsg();
					MessageInputStream subin1 = new MessageInputStream(
							subBuff1);
					boolean isCastOver1 = true;
					// parseField is fed the next field number until it returns false, which ends
					// that status message.
					while (isCastOver1)
					{
						isCastOver1 = ResStatusMsg.parseField(subin1, msg1,
								readFieldNumber(subin1));
					}
					msgList.setStatus(msg1);
				}
				isCastOver = true;
				break;
			case 2:
				int enum1 = in.readInt32();
				msgList.setMaxAge(enum1);
				isCastOver = true;
				break;
			case 3:
				// enum1 is reused here from the field 2 case. buff1 and len1, declared in case 1,
				// are reused by fields 4 and 5 because all switch cases share one scope.
				enum1 = in.readInt32();
				msgList.setTotalCount(enum1);
				isCastOver = true;
				break;
			// Fields 4 and 5 are decoded the same way and differ only in the target: field 4 goes
			// to recommends and field 5 to infos.
			case 4:
				buff1 = in.readMessageList(tmp);
				len1 = buff1.size();
				for (int i = 0; i < len1; i++)
				{
					byte[] subBuff1 = (byte[]) buff1.get(i);
					VideoResMsg msg1 = new VideoResMsg();
					MessageInputStream subin1 = new MessageInputStream(
							subBuff1);
					boolean isCastOver1 = true;
					while (isCastOver1)
					{
						isCastOver1 = VideoResMsg.set(subin1, msg1,
								readFieldNumber(subin1));
					}
					msgList.getRecommends().add(msg1);
				}
				isCastOver = true;
				break;
			case 5:
				buff1 = in.readMessageList(tmp);
				len1 = buff1.size();
				for (int i = 0; i < len1; i++)
				{
					byte[] subBuff1 = (byte[]) buff1.get(i);
					VideoResMsg msg1 = new VideoResMsg();
					MessageInputStream subin1 = new MessageInputStream(
							subBuff1);
					boolean isCastOver1 = true;
					while (isCastOver1)
					{
						isCastOver1 = VideoResMsg.set(subin1, msg1,
								readFieldNumber(subin1));
					}
					// Infos keep reply order, which the poster relies on when it takes
					// nextTimestamp from the last entry.
					msgList.getInfos().add(msg1);
				}
				isCastOver = true;
				break;
			}

			// unknown field
			if (!isCastOver)
				in.skipField();
			// The next field number is read only after any skip, so the stream is at the start of
			// the next field.
			tmp = readFieldNumber(in);
		}
		return msgList;
	}
}
