/*
 * Holds one topic record from the server, with author, title, content, counters, status, times,
 * plate id, a start/end window and attached photos. The static set decodes one field per call from
 * a tag the caller has already read, and returns false for unknown tags so the caller stops. Tag
 * 17 carries nested photo messages, which are decoded with DownloadTopicPhotoResMsg.set and
 * appended to photos. The tag numbers differ from DownloadCommentResMsg: title sits at 5 and
 * shifts content to 6.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;
import java.util.LinkedList;

public class DownloadTopicResMsg extends BaseMessage {

    private long serId;
    private String userName;
    private String nickName;
    private String avatarUrl;
    private String title;
    private String content;
    private int photoCounts;
    private int commentCounts;
    private int favoriteCounts;
    private int status;
    private long creationDate;
    private long timestamp;
    private long plateId;
    private int qaaStatus;
    private long startTime;
    private long endTime;

    /**
     * Raw list of DownloadTopicPhotoResMsg objects filled by set for tag 17. If setPhotos replaced
     * it, new entries go to the replacement list.
     */
    public LinkedList photos = new LinkedList();

    public long getSerId() {
        return serId;
    }

    public void setSerId( final long serId ) {
        this.serId = serId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName( final String userName ) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName( final String nickName ) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl( final String avatarUrl ) {
        this.avatarUrl = avatarUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle( final String title ) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent( final String content ) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus( final int status ) {
        this.status = status;
    }

    public int getPhotoCounts() {
        return photoCounts;
    }

    public void setPhotoCounts( final int photoCounts ) {
        this.photoCounts = photoCounts;
    }

    public int getCommentCounts() {
        return commentCounts;
    }

    public void setCommentCounts( int commentCounts ) {
        this.commentCounts = commentCounts;
    }

    public int getFavoriteCounts() {
        return favoriteCounts;
    }

    public void setFavoriteCounts( int favoriteCounts ) {
        this.favoriteCounts = favoriteCounts;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public void setCreationDate( final long creationDate ) {
        this.creationDate = creationDate;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp( final long timestamp ) {
        this.timestamp = timestamp;
    }

    public long getPlateId() {
        return plateId;
    }

    public void setPlateId( final long plateId ) {
        this.plateId = plateId;
    }

    public int getQaaStatus() {
        return qaaStatus;
    }

    public void setQaaStatus( final int qaaStatus ) {
        this.qaaStatus = qaaStatus;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime( final long startTime ) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime( final long endTime ) {
        this.endTime = endTime;
    }

    public LinkedList getPhotos() {
        return photos;
    }

    public void setPhotos( final LinkedList photos ) {
        this.photos = photos;
    }

    /**
     * Maps tags 1 to 17 onto fields and returns true. Any other tag returns false without
     * consuming its value, so a caller looping on the result stops at the first unrecognized
     * field. Changing a case number changes which wire field fills which property.
     */
    public static boolean set( final MessageInputStream message, final DownloadTopicResMsg msg, final int tag ) throws IOException {
        boolean result;
        switch (tag) {
            case 1:
                msg.serId = message.readLong();
                result = true;
                break;
            case 2:
                msg.userName = message.readString();
                result = true;
                break;
            case 3:
                msg.nickName = message.readString();
                result = true;
                break;
            case 4:
                msg.avatarUrl = message.readString();
                result = true;
                break;
            case 5:
                msg.title = message.readString();
                result = true;
                break;
            case 6:
                msg.content = message.readString();
                result = true;
                break;
            case 7:
                // The three counters at tags 7 to 9 are read with readEnum and stored as ints. A
                // count of 5 arrives as the wire number 5 and is kept as is.
                msg.photoCounts = message.readEnum();
                result = true;
                break;
            case 8:
                msg.commentCounts = message.readEnum();
                result = true;
                break;
            case 9:
                msg.favoriteCounts = message.readEnum();
                result = true;
                break;
            case 10:
                msg.status = message.readEnum();
                result = true;
                break;
            case 11:
                msg.creationDate = message.readLong();
                result = true;
                break;
            case 12:
                msg.timestamp = message.readLong();
                result = true;
                break;
            case 13:
                msg.plateId = message.readLong();
                result = true;
                break;
            case 14:
                // The Q&A status arrives as an enum number and is kept as a raw int, like status
                // at tag 10.
                msg.qaaStatus = message.readEnum();
                result = true;
                break;
            case 15:
                // The start and end times at tags 15 and 16 are read as longs in whatever unit the
                // server sends. Nothing here converts or validates them, and end is not checked
                // against start.
                msg.startTime = message.readLong();
                result = true;
                break;
            case 16:
                msg.endTime = message.readLong();
                result = true;
                break;
            case 17:
                // Every element is cast to byte[] and holds one encoded photo message.
                LinkedList ll = message.readMessageList( tag );
                final int size = ll.size();
                for (int i = 0; i < size; i++) {
                    byte[] temp = (byte[]) ll.get( i );
                    DownloadTopicPhotoResMsg photoMsg = new DownloadTopicPhotoResMsg();
                    MessageInputStream mis = new MessageInputStream( temp );
                    boolean flag = true;
                    // Reads photo fields until DownloadTopicPhotoResMsg.set returns false. An
                    // unknown tag inside a photo ends that photo's decoding there.
                    while (flag) {
                        int t = readTag( mis );
                        flag = DownloadTopicPhotoResMsg.set( mis, photoMsg, t );
                    }
                    // Appends in list order. A repeated tag 17 adds more photos to the same list.
                    msg.photos.add( photoMsg );
                }
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

}
