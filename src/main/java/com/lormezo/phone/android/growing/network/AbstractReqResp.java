/*
 * Base class for request/response pairs. Subclasses build the outgoing PosterConfig in
 * createProtocol, and getProtocol caches it on first use after stamping the device id, SDK version
 * tag, client version and user id onto it. The defaults allow zero retries and no authentication.
 */
package com.lormezo.phone.android.growing.network;

import com.lormezo.phone.android.growing.compatible.DeviceInfo;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.utils.ProductInfo;
import com.lormezo.phone.android.growing.other.PosterConfig;

public abstract class AbstractReqResp implements IReqResp {
	private PosterConfig protocolData;

	private static void applyCommonFields(PosterConfig protocol) {
		protocol.setSessionToken(DeviceInfo.getDeviceId());
		protocol.setSessionId(ProductInfo.sdkVersionTag);
		protocol.setClientVersion(ProductInfo.versionCode);
		protocol.setUsername(AppCore.getUin());
	}

	public final PosterConfig getProtocol() {
		if (protocolData == null) {
			// The common fields are applied only once, so later values, such as a new user id,
			// never reach the cached protocol.
			protocolData = createProtocol();
			applyCommonFields(protocolData);
		}
		return protocolData;
	}

	@Override
	public int getRetryLimit() {
		return 0;
	}

	@Override
	public boolean isAuthRequired() {
		return false;
	}

	protected abstract PosterConfig createProtocol();
}
