/*
 * Decodes the topic-sync response that SyncTopicPoster consumes: a status block, a counts value, a
 * total count and a list of DownloadTopicResMsg entries. copyFrom reads field numbers until one is
 * zero or negative, handles fields 1 to 4 and skips the rest. The accessors only expose what
 * copyFrom filled in.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;
import com.lormezo.phone.android.growing.network.protocal.ResStatusMsg;

import java.io.IOException;
import java.util.LinkedList;

public class SyncTopicResMsgList extends BaseMessage {

    private ResStatusMsg status;
    private int totalCounts;
    private int counts;
    /**
     * Public and also replaceable through setDatas; SyncTopicPoster checks it for null before
     * iterating, and copyFrom only appends to it.
     */
    public LinkedList datas = new LinkedList<>();

    public ResStatusMsg getStatus() {
        return status;
    }

    public void setStatus(ResStatusMsg statusMsg) {
        status = statusMsg;
    }

    public int getTotalCounts() {
        return totalCounts;
    }

    public void setTotalCounts(int i) {
        totalCounts = i;
    }

    public int getCounts() {
        return counts;
    }

    public void setCounts(int i) {
        counts = i;
    }

    public LinkedList getDatas() {
        return datas;
    }

    public void setDatas(java.util.LinkedList list) {
        datas = list;
    }

    public static SyncTopicResMsgList copyFrom(byte data[])
            throws IOException {
        MessageInputStream input = new MessageInputStream(data);
        // Reading the first field before the loop lets an empty body return a message with a null
        // status and no topics.
        int field = readFieldNumber(input);
        SyncTopicResMsgList resMsg = new SyncTopicResMsgList();
        for (; field > 0; field = readFieldNumber(input)) {
            boolean handled = false;
            switch (field) {
                case 1:
                    LinkedList statusChunks = input.readMessageList(field);
                    int statusCount = statusChunks.size();
                    for (int n = 0; n < statusCount; n++) {
                        byte statusBytes[] = (byte[]) statusChunks.get(n);
                        ResStatusMsg statusMsg = new ResStatusMsg();
                        MessageInputStream statusInput = new MessageInputStream(statusBytes);
                        for (boolean more = true; more; more = ResStatusMsg.parseField(statusInput, statusMsg, readFieldNumber(statusInput))) ;
                        // With several status chunks, each one overwrites the previous, leaving
                        // the last.
                        resMsg.status = statusMsg;
                    }

                    handled = true;
                    break;

                case 2:
                    // Field 2 fills counts and field 3 fills totalCounts; swapping these case
                    // labels would swap the value SyncTopicPoster gets from getTotalCounts.
                    resMsg.counts = input.readEnum();
                    handled = true;
                    break;

                case 3:
                    resMsg.totalCounts = input.readEnum();
                    handled = true;
                    break;

                case 4:
                    LinkedList topicChunks = input.readMessageList(field);
                    int topicChunkCount = topicChunks.size();
                    for (int n = 0; n < topicChunkCount; n++) {
                        byte topicBytes[] = (byte[]) topicChunks.get(n);
                        DownloadTopicResMsg topic = new DownloadTopicResMsg();
                        MessageInputStream topicInput = new MessageInputStream(topicBytes);
                        // Nested fields are consumed one per set call until it returns false; the
                        // finished topic is then appended in arrival order.
                        for (boolean more = true; more; more = DownloadTopicResMsg.set(topicInput, topic, readFieldNumber(topicInput))) ;
                        resMsg.datas.add(topic);
                    }

                    handled = true;
                    break;
            }
            // Unknown field numbers are skipped so the next header can still be read.
            if (!handled) {
                input.skipField();
            }
        }
        return resMsg;
    }
}
