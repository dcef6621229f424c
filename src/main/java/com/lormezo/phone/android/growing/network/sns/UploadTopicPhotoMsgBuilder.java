/*
 * Supplies the outbound bytes for a topic-photo chunk: callers fill the shared photoMsg through
 * its setters, and getData stamps a header on it and serializes it. getLength and getPollInterval
 * return fixed values.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protocal.PacketHeaders;
import com.lormezo.phone.android.growing.other.OutboundPacket;
import com.lormezo.phone.android.growing.other.PosterConfig;

public class UploadTopicPhotoMsgBuilder extends PosterConfig implements OutboundPacket {
	public UploadTopicPhotoMsg photoMsg = new UploadTopicPhotoMsg();
	
	
	@Override
	public final int getLength() {
		return 95;
	}

	@Override
	public final byte[] getData() {
		// The header is rebuilt from this config on each call, so every serialized chunk carries a
		// header built at send time.
		photoMsg.setHeader(PacketHeaders.buildHeader(this));
		return photoMsg.toByteArray();
	}

	@Override
	public final int getPollInterval() {
		return 207;
	}
}
