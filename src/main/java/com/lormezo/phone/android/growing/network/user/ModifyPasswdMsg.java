package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

/**
 * Request body of ModifyPasswdPoster: the md5 keys of the old and the new password.
 * Fields: 1 oldPasswd, 2 newPasswd. Null strings are left out.
 */
public class ModifyPasswdMsg extends BaseMessage {

	private String oldPasswd;
	private String newPasswd;

	public void setOldPasswd(String oldPasswd) {
		this.oldPasswd = oldPasswd;
	}

	public void setNewPasswd(String newPasswd) {
		this.newPasswd = newPasswd;
	}

	@Override
	public final int getSerializedSize() {
		int size = 0;
		if (oldPasswd != null) {
			size += DataSizeCalculator.computeStringSize(1, oldPasswd);
		}
		if (newPasswd != null) {
			size += DataSizeCalculator.computeStringSize(2, newPasswd);
		}
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream output) {
		if (oldPasswd != null) {
			output.writeString(1, oldPasswd);
		}
		if (newPasswd != null) {
			output.writeString(2, newPasswd);
		}
	}
}
