/*
 * Decodes the sync reply: a status, update flags for the diary and Q&A parts with the newest item
 * of each, several counters, lists of system notices and private messages, a follow state, a tip
 * id and a timestamp. copyFrom walks the tagged fields of a byte array, decodes nested messages
 * with each type's own field parser, and fills a new instance through its setters and public
 * lists. The getters and setters only hold the result.
 */
package com.lormezo.phone.android.growing.network.reviews;

import com.lormezo.phone.android.growing.network.message.MessageResMsg;
import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;
import com.lormezo.phone.android.growing.network.protocal.ResStatusMsg;
import com.lormezo.phone.android.growing.network.sns.DailyNewsResMsg;
import com.lormezo.phone.android.growing.network.sns.DownloadTopicResMsg;

import java.io.IOException;
import java.util.LinkedList;

public class AppSyncResMsgList extends BaseMessage {

    private ResStatusMsg status;// 返回状态,ResStatusMsg，需要时返回
    private int dailyNewsFlag;// 成长日记是否有更新, 0:无; 1:有. enum
    private DailyNewsResMsg dailyNewsResMsg;// 成长日记更新的最新一条日记,DailyNewsResMsg,需要时返回
    private int qaaFlag;// 问答是否有更新, 0:无; 1:有. enum
    private DownloadTopicResMsg qaaTopicResMsg;// 问答更新的最新一条问题,DownloadTopicResMsg
    private int fansCount;// 本次登录期间增加的粉丝数,int32
    private int commentCount;// 评论数,int32
    private int favoriteCount;// 收藏数,int32
    private int notifyCount;// 通知数,int32
    /**
     * Raw list; copyFrom adds only SysNoticeResMsg objects, so readers cast its elements.
     */
    public LinkedList sysMessages;// 系统消息,List<SysNoticeResMsg>
    /**
     * Raw list that copyFrom fills with MessageResMsg objects only.
     */
    public LinkedList privMessages;// 私信,list<MessageResMsg>
    private int fansTotalCount;// 粉丝总数,int32
    private int userStatus;// 用户的粉丝/关注状态, 0:互不关注; 1:我关注他; 2:他关注我;
                           // 3:互相关注; int32
    private String growPoint;// 成长贴士的ID, string
    private long timestamp;// 时间戳,当前时间. int64
    
    /**
     * Both lists start empty and non-null because copyFrom appends to them directly rather than
     * through the setters.
     */
    public AppSyncResMsgList() {
        this.sysMessages = new LinkedList();
        this.privMessages = new LinkedList();
    }

    public ResStatusMsg getStatus() {
        return status;
    }

    public void setStatus(ResStatusMsg status) {
        this.status = status;
    }

    public int getDailyNewsFlag() {
        return dailyNewsFlag;
    }

    public void setDailyNewsFlag(int dailyNewsFlag) {
        this.dailyNewsFlag = dailyNewsFlag;
    }

    public DailyNewsResMsg getDailyNewsResMsg() {
        return dailyNewsResMsg;
    }

    public void setDailyNewsResMsg(DailyNewsResMsg dailyNewsResMsg) {
        this.dailyNewsResMsg = dailyNewsResMsg;
    }

    public int getQaaFlag() {
        return qaaFlag;
    }

    public void setQaaFlag(int qaaFlag) {
        this.qaaFlag = qaaFlag;
    }

    public DownloadTopicResMsg getQaaTopicResMsg() {
        return qaaTopicResMsg;
    }

