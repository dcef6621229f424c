/*
 * Replaces newlines in text according to DeviceInfo.deviceParam.newlineMode, falling back to an
 * API-level and manufacturer check when no mode is forced. flattenNewlines turns each newline into
 * one space. replaceNewlines turns each into a long run of spaces and returns a String whenever it
 * replaces anything. Both return the input unchanged when it is null, when the mode is 2, or when
 * no replacement applies.
 */
package com.lormezo.phone.android.growing.compatible;

import android.os.Build;

import com.lormezo.phone.android.growing.core.utils.SdkUtil;

public class EnterEncoder {
    // newlineMode 2 keeps newlines, 1 always replaces them; otherwise they are replaced on API 16 except on Meizu devices
    public static String flattenNewlines(String string) {
        if (string != null) {
            if (DeviceInfo.deviceParam.newlineMode != 2) {
                if (DeviceInfo.deviceParam.newlineMode == 1) {
                    if (string.contains("\n")) {
                        string = string.replace("\n", " ");
                    }
                } else if (Build.VERSION.SDK_INT == 16 && string.contains("\n")) {
                    // A null manufacturer becomes "", which never matches, so such devices get the
                    // replacement.
                    final String s = SdkUtil.firstNonNull(Build.MANUFACTURER, "");
                    // Case-insensitive substring match, so any manufacturer name containing the
                    // word counts as excluded.
                    if (s.toLowerCase().indexOf("meizu".toLowerCase()) < 0) {
                        string = string.replace("\n", " ");
                    }
                }
            }
        }
        return string;
    }

    /**
     * When it replaces, the result is a plain String, so any styling spans on the input are
     * dropped.
     */
    public static CharSequence replaceNewlines(CharSequence charSequence) {
        if (charSequence != null && DeviceInfo.deviceParam.newlineMode != 2) {
            if (DeviceInfo.deviceParam.newlineMode == 1) {
                if (charSequence.toString().contains("\n")) {
                    charSequence = charSequence.toString().replace("\n", "                                                                                                                                                                                                                                                                                                                        ");
                }
            } else if (Build.VERSION.SDK_INT == 16 && charSequence.toString().contains("\n")) {
                // Same manufacturer exclusion as in flattenNewlines, with null treated as "".
                final String s = SdkUtil.firstNonNull(Build.MANUFACTURER, "");
                if (s.toLowerCase().indexOf("meizu".toLowerCase()) < 0) {
                    charSequence = charSequence.toString().replace("\n", "                                                                                                                                                                                                                                                                                                                        ");
                }
            }
        }
        return charSequence;
    }
}
