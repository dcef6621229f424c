/*
 * Decodes a response made of a status block, a plate count, a list of PlateResMsg entries, a topic
 * count and a list of DownloadTopicResMsg entries. copyFrom is the only decoder, and the getters
 * and setters just hold what it produced. Parsing reads field numbers from a MessageInputStream
 * until one is zero or negative. It dispatches fields 1 to 5 and skips any other field, so
 * unexpected fields do not stop the parse.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;
import com.lormezo.phone.android.growing.network.protocal.ResStatusMsg;

import java.io.IOException;
import java.util.LinkedList;

public class SyncSnsSceneResMsgList extends BaseMessage {
    /**
     * Filled by copyFrom with PlateResMsg objects in arrival order; the list is untyped, so
     * readers must cast each element.
     */
    private LinkedList plates = new LinkedList<>();
    private int plateCount;
    /**
     * Stays null when the response carries no field 1.
     */
    private ResStatusMsg status;
    private LinkedList topics = new LinkedList<>();
    private int topicCount;

    public ResStatusMsg getStatus() {
        return status;
    }

    public void setStatus(ResStatusMsg statusMsg) {
        status = statusMsg;
    }

    public int getPlateCount() {
        return plateCount;
    }

    public void setPlateCount(int i) {
        plateCount = i;
    }

    public LinkedList getPlates() {
        return plates;
    }

    public void setPlates(LinkedList list) {
        plates = list;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int i) {
        topicCount = i;
    }

    public LinkedList getTopics() {
        return topics;
    }

    public void setTopics(LinkedList list) {
        topics = list;
    }

    public static SyncSnsSceneResMsgList copyFrom(byte data[])
            throws IOException {
        MessageInputStream input = new MessageInputStream(data);
        // The first field number is read before the loop, so a body with no fields returns an
        // empty message whose status is null.
        int field = readFieldNumber(input);
        SyncSnsSceneResMsgList resMsg = new SyncSnsSceneResMsgList();
        for (; field > 0; field = readFieldNumber(input)) {
            boolean handled = false;
            switch (field) {
                case 1:
                    LinkedList statusChunks = input.readMessageList(field);
                    int statusCount = statusChunks.size();
                    // Each chunk is one serialized nested status; when field 1 yields several,
                    // each overwrites resMsg.status, so the last one wins.
                    for (int n = 0; n < statusCount; n++) {
                        byte statusBytes[] = (byte[]) statusChunks.get(n);
                        ResStatusMsg statusMsg = new ResStatusMsg();
                        MessageInputStream statusInput = new MessageInputStream(statusBytes);
                        // Empty-bodied loop: parseField consumes one nested field per call and
                        // returns false once the nested stream is finished.
                        for (boolean more = true; more; more = ResStatusMsg.parseField(statusInput, statusMsg, readFieldNumber(statusInput))) ;
                        resMsg.status = statusMsg;
                    }

                    handled = true;
                    break;

                case 2:
                    // The count is read as an enum varint and stored as sent; it is not checked
                    // against the size of plates.
                    resMsg.plateCount = input.readEnum();
                    handled = true;
                    break;

                case 3:
                    LinkedList plateChunks = input.readMessageList(field);
                    int plateChunkCount = plateChunks.size();
                    for (int n = 0; n < plateChunkCount; n++) {
                        byte plateBytes[] = (byte[]) plateChunks.get(n);
                        PlateResMsg plate = new PlateResMsg();
                        MessageInputStream plateInput = new MessageInputStream(plateBytes);
                        for (boolean more = true; more; more = PlateResMsg.set(plateInput, plate, readFieldNumber(plateInput))) ;
                        // Appending rather than replacing keeps every plate decoded anywhere in
                        // the body.
                        resMsg.plates.add(plate);
                    }

                    handled = true;
                    break;

                case 4:
                    resMsg.topicCount = input.readEnum();
                    handled = true;
                    break;

                case 5:
                    LinkedList topicChunks = input.readMessageList(field);
                    int topicChunkCount = topicChunks.size();
                    for (int n = 0; n < topicChunkCount; n++) {
                        byte topicBytes[] = (byte[]) topicChunks.get(n);
                        DownloadTopicResMsg topic = new DownloadTopicResMsg();
                        MessageInputStream topicInput = new MessageInputStream(topicBytes);
                        for (boolean more = true; more; more = DownloadTopicResMsg.set(topicInput, topic, readFieldNumber(topicInput))) ;
                        resMsg.topics.add(topic);
                    }
                    handled = true;
                    break;
            }
            // Only fields outside 1 to 5 reach here; skipping them keeps the stream aligned on the
            // next field header.
            if (!handled) {
                input.skipField();
            }
        }
        return resMsg;
    }
}
