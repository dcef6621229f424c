package com.lormezo.phone.android.growing.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 文件读写工具
 */
public class FileUtil {

	/** Only regular files count: a directory or a null path gives false. */
	public static boolean exists(String path) {
		return path != null && new File(path).isFile();
	}

	/** 文件长度，不存在时为0 */
	public static int getFileSize(String path) {
		if (!exists(path))
			return 0;
		return (int) new File(path).length();
	}

	/**
	 * Reads length bytes from offset; length -1 reads to the end of the file. Fewer bytes than
	 * asked are returned at the end of the file; null when nothing could be read.
	 */
	public static byte[] readBytes(String path, int offset, int length) {
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(path, "r");
			long available = file.length() - offset;
			if (length < 0 || length > available)
				length = (int) available;
			if (offset < 0 || length <= 0)
				return null;
			byte[] data = new byte[length];
			file.seek(offset);
			file.readFully(data);
			return data;
		} catch (IOException e) {
			return null;
		} finally {
			close(file);
		}
	}

	/** 追加写入，成功返回0，失败返回-1 */
	public static int appendFile(String path, byte[] data, int offset, int length) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path, true);
			out.write(data, offset, length);
			return 0;
		} catch (IOException e) {
			return -1;
		} finally {
			close(out);
		}
	}

	/** 覆盖写入，成功返回true */
	public static boolean writeFile(String path, byte[] data) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(out);
		}
	}

	public static boolean copyFile(String src, String dst) {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	public static boolean renameFile(String dir, String oldName, String newName) {
		return new File(dir, oldName).renameTo(new File(dir, newName));
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
