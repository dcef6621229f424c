/*
 * Wraps an UploadAvatarMsg as the outgoing packet of an avatar upload. getData stamps a fresh
 * header built from this object into the message just before serializing it, so the poster only
 * sets the payload fields.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protocal.PacketHeaders;
import com.lormezo.phone.android.growing.other.OutboundPacket;
import com.lormezo.phone.android.growing.other.PosterConfig;

public class UploadAvatarMsgBuilder extends PosterConfig implements OutboundPacket {
    public UploadAvatarMsg msg = new UploadAvatarMsg();

    @Override
    public final int getPollInterval() {
        return 46;
    }

    @Override
    public final byte[] getData() {
        // The header is rebuilt on each call, replacing any earlier one, and must exist before
        // toByteArray sizes the message.
        this.msg.setHeader(PacketHeaders.buildHeader(this));
        return this.msg.toByteArray();
    }

    @Override
    public final int getLength() {
        return 157;
    }
}
