/*
 * Decodes the board-star response: tag 1 carries a nested status message, tag 2 a count, and tag 3
 * one nested member message per entry. copyFrom gives each nested entry's bytes their own
 * MessageInputStream and passes tags to ResStatusMsg.parseField or MemberResMsg.set until one
 * returns false. Unknown top-level tags are skipped.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;
import com.lormezo.phone.android.growing.network.protocal.ResStatusMsg;

import java.io.IOException;
import java.util.LinkedList;

public class PlateStarResMsgList extends BaseMessage {
    private ResStatusMsg status;
    private int count;
    /**
     * Public and filled in place by copyFrom; members are added in the order readBytesList returns
     * them.
     */
    public LinkedList datas;

    public PlateStarResMsgList() {
        datas = new LinkedList();
    }

    public ResStatusMsg getStatus() {
        return status;
    }

    public void setStatus(ResStatusMsg status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public LinkedList getDatas() {
        return datas;
    }

    public void setDatas(LinkedList datas) {
        this.datas = datas;
    }

    public static PlateStarResMsgList copyFrom(final byte[] data) throws IOException {
        MessageInputStream stream = new MessageInputStream(data);
        int tag = readTag(stream);
        PlateStarResMsgList aPlateStarResMsgList = new PlateStarResMsgList();

        while (tag > 0) {
            // Here the flag has the opposite meaning to the other decoders: true marks a handled
            // tag, and skipField runs only when it stays false.
            boolean eof = false;
            switch (tag) {
                case 1:
                    // readBytesList gets the current tag and returns byte arrays, each parsed
                    // below as a separate status message.
                    LinkedList x = stream.readBytesList(tag);
                    int size = x.size();
                    for (int i = 0; i < size; i++) {
                        byte[] bytes = (byte[]) x.get(i);
                        ResStatusMsg aResStatusMsg = new ResStatusMsg();
                        MessageInputStream inStream = new MessageInputStream(bytes);
                        boolean inEOF = true;
                        do {
                            // inEOF stays true while parseField accepts tags, and the first false
                            // result ends this entry.
                            if (!inEOF)
                                break;
                            tag = readTag(inStream);
                            inEOF = ResStatusMsg.parseField(inStream, aResStatusMsg, tag);
                        } while (true);

                        // When several status entries arrive, the last one parsed is kept.
                        aPlateStarResMsgList.status = aResStatusMsg;
                    }

                    eof = true;
                    break;

                case 2:
                    // count is read with readEnum into an int.
                    aPlateStarResMsgList.count = stream.readEnum();
                    eof = true;
                    break;


                case 3:
                    LinkedList members = stream.readBytesList(tag);
                    int memSize = members.size();
                    for (int i = 0; i < memSize; i++) {
                        byte[] bytes = (byte[]) members.get(i);
                        MemberResMsg memberResMsg = new MemberResMsg();
                        MessageInputStream inStream = new MessageInputStream(bytes);
                        boolean inEOF = true;
                        do {
                            if (!inEOF)
                                break;
                            // This overwrites the outer tag variable, but the outer loop reads a
                            // new tag from stream at its end, so the overwritten value is never
                            // tested.
                            tag = readTag(inStream);
                            inEOF = MemberResMsg.set(inStream, memberResMsg, tag);
                        } while (true);

                        aPlateStarResMsgList.datas.add(memberResMsg);
                    }

                    eof = true;
                    break;

            }
            if (!eof) {
                stream.skipField();
            }

            tag = readTag(stream);
        }

        return aPlateStarResMsgList;
    }

}
