/*
 * Request body with no fields: writeTo emits nothing and getSize reports zero, so its serialized
 * form is empty.
 */
package com.lormezo.phone.android.growing.network.video;

import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

public class GetVideoTagMsg extends BaseMessage{
	
	@Override
	public final void writeTo(MessageOutputStream output){}

	@Override
	public final int getSize(){
		int size = 0;
		return size;
	}
}
