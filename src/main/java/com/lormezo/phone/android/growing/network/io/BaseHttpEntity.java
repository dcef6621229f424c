/*
 * Holds what one HTTP exchange produced, filled in through setters; only the error code, the
 * content and header lookup can be read back.
 */
package com.lormezo.phone.android.growing.network.io;

import java.util.List;
import java.util.Map;

/**
 * Result of one HTTP exchange. errorCode 0 = ok, 1 = any failure, 3 = could not connect.
 */
public class BaseHttpEntity {
	private int errorCode;
	private byte[] content;
	private int contentLength;
	private String contentEncoding;
	private String contentType;
	private Map<String, List<String>> headers;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	public void setContentEncoding(String contentEncoding) {
		this.contentEncoding = contentEncoding;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setHeaders(Map<String, List<String>> headers) {
		this.headers = headers;
	}

	/**
	 * The first value of the named header (names compare ignoring case), or null.
	 */
	public String getHeaderField(String name) {
		// A map that was never set behaves as having no headers.
		if (headers != null) {
			for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
				// A null key never matches. A matching name with an empty list is passed over, so
				// a later entry with the same name can still answer. A null name throws.
				if (name.equalsIgnoreCase(entry.getKey()) && !entry.getValue().isEmpty()) {
					return entry.getValue().get(0);
				}
			}
		}
		return null;
	}
}
