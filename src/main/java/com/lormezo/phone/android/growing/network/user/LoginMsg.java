package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

/**
 * Request body of LoginPoster: the login name (the mobile) and the md5 key of the password.
 * Fields: 1 username, 2 password. Null strings are left out.
 */
public class LoginMsg extends BaseMessage {

	private String username;
	private String password;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public final int getSerializedSize() {
		int size = 0;
		if (username != null) {
			size += DataSizeCalculator.computeStringSize(1, username);
		}
		if (password != null) {
			size += DataSizeCalculator.computeStringSize(2, password);
		}
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream output) {
		if (username != null) {
			output.writeString(1, username);
		}
		if (password != null) {
			output.writeString(2, password);
		}
	}
}
