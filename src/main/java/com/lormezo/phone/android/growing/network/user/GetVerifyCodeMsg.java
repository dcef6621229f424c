/*
 * Encodes a verification code request that holds only a mobile number, as field 1.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

public class GetVerifyCodeMsg extends BaseMessage {

	private String mobile;

	public GetVerifyCodeMsg() {
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	@Override
	public final int getSerializedSize() {
		int size = 0;
		// A null mobile is left out entirely. writeTo tests the same condition, so an unset
		// message has size 0 and writes no bytes.
		if (mobile != null) {
			size += DataSizeCalculator.computeStringSize(1, mobile);
		}
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream mos) {
		if (mobile != null) {
			mos.writeString(1, mobile);
		}
	}
}
