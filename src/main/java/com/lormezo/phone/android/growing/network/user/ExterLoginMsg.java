package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

/**
 * Request body of ExterLoginPoster: the id and token of an outside login, when the token expires and the login type.
 * Fields: 1 loginId, 2 token, 3 expirationDate, 4 type. Null strings are left out.
 */
public class ExterLoginMsg extends BaseMessage {

	private String loginId;
	private String token;
	private long expirationDate;
	private int type;

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setExpirationDate(long expirationDate) {
		this.expirationDate = expirationDate;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public final int getSerializedSize() {
		int size = 0;
		if (loginId != null) {
			size += DataSizeCalculator.computeStringSize(1, loginId);
		}
		if (token != null) {
			size += DataSizeCalculator.computeStringSize(2, token);
		}
		size += DataSizeCalculator.computeInt64Size(3, expirationDate);
		size += DataSizeCalculator.computeEnumSize(4, type);
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream output) {
		if (loginId != null) {
			output.writeString(1, loginId);
		}
		if (token != null) {
			output.writeString(2, token);
		}
		output.writeUInt64(3, expirationDate);
		output.writeEnum(4, type);
	}
}
