/*
 * Decodes the verification code response, whose only known field is the SMS interval.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

public class GetVerifyCodeResMsg extends BaseMessage {
	private int smsSecond;

	public GetVerifyCodeResMsg() {
	}

	/**
	 * 短信的调用间隔
	 */
	public int getSmsSecond() {
		return smsSecond;
	}

	public void setSmsSecond(int smsSecond) {
		this.smsSecond = smsSecond;
	}

	/**
	 * Reads tags until readTag yields zero or less. Tag 1 fills smsSecond and every other tag is
	 * skipped, so a body without tag 1 leaves smsSecond at 0, and a repeated tag 1 keeps its last
	 * value.
	 */
	public static GetVerifyCodeResMsg createFrom(byte[] b) throws IOException {
		MessageInputStream mis = new MessageInputStream(b);		
		int tag = BaseMessage.readTag(mis);
		GetVerifyCodeResMsg respmsg = new GetVerifyCodeResMsg();
		while (tag > 0) {
			boolean b1;
			switch (tag) {
			case 1:
				respmsg.smsSecond = mis.readInt32();
				b1 = true;
				break;
			default:
				b1 = false;
				break;
			}
			if (b1 != true){
				mis.skipField();
			}
			tag = BaseMessage.readTag(mis);
		}			
		return respmsg;
	}
}
