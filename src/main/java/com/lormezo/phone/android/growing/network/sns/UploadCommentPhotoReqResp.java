/*
 * Ties the comment-photo upload to its server path and network type. createProtocol returns the
 * builder made in the constructor, and getResponseProtocol always returns the same ResponsePacket,
 * so every chunk round reuses both objects.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.AbstractReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.ResponsePacket;
import com.lormezo.phone.android.growing.other.ErrorReport;
import com.lormezo.phone.android.growing.other.PosterConfig;

public class UploadCommentPhotoReqResp extends AbstractReqResp {
	private UploadCommentPhotoMsgBuilder msgBuilder ;
	private ResponsePacket responseProto;
	
	public UploadCommentPhotoReqResp() {
		msgBuilder = new UploadCommentPhotoMsgBuilder();
		responseProto = new ResponsePacket();
	}
	
	@Override
	public final String getUri() {
		return "/micro/uploadcp.action";
	}

	@Override
	public final int getType() {
		return NetConstants.UPLOADCOMMENTPHOTO_NETTYPE;
	}

	@Override
	protected final PosterConfig createProtocol() {
		return msgBuilder;
	}

	@Override
	public final ErrorReport getResponseProtocol() {
		return responseProto;
	}

}
