/*
 * Encodes the qaa check request as a single field, serId under tag 1. getSerializedSize and
 * writeTo must describe the same fields, so a new field needs changes in both.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

public class QaaCheckMsg extends BaseMessage {
    // qaa服务器端序列号
    private long serId;

    public long getSerId() {
        return serId;
    }

    public void setSerId(long serId) {
        this.serId = serId;
    }

    @Override
    public final int getSerializedSize() {
        int size = 0;
        size += DataSizeCalculator.computeInt64Size(1, serId);
        return size;
    }

    @Override
    public final void writeTo(final MessageOutputStream stream) {
        stream.writeUInt64(1, serId);
    }

}
