/*
 * Carries the server id returned for an address change, as field 1. createFrom reads field numbers
 * until readFieldNumber yields zero or less, keeping field 1 and skipping all others. computeSize
 * and writeTo encode that same single field for output.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

public class ModifyAddressResMsg extends BaseMessage {
	
	private long serId;

	public long getSerId() {
		return serId;
	}

	public void setSerId(long serId) {
		this.serId = serId;
	}
	
	@Override
	public final int computeSize() {
		int size = 0;
		// The size covers only field 1, matching the single field that writeTo emits; adding a
		// field means updating both methods.
		size += DataSizeCalculator.computeInt64Size(1, serId);
		return size;
	}
	
	@Override
	public final void writeTo(MessageOutputStream output) {
		output.writeUInt64(1, serId);
	}
	
	public static ModifyAddressResMsg createFrom(byte[] bytes) throws IOException {
		
		MessageInputStream input = new MessageInputStream(bytes);
		int tag = readFieldNumber(input);
		ModifyAddressResMsg message = new ModifyAddressResMsg();
		while (tag > 0) {
			
			boolean flag = false;
			switch (tag) {
				case 1:
					message.serId = input.readLong();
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
