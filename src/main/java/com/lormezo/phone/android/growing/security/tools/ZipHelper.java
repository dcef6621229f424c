/*
 * Converts a String to the hex text of a zip that holds its UTF-8 bytes as a single entry, and
 * converts such text back. Both directions return null for null input, or when an IOException
 * occurs after its stack trace is printed.
 */
package com.lormezo.phone.android.growing.security.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.bouncycastle.util.encoders.Hex;

public class ZipHelper {

    public static final byte[] compress(String str) {
        if (str == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zipOut = new ZipOutputStream(out);
        try {
            // The entry name is fixed; decompress never reads it and just takes the first entry.
            ZipEntry entry = new ZipEntry("0");
            zipOut.putNextEntry(entry);
            zipOut.write(str.getBytes("utf-8"));
            zipOut.closeEntry();
            // Bytes are taken after closeEntry but before the stream is closed, and decompress
            // reads them with ZipInputStream, which walks entries in stream order. Hex encoding
            // makes the result plain ASCII, twice the zip's length.
            return Hex.encode(out.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipOut != null) {
                try {
                    zipOut.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    public static final String decompress(byte[] data) {
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Input must be hex text such as compress returns; it is decoded to zip bytes first.
        ByteArrayInputStream in = new ByteArrayInputStream(Hex.decode(data));
        ZipInputStream zipIn = new ZipInputStream(in);
        byte[] buff = new byte[1024];
        int len = 0;
        try {
            // Only the first entry's data is copied, 1024 bytes at a time, and then decoded as
            // UTF-8.
            zipIn.getNextEntry();
            while ((len = zipIn.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
            return new String(out.toByteArray(), "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipIn != null) {
                try {
                    zipIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static void main(String[] args) {
        System.out.println(decompress(compress("我是老大")));
    }
}
