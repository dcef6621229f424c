/*
 * Response message holding a nested ResStatusMsg (1) and a nested BufferDataMsg (2), built only
 * through parseFrom; ResponsePacket calls parseFrom and then reads the status code and message.
 */
package com.lormezo.phone.android.growing.network.protocal;

import com.lormezo.phone.android.growing.network.protobuf.InvalidProtocolBufferException;
import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;

import java.io.IOException;
import java.util.LinkedList;

public class ResponseMsg extends BaseMessage {

    private ResStatusMsg status;
    public boolean hasStatus;
    private BufferDataMsg data;
    public boolean hasData;

    public ResponseMsg() {
        this.hasStatus = false;
        this.hasData = false;
    }

    public final ResStatusMsg getStatus() {
        return this.status;
    }

    public final BufferDataMsg getData() {
        return this.data;
    }

    public static ResponseMsg parseFrom(byte[] data) throws IOException {
        MessageInputStream input = new MessageInputStream(data);
        // unknownField marks the current tag as handled; tags other than 1 and 2 are skipped at
        // the end of the loop.
        int tag = nextFieldNumber(input);
        boolean unknownField = false;
        ResponseMsg msg = new ResponseMsg();
        while (tag > 0) {
            unknownField = false;
            switch (tag) {
                case 1:
                    // Each element is one status body, and if field 1 repeats, the last body
                    // parsed wins; a body is read until ResStatusMsg.parseField returns false for
                    // a tag other than 1 or 2.
                    LinkedList<?> list = input.readMessageList(tag);
                    int j = list.size();
                    for (int i = 0; i < j; i++) {
                        byte[] byteArray = (byte[]) list.get(i);
                        ResStatusMsg resStatusMsg = new ResStatusMsg();
                        MessageInputStream tmpInput = new MessageInputStream(byteArray);
                        boolean unknownField_status = true;
                        while (unknownField_status) {
                            unknownField_status = ResStatusMsg.parseField(tmpInput, resStatusMsg, nextFieldNumber(tmpInput));
                        }
                        msg.status = resStatusMsg;
                    }
                    // Set even if the list was empty.
                    msg.hasStatus = true;
                    unknownField = true;
                    break;
                case 2:
                    list = input.readMessageList(tag);
                    j = list.size();
                    for (int i = 0; i < j; i++) {
                        byte[] byteArray = (byte[]) list.get(i);
                        BufferDataMsg bufferDataMsg = new BufferDataMsg();
                        MessageInputStream tmpInput = new MessageInputStream(byteArray);
                        boolean unknownField_data = true;
                        while (unknownField_data) {
                            unknownField_data = BufferDataMsg.parseField(tmpInput, bufferDataMsg, nextFieldNumber(tmpInput));
                        }
                        // Same pattern for data: the last BufferDataMsg body parsed is kept.
                        msg.data = bufferDataMsg;
                    }
                    msg.hasData = true;
                    unknownField = true;
                    break;
                default:
                    break;
            }
            if (!unknownField) {
                input.skipField();
            }
            tag = nextFieldNumber(input);
        }
        // Input is rejected only when it has neither a status nor data, so a message with data
        // alone is returned with a null status.
        if (msg.status == null && msg.data == null) {
            throw new InvalidProtocolBufferException("Not all required fields were included");
        }
        return msg;
    }
}
