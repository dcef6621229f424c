package com.lormezo.phone.android.growing.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A Map persisted with Java serialization, and every set rewrites the whole file. Values must be
 * Serializable, or the save fails without notice.
 */
public class ConfigFileStorage {
	private boolean suspendSave;
	private String filePath;
	private Map values = null;

	public ConfigFileStorage(String path) {
		this.suspendSave = false;
		this.filePath = "";
		this.filePath = path;
		load();
		this.suspendSave = false;
	}

	/**
	 * A missing file is created, and an empty one yields an empty map. If reading fails, an empty
	 * map is used.
	 */
	private void load() {
		synchronized(this){
			try{
				File configFile = new File(filePath);
				if (!configFile.exists())
					configFile.createNewFile();
				if(configFile.length() != 0){
					FileInputStream fileIn = new FileInputStream(configFile);
					try {
						ObjectInputStream in = new ObjectInputStream(fileIn);
						values = (Map) in.readObject();
						in.close();
					} finally {
						fileIn.close();
					}
				}else{
					values = new HashMap();
				}
			}catch(Exception e){
				e.printStackTrace();
				if (values == null)
					values = new HashMap();
			}
		}
	}

	public final Object get(int key) {
		synchronized(this){
			return values.get(Integer.valueOf(key));
		}
	}

	/**
	 * The default is returned when the key is absent or mapped to null.
	 */
	public final Object get(int key, Object defaultValue) {
		synchronized(this){
			Object obj = values.get(Integer.valueOf(key));
			if (obj != null) {
				defaultValue = obj;
			}
			return defaultValue;
		}
	}

	public final void set(int key, Object value) {
		synchronized(this){
			values.put(Integer.valueOf(key), value);
			// suspendSave is only ever false here, so every set saves immediately.
			if (!suspendSave)
				saveToFile();
		}
	}

	/**
	 * IOExceptions are swallowed; the in-memory value stays set either way. The map is written to
	 * a temporary file that replaces the old one only when complete, so a failed save keeps the
	 * last saved file.
	 */
	private void saveToFile() {
		synchronized(this){
			try{
				File tempFile = new File(filePath + ".tmp");
				FileOutputStream fileOut = new FileOutputStream(tempFile);
				try {
					ObjectOutputStream out = new ObjectOutputStream(fileOut);
					out.writeObject(values);
					out.close();
					fileOut.flush();
				} finally {
					fileOut.close();
				}
				tempFile.renameTo(new File(filePath));
			}catch (IOException e) {

			}
		}
	}
}
