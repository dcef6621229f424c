/*
 * Holds the decoded home page sync reply and builds it from tagged bytes in copyFrom. copyFrom
 * reads one tag at a time and dispatches on its field number. Nested messages arrive as byte
 * arrays, and each is parsed with its own message's set or parseField routine in a fresh
 * MessageInputStream. Single-valued fields keep the last entry seen, list fields append, and
 * unknown or ignored fields are skipped. As a result, the poster sees default values for any field
 * the server leaves out.
 */
package com.lormezo.phone.android.growing.network.reviews;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;
import com.lormezo.phone.android.growing.network.protocal.ResStatusMsg;
import com.lormezo.phone.android.growing.network.sns.DailyNewsResMsg;
import com.lormezo.phone.android.growing.network.sns.DownloadTopicResMsg;
import com.lormezo.phone.android.growing.network.sns.PlateResMsg;
import com.lormezo.phone.android.growing.network.video.VideoResMsg;

import java.io.IOException;
import java.util.LinkedList;

public class SyncHomePageResMsgList extends BaseMessage {
	
    /**
     * Set from field 1; it is null if the reply has no status field.
     */
    private ResStatusMsg status;
    private AdvertisementResMsg advertisementResMsg;
    private long timestamp;
    /**
     * Lists start empty, and copyFrom only appends to them, so they are never null on a freshly
     * decoded instance.
     */
    private LinkedList qaaTopics = new LinkedList();
    public LinkedList activities = new LinkedList();
    private VideoResMsg videoResMsg;
    private DailyNewsResMsg newsResMsg;
    private LinkedList plates = new LinkedList();
    /**
     * Raw value of field 8, which the poster exposes as its total topic count.
     */
    private int totalTopicCounts;
    public LinkedList hotTopics = new LinkedList();
    
