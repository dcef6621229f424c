/*
 * Holds one comment record received from the server, with author, reply target, status, times and
 * an attached photo list. The static set decodes one field at a time: a caller reads a tag from
 * the stream, passes it in, and keeps going while set returns true. Tag 12 carries nested photo
 * messages. Each one is decoded into its own DownloadTopicPhotoResMsg with the same
 * read-tag-then-set loop and then appended to photos.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;
import java.util.LinkedList;

public class DownloadCommentResMsg extends BaseMessage {

    private long serId;
    private String userName;
    private String nickName;
    private String avatarUrl;
    private String content;
    private String replyToUserName;
    private String replyToNickName;
    private int photoCounts;
    private int status;
    private long creationDate;
    private long timestamp;

    /**
     * Raw list of DownloadTopicPhotoResMsg objects appended by set for tag 12. setPhotos swaps in
     * another list, and later tag 12 data is appended to that list instead.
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

    public String getContent() {
        return content;
    }

    public void setContent( final String content ) {
        this.content = content;
    }

    public String getReplyToUserName() {
        return replyToUserName;
    }

    public void setReplyToUserName( final String replyToUserName ) {
        this.replyToUserName = replyToUserName;
    }

    public String getReplyToNickName() {
        return replyToNickName;
    }

    public void setReplyToNickName( final String replyToNickName ) {
        this.replyToNickName = replyToNickName;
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

    public LinkedList getPhotos() {
        return photos;
    }

    public void setPhotos( final LinkedList photos ) {
        this.photos = photos;
    }

    /**
     * Reads the value for one already-read tag into msg and returns true, or returns false for any
     * tag outside 1 to 12. When it returns false it reads nothing from the stream for that tag, so
     * the caller's loop must treat false as the end of this message. The tag numbers must match
     * the sender's field numbers exactly.
     */
    public static boolean set( final MessageInputStream message, final DownloadCommentResMsg msg, final int tag ) throws IOException {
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
                msg.content = message.readString();
                result = true;
                break;
            case 6:
                msg.replyToUserName = message.readString();
                result = true;
                break;
            case 7:
                msg.replyToNickName = message.readString();
                result = true;
                break;
            case 8:
                // The photo count and status are read as enums but stored as plain ints, so the
                // raw wire number is kept unchanged.
                msg.photoCounts = message.readEnum();
                result = true;
                break;
            case 9:
                msg.status = message.readEnum();
                result = true;
                break;
            case 10:
                msg.creationDate = message.readLong();
                result = true;
                break;
            case 11:
                msg.timestamp = message.readLong();
                result = true;
                break;
            case 12:
                // Each element of the returned list is cast to byte[] and treated as one complete
                // encoded photo message with its own tag stream.
                LinkedList ll = message.readMessageList( tag );
                final int size = ll.size();
                for (int i = 0; i < size; i++) {
                    byte[] temp = (byte[]) ll.get( i );
                    DownloadTopicPhotoResMsg photoMsg = new DownloadTopicPhotoResMsg();
                    MessageInputStream mis = new MessageInputStream( temp );
                    boolean flag = true;
                    // Decodes one photo by reading tags until DownloadTopicPhotoResMsg.set rejects
                    // one. For example, photo bytes holding tags 1 and 2 run the loop three times,
                    // and the third tag read ends it. Any tag that set does not handle also stops
                    // decoding that photo early.
                    while (flag) {
                        int t = readTag( mis );
                        flag = DownloadTopicPhotoResMsg.set( mis, photoMsg, t );
                    }
                    // Photos are appended in list order. A second tag 12 in the same stream adds
                    // to the existing list rather than replacing it.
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
