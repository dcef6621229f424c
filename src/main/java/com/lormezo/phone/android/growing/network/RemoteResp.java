/*
 * Wraps an ErrorReport as an IBaseResp and fills it from a response header. parse passes the
 * header to the ResponseParser view of the same object and stores the resulting error code. For
 * parsers that are not valid, it also keeps the header as the payload that getPayload returns.
 */
package com.lormezo.phone.android.growing.network;

import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.ResponseParser;

public class RemoteResp implements IBaseResp {
    private ErrorReport params;
    private int type;
    private byte[] responseBody;

    public RemoteResp(ErrorReport params, int type) {
        this.params = params;
        this.type = type;
    }

    @Override
    public final int getCommand() {
        return params.getPollInterval();
    }

    @Override
    public final int getErrorCode() {
        return params.getErrorCode();
    }

    @Override
    public final String getErrorMsg() {
        return params.getErrorMessage();
    }

    @Override
    public final byte[] getPayload() {
        return responseBody;
    }

    @Override
    public final boolean parse(int offsetType, byte[] header, byte[] body) {
        boolean rc;

        // Only ResponseParser instances can be parsed; any other ErrorReport gives false and
        // leaves its state unchanged.
        if (!(params instanceof ResponseParser)) {
            return false;
        }

        final ResponseParser ctlParams = (ResponseParser) params;
        try {
            if (ctlParams.isValid()) {
                int errCode = ctlParams.process(header);
                params.setErrorCode(errCode);
                rc = true;
            } else {
                int errCode = ctlParams.process(header);
                params.setErrorCode(errCode);
                params.setTimestamp(header.length);
                responseBody = header;
                rc = true;
            }
        } catch (Exception e) {
            // Any exception, including a null header, gives false; an error code set before the
            // failure remains.
            rc = false;
            e.printStackTrace();
        }
        return rc;
    }
}
