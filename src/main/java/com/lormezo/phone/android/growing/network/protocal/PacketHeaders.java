/*
 * Builds the HeaderMsg for outgoing requests from a PosterConfig, turning the token, session id
 * and app key strings into ByteStrings passed through resize with fixed widths. It also copies a
 * response status message into an ErrorReport.
 */
package com.lormezo.phone.android.growing.network.protocal;

import com.lormezo.phone.android.growing.network.protobuf.ByteString;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.PosterConfig;

public class PacketHeaders {

    public static HeaderMsg buildHeader(PosterConfig config) {
        HeaderMsg header = new HeaderMsg();
        header.setClientVersion(config.getClientVersion());
        // String.getBytes here uses the platform default charset.
        header.setSessionToken(ByteString.copyFrom(config.getSessionToken().getBytes()).resize(16));
        header.setSessionId(ByteString.copyFrom(config.getSessionId().getBytes()).resize(132));
        header.setRetryCount(config.getRetryCount());
        header.setAppKey(ByteString.copyFrom(config.getAppKey().getBytes()).resize(36));
        header.setUsername(config.getUsername());
        return header;
    }

    public static void applyStatus(ErrorReport report, ResStatusMsg status) {
        report.setErrorMessage(status.getMessage());
    }
}
