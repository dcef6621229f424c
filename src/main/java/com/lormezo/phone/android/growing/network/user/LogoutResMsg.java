/*
 * Decodes a logout response body that holds a single status value in field 1. createFrom loops
 * over field numbers until readFieldNumber returns zero or less and skips any other field, so an
 * empty body yields status 0.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

public class LogoutResMsg extends BaseMessage {

	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public static LogoutResMsg createFrom(byte[] bytes) throws IOException {

		MessageInputStream input = new MessageInputStream(bytes);
		int tag = readFieldNumber(input);
		LogoutResMsg message = new LogoutResMsg();
		while (tag > 0) {

			boolean flag = false;
			switch (tag) {
			case 1:
				message.status = input.readEnum();
				flag = true;
				break;
			}
			if (!flag)
				input.skipField();

			tag = readFieldNumber(input);
		}

		return message;
	}
}
