package com.lormezo.phone.android.growing.network.message;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

/**
 * One private message, an item of AppSyncResMsgList field 11. Nothing reads these items yet, so
 * no field is decoded: set reads nothing and ends the item at its first field.
 */
public class MessageResMsg extends BaseMessage {

	public static boolean set(MessageInputStream input, MessageResMsg msg, int tag) throws IOException {
		return false;
	}
}
