package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

/**
 * Request body of RegisterPoster and ForgetPasswdPoster: the mobile, the code sent to it and the md5 key of the (new) password.
 * Fields: 1 mobile, 2 verifyCode, 3 password. Null strings are left out.
 */
public class RegisterMsg extends BaseMessage {

	private String mobile;
	private String verifyCode;
	private String password;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public final int getSerializedSize() {
		int size = 0;
		if (mobile != null) {
			size += DataSizeCalculator.computeStringSize(1, mobile);
		}
		if (verifyCode != null) {
			size += DataSizeCalculator.computeStringSize(2, verifyCode);
		}
		if (password != null) {
			size += DataSizeCalculator.computeStringSize(3, password);
		}
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream output) {
		if (mobile != null) {
			output.writeString(1, mobile);
		}
		if (verifyCode != null) {
			output.writeString(2, verifyCode);
		}
		if (password != null) {
			output.writeString(3, password);
		}
	}
}
