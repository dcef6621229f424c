/*
 * Stand-in for the QQ Connect SDK (com.tencent.tauth), which no package registry serves. Only the
 * members LoginUI uses. Its login asks no one: it answers through the listener as the SDK does
 * after a user has authorised, with a JSONObject holding openid, access_token and expires_in.
 * The openid is the local account choice: the system property growing.qq.openid, or a fixed
 * default, so repeated logins find the same account on the server. The token is random.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/**
	 * The answer is posted to the main looper, so it arrives after login returns, as the SDK's does.
	 */
	public int login(Activity activity, String scope, final IUiListener listener) {
		final JSONObject response = new JSONObject();
		try {
			response.put("openid", System.getProperty("growing.qq.openid", "growing-qq-local-user"));
			response.put("access_token", UUID.randomUUID().toString().replace("-", ""));
			response.put("expires_in", 7776000L);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
		return 0;
	}
}
