/*
 * Decodes the server's reply to a topic change: createFrom reads tagged fields from raw bytes,
 * keeping the timestamp under tag 1 and the grow-point text under tag 2, and skips any other tag.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

/** 修改话题的返回 （收藏 取消收藏 删除话题 ) */
public class ModifyTopicResMsg extends BaseMessage {

    // 时间戳
    private long timestamp;
    // 增加增长值（删除）
    private String growPoint;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getGrowPoint() {
        return growPoint;
    }

    public void setGrowPoint(String growPoint) {
        this.growPoint = growPoint;
    }

    /**
     * Loops until readTag returns 0 or less. Fields absent from the data keep their defaults,
     * timestamp 0 and growPoint null, and ModifyTopicPoster turns a null growPoint into 0 points.
     */
    public static ModifyTopicResMsg createFrom(final byte[] data) throws IOException {
        MessageInputStream stream = new MessageInputStream(data);

        int tag = readTag(stream);
        ModifyTopicResMsg aModifyTopicResMsg = new ModifyTopicResMsg();
        while (tag > 0) {
            // eof starts true so that an unknown tag falls through to skipField; the known cases
            // clear it because their read has already consumed the value.
            boolean eof = true;
            switch (tag) {
                case 1:
                    aModifyTopicResMsg.timestamp = stream.readLong();
                    eof = false;
                    break;
                case 2:
                    aModifyTopicResMsg.growPoint = stream.readString();
                    eof = false;
                    break;
            }

            if (eof) {
                stream.skipField();
            }
            tag = readTag(stream);
        }

        return aModifyTopicResMsg;
    }

}