    public void setQaaTopicResMsg(DownloadTopicResMsg qaaTopicResMsg) {
        this.qaaTopicResMsg = qaaTopicResMsg;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public int getNotifyCount() {
        return notifyCount;
    }

    public void setNotifyCount(int notifyCount) {
        this.notifyCount = notifyCount;
    }

    public LinkedList getSysMessages() {
        return sysMessages;
    }

    /**
     * Replaces the list reference; the getter returns the live list, so changes made through it
     * show in this object.
     */
    public void setSysMessages(LinkedList sysMessages) {
        this.sysMessages = sysMessages;
    }

    public LinkedList getPrivMessages() {
        return privMessages;
    }

    public void setPrivMessages(LinkedList privMessages) {
        this.privMessages = privMessages;
    }

    public int getFansTotalCount() {
        return fansTotalCount;
    }

    public void setFansTotalCount(int fansTotalCount) {
        this.fansTotalCount = fansTotalCount;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public String getGrowPoint() {
        return growPoint;
    }

    public void setGrowPoint(String growPoint) {
        this.growPoint = growPoint;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Reads tags until readTag yields zero or less and dispatches on each one. Scalar tags read
     * one value each. Tags 1, 3, 5, 10 and 11 hold nested messages, read as a list of byte buffers
     * for that tag, and each buffer is decoded into a fresh object. Unknown tags fall through to
     * skipField so later fields stay aligned. A scalar tag seen twice is set twice, so the later
     * value stands.
     */
    public static AppSyncResMsgList copyFrom(byte[] data) throws IOException {
        int tag;
        MessageInputStream is = new MessageInputStream(data);
        AppSyncResMsgList msgList = new AppSyncResMsgList();
        for (tag = readTag(is); tag > 0; tag = readTag(is)) {
            // Set in every case branch; it stays false only for tags the switch does not list, and
            // those get skipped.
            boolean handled = false;
            switch (tag) {
            case 1: // status
                handled = true;
                // Several status buffers may come back; each is decoded, but setStatus replaces
                // the previous one, so with two buffers the second wins.
                LinkedList list1 = is.readBytesList(tag);
                int size1 = list1.size();
                for (int pos1 = 0; pos1 < size1; pos1++) {
                    byte[] buffer = (byte[]) list1.get(pos1);
                    ResStatusMsg message = new ResStatusMsg();
                    MessageInputStream msgIs = new MessageInputStream(buffer);
                    // Feeds tags to parseField until it returns false at the first tag it does not
                    // take, which also ends the nested buffer; the loop has no body because all
                    // the work happens in parseField.
                    while (ResStatusMsg.parseField(msgIs, message, readTag(msgIs)))
                        ;
                    msgList.setStatus(message);
                }
                break;
            case 2: // dailyNewsFlag
                msgList.setDailyNewsFlag(is.readEnum());
                handled = true;
                break;
            case 3: // dailyNewsResMsg
                handled = true;
                LinkedList list3 = is.readBytesList(tag);
                int size3 = list3.size();
                for (int pos3 = 0; pos3 < size3; pos3++) {
                    byte[] buffer = (byte[]) list3.get(pos3);
                    DailyNewsResMsg message = new DailyNewsResMsg();
                    MessageInputStream msgIs = new MessageInputStream(buffer);
                    // Same pattern as the status case: this is a single field, so only the last
                    // decoded diary buffer is kept.
                    while (DailyNewsResMsg.set(msgIs, message, readTag(msgIs)))
                        ;
                    msgList.setDailyNewsResMsg(message);
                }
                break;
            case 4: // qaaFlag
                msgList.setQaaFlag(is.readEnum());
                handled = true;
                break;
            case 5: // qaaTopicResMsg
                handled = true;
                LinkedList list5 = is.readBytesList(tag);
                int size5 = list5.size();
                for (int pos5 = 0; pos5 < size5; pos5++) {
                    byte[] buffer = (byte[]) list5.get(pos5);
                    DownloadTopicResMsg message = new DownloadTopicResMsg();
                    MessageInputStream msgIs = new MessageInputStream(buffer);
                    // As with the diary, only the last decoded topic survives.
                    while (DownloadTopicResMsg.set(msgIs, message,
                            readTag(msgIs)))
                        ;
                    msgList.setQaaTopicResMsg(message);
                }
                break;
            case 6: // fansCount
                msgList.setFansCount(is.readInt32());
                handled = true;
                break;
            case 7: // commentCount
                msgList.setCommentCount(is.readInt32());
                handled = true;
                break;
            case 8: // favoriteCount
                msgList.setFavoriteCount(is.readInt32());
                handled = true;
                break;
            case 9: // notifyCount
                msgList.setNotifyCount(is.readInt32());
                handled = true;
                break;
            case 10: // sysMessages
                handled = true;
                // Unlike the single-message tags, every decoded notice is appended, so the list
                // keeps wire order.
                LinkedList list10 = is.readBytesList(tag);
                int size10 = list10.size();
                for (int pos10 = 0; pos10 < size10; pos10++) {
                    byte[] buffer = (byte[]) list10.get(pos10);
                    SysNoticeResMsg message = new SysNoticeResMsg();
                    MessageInputStream msgIs = new MessageInputStream(buffer);
                    while (SysNoticeResMsg.set(msgIs, message, readTag(msgIs)))
                        ;
                    msgList.sysMessages.add(message);
                }
                break;
            case 11: // privMessages
                handled = true;
                // Each buffer becomes one MessageResMsg appended in order, the same as tag 10.
                LinkedList list11 = is.readBytesList(tag);
                int size11 = list11.size();
                for (int pos11 = 0; pos11 < size11; pos11++) {
                    byte[] buffer = (byte[]) list11.get(pos11);
                    MessageResMsg message = new MessageResMsg();
                    MessageInputStream msgIs = new MessageInputStream(buffer);
                    while (MessageResMsg.set(msgIs, message, readTag(msgIs)))
                        ;
                    msgList.privMessages.add(message);
                }
                break;
            case 12: // fansTotalCount
                msgList.setFansTotalCount(is.readInt32());
                handled = true;
                break;
            case 13: // userStatus
                // Read as a plain int32 even though the field comment lists the values 0 to 3; no
                // range check is made here.
                msgList.setUserStatus(is.readInt32());
                handled = true;
                break;
            case 14: // growPoint
                msgList.setGrowPoint(is.readString());
                handled = true;
                break;
            case 15: // timestamp
                // Read with readLong to match the int64 type, unlike the int32 counters around it.
                msgList.setTimestamp(is.readLong());
                handled = true;
                break;
            }

            // skipField moves the stream past the unrecognized field's value so the next readTag
            // starts at a tag.
            if (!handled) {
                is.skipField();
            }

        }

        // Returned even when no tags were read; in that case status is null, all counts are 0 and
        // both lists are empty.
        return msgList;
    }

}