	public ResStatusMsg getStatus() {
		return status;
	}
	public void setStatus(ResStatusMsg status) {
		this.status = status;
	}
	public AdvertisementResMsg getAdvertisementResMsg() {
		return advertisementResMsg;
	}
	public void setAdvertisementResMsg(AdvertisementResMsg advertisementResMsg) {
		this.advertisementResMsg = advertisementResMsg;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public LinkedList getQaaTopics() {
		return qaaTopics;
	}
	public void setQaaTopics(LinkedList qaaTopics) {
		this.qaaTopics = qaaTopics;
	}
	public VideoResMsg getVideoResMsg() {
		return videoResMsg;
	}
	public void setVideoResMsg(VideoResMsg videoResMsg) {
		this.videoResMsg = videoResMsg;
	}
	public LinkedList getActivities() {
		return activities;
	}
	public void setActivities(LinkedList activities) {
		this.activities = activities;
	}
	public DailyNewsResMsg getNewsResMsg() {
		return newsResMsg;
	}
	public void setNewsResMsg(DailyNewsResMsg newsResMsg) {
		this.newsResMsg = newsResMsg;
	}
	public LinkedList getPlates() {
		return plates;
	}
	public void setPlates(LinkedList plates) {
		this.plates = plates;
	}
	public int getTotalTopicCounts() {
		return totalTopicCounts;
	}
	public void setTotalTopicCounts(int totalTopicCounts) {
		this.totalTopicCounts = totalTopicCounts;
	}
	public LinkedList getHotTopics() {
		return hotTopics;
	}
	public void setHotTopics(LinkedList hotTopics) {
		this.hotTopics = hotTopics;
	}
	public static SyncHomePageResMsgList copyFrom(byte[] data)
	throws IOException
	{
		MessageInputStream cin = new MessageInputStream(data);
		SyncHomePageResMsgList result = new SyncHomePageResMsgList();
		// The loop ends when readTag returns zero or less. A field number with no case leaves flag
		// false, so its bytes are skipped.
		for (int i = readTag(cin);i  > 0; i = readTag(cin))
		{
			boolean flag = false;
			switch (i) {
			case 1:
			{
				// readRepeatedBytes is given the tag and returns byte arrays, one per entry.
				// status is overwritten for each entry, so when there are several, the last one
				// wins.
				LinkedList list = cin.readRepeatedBytes(i);
				for (int j = 0; j < list.size(); j++) {
					byte[] entryBytes = (byte[]) list.get(j);
					ResStatusMsg status = new ResStatusMsg();
					MessageInputStream cin2 = new MessageInputStream(entryBytes);
					// parse fields until the parser reports no more
					for (boolean more = true; more; more = ResStatusMsg.parseField(cin2, status, readTag(cin2))) {}
					result.status = status;
				}
				flag = true;
			}
			break;
			case 2:
			{
				LinkedList list = cin.readRepeatedBytes(i);
				for (int j = 0; j < list.size(); j++) {
					byte[] entryBytes = (byte[]) list.get(j);
					AdvertisementResMsg ad = new AdvertisementResMsg();
					MessageInputStream cin2 = new MessageInputStream(entryBytes);
					for (boolean more = true; more; more = AdvertisementResMsg.set(cin2, ad, readTag(cin2))) {}
					// Only the last advertisement entry is kept.
					result.advertisementResMsg = ad;
				}
				flag = true;
			}
			break;
			case 3:
			{
				LinkedList list = cin.readRepeatedBytes(i);
				for (int j = 0; j < list.size(); j++) {
					byte[] entryBytes = (byte[]) list.get(j);
					DownloadTopicResMsg dtr = new DownloadTopicResMsg();
					MessageInputStream cin2 = new MessageInputStream(entryBytes);
					for (boolean more = true; more; more = DownloadTopicResMsg.set(cin2, dtr, readTag(cin2))) {}
					// Each Q&A topic entry is appended, so the list follows the reply's order.
					result.qaaTopics.add(dtr);
				}
				flag = true;
			}
			break;
			case 4:
			{
				LinkedList list = cin.readRepeatedBytes(i);
				for (int j = 0; j < list.size(); j++) {
					byte[] entryBytes = (byte[]) list.get(j);
					VideoResMsg vr = new VideoResMsg();
					MessageInputStream cin2 = new MessageInputStream(entryBytes);
					for (boolean more = true; more; more = VideoResMsg.set(cin2, vr, readTag(cin2))) {}
					// With several video entries only the last is kept; the same holds for daily
					// news in field 6.
					result.videoResMsg = vr;
				}
				flag = true;
			}
			break;
			case 5:
			{
				// Field 5 is not decoded: flag stays false, so its payload is skipped below and
				// activities stays empty.
				flag = false;
			}
			break;
			case 6:
			{
				LinkedList list = cin.readRepeatedBytes(i);
				for (int j = 0; j < list.size(); j++) {
					byte[] entryBytes = (byte[]) list.get(j);
					DailyNewsResMsg dn = new DailyNewsResMsg();
					MessageInputStream cin2 = new MessageInputStream(entryBytes);
					for (boolean more = true; more; more = DailyNewsResMsg.set(cin2, dn, readTag(cin2))) {}
					result.newsResMsg = dn;
				}
				flag = true;
			}
			break;
			case 7:
			{
				LinkedList list = cin.readRepeatedBytes(i);
				for (int j = 0; j < list.size(); j++) {
					byte[] entryBytes = (byte[]) list.get(j);
					PlateResMsg pr = new PlateResMsg();
					MessageInputStream cin2 = new MessageInputStream(entryBytes);
					for (boolean more = true; more; more = PlateResMsg.set(cin2, pr, readTag(cin2))) {}
					result.plates.add(pr);
				}
				flag = true;
			}
			break;
			case 8:
			{
				// Field 8 is a plain int32, read directly rather than as nested bytes.
				result.totalTopicCounts = cin.readInt32();
				flag = true;
			}
			break;
			case 9:
			{
				LinkedList list = cin.readRepeatedBytes(i);
				for (int j = 0; j < list.size(); j++) {
					byte[] entryBytes = (byte[]) list.get(j);
					DownloadTopicResMsg dtr = new DownloadTopicResMsg();
					MessageInputStream cin2 = new MessageInputStream(entryBytes);
					for (boolean more = true; more; more = DownloadTopicResMsg.set(cin2, dtr, readTag(cin2))) {}
					// Hot topics keep the reply's order, which the poster relies on to take the
					// first and last timestamps.
					result.hotTopics.add(dtr);
				}
				flag = true;
			}
			break;
			case 10:
			{
				// Field 10 is read as a long; the poster stores it as the last home page update
				// time.
				result.timestamp = cin.readLong();
				flag = true;
			}
			break;
			}
			// Skipping an unconsumed field keeps the stream aligned on the next tag.
			if (!flag) {
				cin.skipField();
			}
		}
		return result;
	}

}
