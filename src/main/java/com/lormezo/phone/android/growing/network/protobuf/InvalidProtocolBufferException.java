/*
 * IOException raised by MessageInputStream on truncated, malformed or unsupported input.
 */
package com.lormezo.phone.android.growing.network.protobuf;

import java.io.IOException;

public class InvalidProtocolBufferException extends IOException {

    public InvalidProtocolBufferException(String message) {
        super(message);
    }
}
