/*
 * Adapts a PosterConfig to the IBaseReq interface used for outgoing requests. Setters and getters
 * forward to PosterConfig fields under other names: the user id becomes the username, the app id
 * and token map to the app key, and the command is the poll interval. fillPacket copies the packet
 * data into payload, which getBody then returns. Several IBaseReq members do nothing or return
 * fixed values.
 */
package com.lormezo.phone.android.growing.network;

import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.other.OutboundPacket;
import com.lormezo.phone.android.growing.other.PosterConfig;

public class RemoteReq implements IBaseReq {

    private PosterConfig params;
    private int type;
    /**
     * Null until fillPacket stores packet data; getBody returns it as is.
     */
    private byte[] payload;

    public RemoteReq(PosterConfig params, int type) {
        this.params = params;
        this.type = type;
    }

    @Override
    public final void setUin(String uin) {
        params.setUsername(uin);
    }

    @Override
    public void setProductName(String productName) {
    }

    @Override
    public void setClientVersion(int clientVersion) {
    }

    @Override
    public final int getCommand() {
        // The command number is the config's poll interval, not a separate field.
        return params.getPollInterval();
    }

    @Override
    public final void setAppId(String appId) {
        params.setAppKey(appId);
    }

    @Override
    public void setDeviceId(String deviceId) {
    }

    @Override
    public final byte[] getExtra() {
        // Encodes the app key with the platform default charset; a null app key throws
        // NullPointerException here.
        return this.getToken().getBytes();
    }

    @Override
    public final boolean fillPacket(int offset, String reason,
            byte[] bodyBuf, int bodyLen) {
        boolean isSuccess;
        // One fixed offset value casts params straight to OutboundPacket, while every other offset
        // checks the type first. Both branches write the data length back through setTimestamp.
        switch (offset) {
        case 268369922:
            try {
                // If params is another class, a ClassCastException is thrown; if the data is null,
                // reading its length throws NullPointerException. Both are caught and the method
                // returns false.
                payload = ((OutboundPacket) params).getData();
                params.setTimestamp(payload.length);
                isSuccess = true;
            } catch (Exception e) {
                isSuccess = false;
            }
            break;
        default:
            if (!(params instanceof OutboundPacket)) {
                return false;
            }
            OutboundPacket cdnPacket = (OutboundPacket) params;
            byte[] buffer;
            try {
                buffer = cdnPacket.getData();
                if (buffer == null) {
                    return false;
                }
                // Valid packets return early. For invalid ones the same non-null data is still
                // stored below, so this branch returns true whenever the data is non-null and
                // nothing throws.
                if (cdnPacket.isValid()) {
                    payload = buffer;
                    params.setTimestamp(payload.length);
                    return true;
                }
                if (!params.getRsaInfo().isInvalid()) {
                    SdkUtil.isEmpty(reason);
                }
            } catch (Exception e) {
                return false;
            }
            payload = buffer;
            params.setTimestamp(payload.length);
            isSuccess = true;
            break;
        }
        return isSuccess;
    }

    @Override
    public final byte[] getBody() {
        return payload;
    }

    @Override
    public final String getToken() {
        return params.getAppKey();
    }

    @Override
    public void setProductVersion(int version) {
    }

    @Override
    public int getClientVersion() {
        return 0;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public final String getAppKey() {
        // Returns an empty string for every type, because the switch has only a default case;
        // getUserName and getPassword behave the same way.
        switch (type) {
        default:
            break;
        }
        return "";
    }

    @Override
    public String getUserName() {
        switch (type) {
        default:
            break;
        }
        return "";
    }

    @Override
    public String getPassword() {
        switch (type) {
        default:
            break;
        }
        return "";
    }

    @Override
    public String getSign() {
        return null;
    }

    @Override
    public String getImei() {
        return null;
    }

    @Override
    public int getEncryptType() {
        return 0;
    }

    @Override
    public boolean isCompressed() {
        // Compression is reported from the config's retry flag.
        return params.isRetryable();
    }
}
