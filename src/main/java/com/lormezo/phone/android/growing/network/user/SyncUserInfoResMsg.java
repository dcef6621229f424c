/*
 * Holds the decoded reply to a user-info sync and parses it from a tagged binary stream. copyFrom
 * reads tag after tag until readTag gives a value of zero or less. Tags 1 to 10 fill the status,
 * three strings, avatar buffer, address and child lists, two counts and a timestamp, and any other
 * tag is skipped, so unknown fields don't stop the parse. Each nested message arrives as a byte
 * array and is decoded field by field from its own sub-stream. SyncUserInfoPoster then reads the
 * result through the getters.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.ResStatusMsg;

import java.io.IOException;
import java.util.LinkedList;

public class SyncUserInfoResMsg extends BaseMessage {
    /**
     * Filled from tag 1 and left null when that tag is absent; SyncUserInfoResMsgBuilder reads its
     * code after parsing.
     */
    private ResStatusMsg status;

    private String nickname;

    private String email;

    private String mobile;
    private BufferDataMsg avatarDatas;
    /**
     * Holds AddressResMsg elements; SyncUserInfoPoster casts each one back.
     */
    private LinkedList addresses;
    /**
     * Holds ChildMsg elements; SyncUserInfoPoster casts each one back.
     */
    private LinkedList children;

    private int fansCount;
    private int attenCount;
    private long timestamp;

    /**
     * Both lists start empty, so a reply with no address or child entries yields empty lists
     * rather than null.
     */
    public SyncUserInfoResMsg() {
        this.addresses = new LinkedList();
        this.children = new LinkedList();
    }

    public ResStatusMsg getStatus() {
        return this.status;
    }

    public void setStatus(ResStatusMsg status) {
        this.status = status;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public BufferDataMsg getAvatarDatas() {
        return this.avatarDatas;
    }

    public void setAvatarDatas(BufferDataMsg avatarDatas) {
        this.avatarDatas = avatarDatas;
    }

    public LinkedList getAddresses() {
        return this.addresses;
    }

    public void setAddresses(LinkedList addresses) {
        this.addresses = addresses;
    }

    public LinkedList getChildren() {
        return this.children;
    }

    public void setChildren(LinkedList children) {
        this.children = children;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getAttenCount() {
        return attenCount;
    }

    public void setAttenCount(int attenCount) {
        this.attenCount = attenCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public static SyncUserInfoResMsg copyFrom(byte[] data) throws IOException {
        MessageInputStream in = new MessageInputStream(data);
        // The first tag is read before the loop, and each pass reads the next at its end; a tag of
        // zero or less ends the message.
        int tag = BaseMessage.readTag(in);
        SyncUserInfoResMsg model = new SyncUserInfoResMsg();
        while (tag > 0) {
            boolean hasField = false;
            switch (tag) {
                case 1:
                    // Each element is the bytes of one nested message, decoded below into its own
                    // object.
                    LinkedList bytesList = in.readBytesList(tag);
                    int size = bytesList.size();
                    for (int i = 0; i < size; i++) {
                        byte[] bs = (byte[]) bytesList.get(i);
                        ResStatusMsg value = new ResStatusMsg();
                        MessageInputStream subInput = new MessageInputStream(bs);
                        // Each parse call reads the next tag itself; stops once the parser reports no more fields
                        boolean next = true;
                        while (next) {
                            next = ResStatusMsg.parseField(subInput, value, BaseMessage.readTag(subInput));
                        }
                        // The field is overwritten on each pass, so if several status entries
                        // arrive, the last one wins.
                        model.status = value;
                    }
                    hasField = true;
                    break;
                case 2:
                    model.nickname = in.readString();
                    hasField = true;
                    break;
                case 3:
                    model.email = in.readString();
                    hasField = true;
                    break;
                case 4:
                    model.mobile = in.readString();
                    hasField = true;
                    break;
                case 5:
                    LinkedList bytesList2 = in.readBytesList(tag);
                    int size2 = bytesList2.size();
                    for (int i2 = 0; i2 < size2; i2++) {
                        byte[] bytes = (byte[]) bytesList2.get(i2);
                        BufferDataMsg value2 = new BufferDataMsg();
                        MessageInputStream subInput2 = new MessageInputStream(bytes);
                        boolean first = true;
                        while (first) {
                            first = BufferDataMsg.parseField(subInput2, value2, BaseMessage.readTag(subInput2));
                        }
                        // As with status, only the last avatar entry is kept.
                        model.avatarDatas = value2;
                    }
                    hasField = true;
                    break;
                case 6:
                    LinkedList bytesList3 = in.readBytesList(tag);
                    int size3 = bytesList3.size();
                    for (int i3 = 0; i3 < size3; i3++) {
                        byte[] bytes2 = (byte[]) bytesList3.get(i3);
                        AddressResMsg value3 = new AddressResMsg();
                        MessageInputStream subInput3 = new MessageInputStream(bytes2);
                        boolean next2 = true;
                        while (next2) {
                            next2 = AddressResMsg.set(subInput3, value3, BaseMessage.readTag(subInput3));
                        }
                        // Entries are appended in stream order, so repeated tag-6 fields build up
                        // the list.
                        model.addresses.add(value3);
                    }
                    hasField = true;
                    break;
                case 7:
                    LinkedList bytesList4 = in.readBytesList(tag);
                    int size4 = bytesList4.size();
                    for (int i4 = 0; i4 < size4; i4++) {
                        byte[] bytes3 = (byte[]) bytesList4.get(i4);
                        ChildMsg value4 = new ChildMsg();
                        MessageInputStream subInput4 = new MessageInputStream(bytes3);
                        boolean next3 = true;
                        while (next3) {
                            next3 = ChildMsg.set(subInput4, value4, BaseMessage.readTag(subInput4));
                        }
                        // Children build up the same way, one ChildMsg per entry.
                        model.children.add(value4);
                    }
                    hasField = true;
                    break;
                case 8:
                    // The fans and attention counts are plain 32-bit reads with no nesting.
                    model.fansCount = in.readInt32();
                    hasField = true;
                    break;
                case 9:
                    model.attenCount = in.readInt32();
                    hasField = true;
                    break;
                case 10:
                    // The timestamp is read as a long, unlike the two int counts before it.
                    model.timestamp = in.readLong();
                    hasField = true;
                    break;
            }
            // Tags outside 1 to 10 are skipped so later known fields can still be read.
            if (!hasField) {
                in.skipField();
            }
            tag = BaseMessage.readTag(in);
        }
        return model;
    }
}
