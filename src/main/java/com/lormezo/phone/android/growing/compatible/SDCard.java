/*
 * Wraps external-storage queries so non-empty overrides in DeviceInfo.deviceParam replace the
 * platform's path and state answers. hasFreeSpace and isExternalWritable build on those
 * overridable answers, so an override changes their results too. The two SDK helpers compare a
 * level against Build.VERSION.SDK_INT.
 */
package com.lormezo.phone.android.growing.compatible;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.lormezo.phone.android.growing.core.utils.SdkUtil;

import java.io.File;

public class SDCard {
    public static boolean isSdkAtLeast(final int n) {
        return Build.VERSION.SDK_INT >= n;
    }

    public static boolean isSdkBelow(final int n) {
        return Build.VERSION.SDK_INT < n;
    }

    public static File getExternalStorageDirectory() {
        File file;
        if (SdkUtil.isEmpty(DeviceInfo.deviceParam.externalStoragePath)) {
            file = Environment.getExternalStorageDirectory();
        }
        else {
            file = new File(DeviceInfo.deviceParam.externalStoragePath);
        }
        return file;
    }

    @TargetApi(8)
    public static File getExternalStoragePublicDirectory(final String s) {
        File file;
        if (SdkUtil.isEmpty(DeviceInfo.deviceParam.externalPublicPath)) {
            file = Environment.getExternalStoragePublicDirectory(s);
        }
        else {
            file = new File(DeviceInfo.deviceParam.externalPublicPath);
        }
        return file;
    }

    public static String getExternalStorageState() {
        String externalStorageState;
        if (SdkUtil.isEmpty(DeviceInfo.deviceParam.externalStorageState)) {
            externalStorageState = Environment.getExternalStorageState();
        }
        else {
            externalStorageState = DeviceInfo.deviceParam.externalStorageState;
        }
        return externalStorageState;
    }

    /**
     * True only when the state is "mounted", the volume reports blocks, and the free bytes cover
     * n. For example, block size 4096 with 1000 free blocks gives 4,096,000 bytes, so n =
     * 5,000,000 yields false.
     */
    public static boolean hasFreeSpace(final long n) {
        boolean b = false;
        if ("mounted".equals(getExternalStorageState())) {
            final StatFs statFs = new StatFs(getExternalStorageDirectory().getPath());
            final long blockCount = statFs.getBlockCount();
            final long availableBlocks = statFs.getAvailableBlocks();
            // Casting the block size to long first keeps the product from overflowing int. The
            // check counts free blocks, not the smaller available count.
            if (0L < blockCount && blockCount - availableBlocks >= 0L && (long) statFs.getBlockSize() * statFs.getFreeBlocks() >= n) {
                b = true;
            }
        }
        return b;
    }

    /**
     * Any exception, such as a null state or path, is reported as not writable.
     */
    public static boolean isExternalWritable() {
        boolean canWrite;
        try {
            if (getExternalStorageState().equals("mounted")) {
                canWrite = new File(getExternalStorageDirectory().getAbsolutePath()).canWrite();
            }
            else {
                canWrite = false;
            }
        }
        catch (Exception ex) {
            canWrite = false;
        }
        return canWrite;
    }
}
