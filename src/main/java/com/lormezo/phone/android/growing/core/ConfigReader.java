/*
 * Reads and writes single keys of a Java properties file. Each static call builds a new reader
 * that loads the whole file, so nothing is kept between calls. The write helpers store every
 * loaded key plus the new one back over the file.
 */
package com.lormezo.phone.android.growing.core;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class ConfigReader {
	private Properties properties = null;
	private String filePath = null;

	/**
	 * A missing or unreadable file leaves the properties empty instead of failing, so reads return
	 * null and a write creates a file holding only the new key.
	 */
	private ConfigReader(String path) {
		FileInputStream fileReader = null;
		try{
			this.properties = new Properties();
			this.filePath = path;
			fileReader = new FileInputStream(path);
			this.properties.load(fileReader);
		}catch (IOException e) {
			if (fileReader != null)
				try{
					fileReader.close();
				}catch (IOException ex) {
				}
		}finally{
			if (fileReader != null)
				try {
					fileReader.close();
				} catch (IOException ex) {
				}
		}
	}

	private boolean writeProperty(String key, String value) {
		FileOutputStream fileOut = null;
		boolean res = false;
		try{
			// Opening the stream truncates the file before store writes the full set of keys.
			fileOut = new FileOutputStream(this.filePath);
			this.properties.setProperty(key, value);
			this.properties.store(fileOut, "");
			res = true;
		}catch (IOException e) {
			if (fileOut != null)
				try{
					fileOut.close();
				}catch (IOException ex) {
				}
		}finally{
			if (fileOut != null)
				try{
					fileOut.close();
				}catch (IOException ex) {
					// A failed close also reports false, even though store has already run.
					res = false;
				}
		}
		return res;
	}

	public static Long readLong(String path, String key) {
		return new ConfigReader(path).parseLongValue(key);
	}

	/**
	 * A missing key or unparsable value gives the default; for example, "12a" with default 5
	 * returns 5.
	 */
	public static long readLongOrDefault(String path,
			String key, long defaultValue) {
		Long value = new ConfigReader(path)
				.parseLongValue(key);
		if (value != null)
			defaultValue = value.longValue();
		return defaultValue;
	}

	public static boolean writeLong(String path, String key,
			long value) {
		return new ConfigReader(path).writeProperty(key,
				String.valueOf(value));
	}

	public static boolean writeInt(String path, String key,
			int value) {
		return new ConfigReader(path).writeProperty(key,
				String.valueOf(value));
	}

	private String getValue(String key) {
		if ((this.properties == null)
				|| (!this.properties.containsKey(key)))
			return null;
		return this.properties.getProperty(key);
	}

	public static String getValue(String path, String key) {
		return new ConfigReader(path).getValue(key);
	}

	/**
	 * Returns null for a missing key or any text that Long.parseLong rejects, such as "" or "1.5".
	 */
	private Long parseLongValue(String key) {
		Long value = null;
		String text = getValue(key);
		if (text != null)
			try{
				value = Long.parseLong(text);
			}catch (Exception e) {
			}

		return value;
	}

	public static boolean writeString(String path, String key,
			String value) {
		return new ConfigReader(path).writeProperty(key,
				value);
	}
}
