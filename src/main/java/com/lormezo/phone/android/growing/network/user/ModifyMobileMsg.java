/*
 * Encodes a new mobile number and its verify code as a message body. Each string is left out when
 * null, and both methods share the same checks.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

/**
 * Request body of ModifyMobilePoster: the new mobile and the code sent to it.
 * Fields: 1 mobile, 2 verifyCode. Null strings are left out.
 */
public class ModifyMobileMsg extends BaseMessage {

	private String mobile;
	private String verifyCode;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	@Override
	public final int getSerializedSize() {
		int size = 0;
		// The checks match those in writeTo. For example, if only mobile is set, both cover field
		// 1 alone and the code is absent from the body.
		if (mobile != null) {
			size += DataSizeCalculator.computeStringSize(1, mobile);
		}
		if (verifyCode != null) {
			size += DataSizeCalculator.computeStringSize(2, verifyCode);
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
	}
}
