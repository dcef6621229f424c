/*
 * Builds a device identifier that stays fixed across runs and reads CPU details from
 * /proc/cpuinfo, keeping the results in static caches. getDeviceId concatenates the secure
 * android_id, a generated ID and a hardware description, then hashes the string with MD5. It
 * persists the last two parts in CompConfig under keys 256 and 259 so later runs reuse them. The
 * hardware description comes from getCpuInfoSummary, which parses cpuinfo once through
 * readCpuInfo. deviceParam is the shared instance that SDCard and EnterEncoder read for overrides.
 */
package com.lormezo.phone.android.growing.compatible;

import android.os.Build;
import android.provider.Settings;

import com.lormezo.phone.android.growing.core.tools.ApplicationContext;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.security.MD5Util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class DeviceInfo {
    public static DeviceParam deviceParam = new DeviceParam();
    /**
     * Filled on the first getCpuInfoSummary call and reused afterwards.
     */
    private static Map cpuInfoMap = null;
    /**
     * Computed once per process; later calls return this string.
     */
    private static String deviceIdCache = null;

    /**
     * Each of the five values is preceded by ": ", and a missing key appears as "null". For
     * example, a map holding only Hardware=X gives ": null: null: null: X: null".
     */
    public static String getCpuInfoSummary() {
        if (DeviceInfo.cpuInfoMap == null) {
            DeviceInfo.cpuInfoMap = readCpuInfo();
        }
        return ": " + getMapValue(DeviceInfo.cpuInfoMap, "Features") + ": " + getMapValue(DeviceInfo.cpuInfoMap, "Processor") + ": " + getMapValue(DeviceInfo.cpuInfoMap, "CPU architecture") + ": " + getMapValue(DeviceInfo.cpuInfoMap, "Hardware") + ": " + getMapValue(DeviceInfo.cpuInfoMap, "Serial");
    }

    public static String getDeviceId() {
        if (DeviceInfo.deviceIdCache == null) {
            final StringBuilder sb = new StringBuilder();
            // A null android_id is appended as the text "null".
            sb.append(Settings.Secure.getString(ApplicationContext.getContext().getContentResolver(), "android_id"));
            String obj;
            // Stored on first use, so the same generated ID feeds every later hash even though
            // generateDeviceId can return random output.
            if ((obj = (String) CompConfig.getInstance().get(256)) == null) {
                obj = generateDeviceId();
                CompConfig.getInstance().set(256, obj);
            }
            sb.append(obj);
            String obj2;
            if ((obj2 = (String) CompConfig.getInstance().get(259)) == null) {
                // Captured once and persisted, so later changes in the cpuinfo output do not alter
                // the identifier.
                obj2 = Build.MANUFACTURER + Build.MODEL + getCpuInfoSummary();
                CompConfig.getInstance().set(259, obj2);
            }
            sb.append(obj2);
            final String string = sb.toString();
            // The result is "A" plus the first 15 characters of the MD5 string, 16 characters in
            // all.
            DeviceInfo.deviceIdCache = "A" + MD5Util.getMD5(string.getBytes()).substring(0, 15);
        }
        return DeviceInfo.deviceIdCache;
    }

    private static String getMapValue(final Map map, final String s) {
        return (String) map.get(s);
    }

    private static HashMap readCpuInfo() {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        InputStream inputStream = null;
        try {
            // Reads the file through a cat subprocess and consumes only its standard output.
            inputStream = new ProcessBuilder("/system/bin/cat", "/proc/cpuinfo").start().getInputStream();
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // A limit of 2 splits only at the first colon, so "Serial : 00:11" gives key
                // "Serial" and value "00:11". Lines without a colon are skipped.
                final String[] split = line.split(":", 2);
                if (split != null && split.length >= 2) {
                    final String trim = split[0].trim();
                    final String trim2 = split[1].trim();
                    // keep only the first value seen for each key
                    if (hashMap.get(trim) == null) {
                        hashMap.put(trim, trim2);
                    }
                }
            }
        } catch (IOException ex) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex2) {
                    ex2.printStackTrace();
                }
            }
        }
        return hashMap;
    }

    private static String generateDeviceId() {
        final String deviceId = SdkUtil.getDeviceId(ApplicationContext.getContext());
        String string;
        if (deviceId != null && deviceId.length() > 0) {
            // The padding guarantees at least 16 characters before the cut. For example, ID
            // "12345" yields "A12345123456789", which is 15 characters.
            string = ("A" + deviceId + "123456789ABCDEF").substring(0, 15);
        } else {
            final Random random = new Random();
            random.setSeed(System.currentTimeMillis());
            string = "A";
            for (int i = 0; i < 15; ++i) {
                // nextInt(25)+65 spans 'A' to 'Y', giving "A" plus 15 letters, 16 characters in
                // all.
                string += (char) (random.nextInt(25) + 65);
            }
        }
        return string;
    }

    /**
     * Returns the model text from the first line and the third token of the second line,
     * defaulting to "" and "0" when a line is short or reading fails.
     */
    public static String[] readCpuInfoFields() {
        final String[] array = {"", "0"};
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/cpuinfo"), 8192);
            final String[] split = SdkUtil.nullToEmpty(bufferedReader.readLine()).split("\\s+");
            // Tokens from index 2 onward are joined with trailing spaces. For example, "Processor
            // : ARMv7 rev 2" gives "ARMv7 rev 2 ".
            for (int i = 2; i < split.length; ++i) {
                final String[] array2 = array;
                final int n = 0;
                array2[n] = array2[n] + split[i] + " ";
            }
            final String[] split2 = SdkUtil.nullToEmpty(bufferedReader.readLine()).split("\\s+");
            if (split2.length > 2) {
                // For a second line "BogoMIPS : 38.40" this stores "38.40".
                array[1] = split2[2];
            }
            bufferedReader.close();
        } catch (IOException ex) {
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ex2) {
                }
            }
        }
        return array;
    }
}
