/*
 * Two static helpers: getMD5 hex-encodes an MD5 digest, and generateUuid returns a random UUID
 * string.
 */
package com.lormezo.phone.android.growing.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class MD5Util {

	/**
	 * Lower-case hex MD5 of the bytes.
	 */
	public static String getMD5(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The shift and the 0xF mask take the high and low four bits without the sign, so
				// byte -1 gives "ff"; the 16 digest bytes give 32 characters.
				hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A fresh id for each request.
	 */
	public static String generateUuid() {
		return UUID.randomUUID().toString();
	}
}
