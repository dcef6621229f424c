/*
 * Holds the account fields in memory: update sets user name, password and app key, store sets
 * token and user name, and reset returns all four to empty strings. The constructor's AutoAuth
 * argument is not kept.
 */
package com.lormezo.phone.android.growing.network;

import com.lormezo.phone.android.growing.compatible.DeviceInfo;
import com.lormezo.phone.android.growing.other.NetAccount;

/**
 * The account AutoAuth sends with: credentials set by update, token and user name by store
 * (after a login: store("", uin)).
 */
public class AccInfo implements NetAccount {
	private String username = "";
	private String password = "";
	private String appKey = "";
	private String token = "";

	public AccInfo(AutoAuth auth) {
	}

	@Override
	public String getDeviceId() {
		return DeviceInfo.getDeviceId();
	}

	@Override
	public byte[] getPayload() {
		// Uses the platform default charset; an empty token gives an empty array.
		return token.getBytes();
	}

	@Override
	public String getToken() {
		return token;
	}

	@Override
	public String getUsername() {
		return username;
	}

	@Override
	public void reset() {
		username = "";
		password = "";
		appKey = "";
		token = "";
	}

	@Override
	public void store(String token, String username) {
		// Overwrites any user name set earlier by update.
		this.token = token;
		this.username = username;
	}

	@Override
	public void update(String username, String password, String appKey) {
		this.username = username;
		this.password = password;
		this.appKey = appKey;
	}
}
