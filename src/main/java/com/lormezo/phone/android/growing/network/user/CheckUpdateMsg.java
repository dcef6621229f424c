/*
 * Request body for the update check: field 1 holds the current version and field 2 the status.
 * getSerializedSize has to agree with what writeTo writes.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

public class CheckUpdateMsg  extends BaseMessage {
	
	private int currVersion;
	private int status;
	
	public int getCurrVersion() {
		return currVersion;
	}
	public void setCurrVersion(int currVersion) {
		this.currVersion = currVersion;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	@Override
	public final int getSerializedSize() {
		int size = 0;

		// Sizes are computed per field number, so they must keep the same fields as writeTo.
		size += DataSizeCalculator.computeInt32Size(1, this.currVersion);
		size += DataSizeCalculator.computeEnumSize(2, this.status);
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream output) {
		// Fields are written in number order, 1 and then 2.
		output.writeUInt32(1, currVersion);
		output.writeEnum(2, status);
	}
}
