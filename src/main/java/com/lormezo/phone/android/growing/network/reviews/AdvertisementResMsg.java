/*
 * Holds two string fields of a response message and fills them one wire tag at a time through the
 * static set method, which a caller drives in a loop over the tags it reads.
 */
package com.lormezo.phone.android.growing.network.reviews;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

public class AdvertisementResMsg extends BaseMessage {
    private String photoUrl;// 图片url,string
    private String exterUrl;// 外部跳转url,string

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getExterUrl() {
        return exterUrl;
    }

    public void setExterUrl(String exterUrl) {
        this.exterUrl = exterUrl;
    }

    /**
     * Tag 1 fills photoUrl and tag 2 fills exterUrl; any other tag, including an end marker,
     * returns false without reading, so a while loop calling set stops there.
     */
    public static boolean set(MessageInputStream is,
            AdvertisementResMsg message, int tag) throws IOException {
        switch (tag) {
        case 1:
            message.photoUrl = is.readString();
            return true;
        case 2:
            message.exterUrl = is.readString();
            return true;
        default:
            return false;
        }
    }

}
