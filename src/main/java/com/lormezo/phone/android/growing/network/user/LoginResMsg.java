/*
 * Decodes a login response body into a uin, a nickname and a status. createFrom reads field
 * numbers until readFieldNumber yields zero or less, maps fields 1, 2 and 3 to these values and
 * skips any other field. Missing fields keep their defaults: null strings and a status of 0.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

public class LoginResMsg extends BaseMessage {
	
	private String uin;
	private String nickname;
	private int status;
	
	public String getUin() {
		return uin;
	}
	public void setUin(String uin) {
		this.uin = uin;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	public static LoginResMsg createFrom(byte[] bytes) throws IOException {

		MessageInputStream input = new MessageInputStream(bytes);
		int tag = readFieldNumber(input);
		LoginResMsg message = new LoginResMsg();
		while (tag > 0) {

			boolean flag = false;
			switch (tag) {
			case 1:
				message.uin = input.readString();
				flag = true;
				break;
			case 2:
				message.nickname = input.readString();
				flag = true;
				break;
			case 3:
				message.status = input.readEnum();
				flag = true;
				break;
			}
			// Skipping unknown fields keeps the reader aligned, so known fields that come after
			// them are still found.
			if (!flag)
				input.skipField();
			tag = readFieldNumber(input);
		}

		return message;
	}
}
