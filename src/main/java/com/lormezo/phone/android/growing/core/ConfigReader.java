package com.lormezo.phone.android.growing.core;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Each static call builds a new reader that rereads the whole properties file; nothing is cached
 * between calls.
 */
public class ConfigReader {
	private Properties properties = null;
	private String filePath = null;

	/**
	 * A missing or unreadable file leaves the properties empty, so reads return null.
	 */
	private ConfigReader(String paramString) {
		FileInputStream fileReader = null;
		try{
			this.properties = new Properties();
			this.filePath = paramString;
			fileReader = new FileInputStream(paramString);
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

	/**
	 * store rewrites the whole file with every property loaded at construction plus this one.
	 * Other keys survive only if the file was readable.
	 */
	private boolean writeProperty(String paramString1, String paramString2) {
		FileOutputStream fileOut = null;
		boolean res = false;
		try{
			fileOut = new FileOutputStream(this.filePath);
			this.properties.setProperty(paramString1, paramString2);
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
					res = false;
				}
		}
		return res;
	}

	/**
	 * Null when the key is missing or its value is not a plain decimal long.
	 */
	public static Long readLong(String paramString1, String paramString2) {
		return new ConfigReader(paramString1).parseLongValue(paramString2);
	}

	/**
	 * The default covers both a missing key and an unparsable value.
	 */
	public static long readLongOrDefault(String paramString1,
			String paramString2, long paramLong) {
		Long localLong = new ConfigReader(paramString1)
				.parseLongValue(paramString2);
		if (localLong != null)
			paramLong = localLong.longValue();
		return paramLong;
	}

	public static boolean writeLong(String paramString1, String paramString2,
			long paramLong) {
		return new ConfigReader(paramString1).writeProperty(paramString2,
				String.valueOf(paramLong));
	}

	public static boolean writeInt(String paramString1, String paramString2,
			int paramInt) {
		return new ConfigReader(paramString1).writeProperty(paramString2,
				String.valueOf(paramInt));
	}

	private String getValue(String paramString) {
		if ((this.properties == null)
				|| (!this.properties.containsKey(paramString)))
			return null;
		return this.properties.getProperty(paramString);
	}

	public static String getValue(String paramString1, String paramString2) {
		return new ConfigReader(paramString1).getValue(paramString2);
	}

	private Long parseLongValue(String paramString) {
		Long localLong = null;
		String str = getValue(paramString);
		if (str != null)
			try{
				// parseLong rejects surrounding spaces, decimals and out-of-range values; those
				// yield null.
				localLong = Long.parseLong(str);
			}catch (Exception e) {
			}

		return localLong;
	}

	public static boolean writeString(String paramString1, String paramString2,
			String paramString3) {
		return new ConfigReader(paramString1).writeProperty(paramString2,
				paramString3);
	}
}
