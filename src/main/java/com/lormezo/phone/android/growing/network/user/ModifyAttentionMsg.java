package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

/**
 * Request body of ModifyAttentionPoster: the user to follow or unfollow, the modify type and the flag.
 * Fields: 1 uin, 2 type, 3 flag. Null strings are left out.
 */
public class ModifyAttentionMsg extends BaseMessage {

	private String uin;
	private int type;
	private int flag;

	public void setUin(String uin) {
		this.uin = uin;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public final int getSerializedSize() {
		int size = 0;
		if (uin != null) {
			size += DataSizeCalculator.computeStringSize(1, uin);
		}
		size += DataSizeCalculator.computeEnumSize(2, type);
		size += DataSizeCalculator.computeEnumSize(3, flag);
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream output) {
		if (uin != null) {
			output.writeString(1, uin);
		}
		output.writeEnum(2, type);
		output.writeEnum(3, flag);
	}
}
