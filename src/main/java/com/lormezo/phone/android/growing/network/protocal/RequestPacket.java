/*
 * Outgoing request packet. getData stamps the request with default RSA settings, a fresh uuid, an
 * MD5 of the elapsed-realtime clock as sdkHash, and a header built from this object's own
 * PosterConfig fields, then serializes it.
 */
package com.lormezo.phone.android.growing.network.protocal;

import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.other.OutboundPacket;
import com.lormezo.phone.android.growing.other.PosterConfig;
import com.lormezo.phone.android.growing.security.MD5Util;
import com.lormezo.phone.android.growing.security.RsaInfo;

public class RequestPacket extends PosterConfig implements OutboundPacket {

    public RequestMsg request;

    public RequestPacket() {
        this.request = new RequestMsg();
    }

    @Override
    public final byte[] getData() {
        // Each call to getData regenerates the uuid, sdkHash and header before serializing.
        setRsaInfo(RsaInfo.defaults());
        this.request.setUuid(MD5Util.generateUuid());
        this.request.setSdkHash(MD5Util.getMD5(String.valueOf(SdkUtil.elapsedRealtime()).getBytes()));
        this.request.setHeader(PacketHeaders.buildHeader(this));
        return this.request.toByteArray();
    }

    @Override
    public final int getLength() {
        // A fixed value, not measured from the bytes that getData returns.
        return 145;
    }
}
