/*
 * Persists a map of integer keys to values in one file under the app base directory, loaded once
 * into a process-wide singleton. getInstance builds the instance on first use, reading the file by
 * Java serialization or starting empty. get and getValue read only the in-memory map. set updates
 * it and rewrites the file through saveToFile.
 */
package com.lormezo.phone.android.growing.compatible;

import com.lormezo.phone.android.growing.core.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class CompConfig {
    private static CompConfig instance = null;
    private String filePath = "";
    private boolean saveSuspended = false;
    /**
     * Keys are boxed Integers, because every accessor takes an int.
     */
    private Map values;

    /**
     * Creates the file if it is missing, and treats an empty file as an empty map. Any exception
     * during creation or reading, including a corrupt stream or a non-Map object, also yields an
     * empty map instead of failing.
     */
    private CompConfig(final String s) {
        this.filePath = s;
        final File file = new File(this.filePath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            if (file.length() == 0L) {
                this.values = new HashMap();
            } else {
                final FileInputStream fileInputStream = new FileInputStream(file);
                try {
                    final ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                    try {
                        this.values = (Map) objectInputStream.readObject();
                    } finally {
                        objectInputStream.close();
                    }
                } finally {
                    fileInputStream.close();
                }
            }
        } catch (Exception ex) {
            this.values = new HashMap();
        }
        this.saveSuspended = false;
    }

    /**
     * Lazily created under the class lock, so concurrent first calls share one instance and read
     * the file once.
     */
    public static CompConfig getInstance() {
        synchronized (CompConfig.class) {
            if (CompConfig.instance == null) {
                CompConfig.instance = new CompConfig(AppConstants.baseDir + "CompatibleInfo.cfg");
            }
            return CompConfig.instance;
        }
    }

    /**
     * Rewrites the whole map on every call and ignores write errors. Values must be Serializable
     * or the write fails. The map goes to a temporary file that replaces the old one only when
     * complete, so a failed write keeps the last saved file.
     */
    private void saveToFile() {
        synchronized (this) {
            try {
                final File tempFile = new File(this.filePath + ".tmp");
                final FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                try {
                    final ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                    objectOutputStream.writeObject(this.values);
                    objectOutputStream.close();
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
                tempFile.renameTo(new File(this.filePath));
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Same result as get: null for an absent key or a stored null.
     */
    public final Object getValue(final int key) {
        Object result;
        if ((result = this.values.get(key)) == null) {
            result = null;
        }
        return result;
    }

    public final Object get(final int i) {
        return this.values.get(i);
    }

    /**
     * Each call rewrites the entire file, so a loop of sets costs one full serialization per key.
     */
    public final void set(final int key, final Object value) {
        this.values.put(key, value);
        if (!this.saveSuspended) {
            this.saveToFile();
        }
    }
}
