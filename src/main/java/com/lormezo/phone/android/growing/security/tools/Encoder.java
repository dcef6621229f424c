package com.lormezo.phone.android.growing.security.tools;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encode and decode byte arrays (typically from binary to 7-bit ASCII
 * encodings).
 */
public interface Encoder {
	public int encode(byte[] data, int off, int length, OutputStream out)
			throws IOException;

	public int decode(byte[] data, int off, int length, OutputStream out)
			throws IOException;

	public int decode(String data, OutputStream out) throws IOException;
}
