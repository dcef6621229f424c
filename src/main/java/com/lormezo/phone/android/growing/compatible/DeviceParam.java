/*
 * A mutable bag of device properties that callers can fill in to override what the platform
 * reports. Ints use -1, strings null and the flag false to mean "not set". The shared instance
 * lives in DeviceInfo.deviceParam. SDCard replaces its storage paths and state with non-empty
 * values found here, and EnterEncoder chooses its newline handling from newlineMode. reset returns
 * every field to the same default as its initializer, so a reused instance can be cleared before
 * it is filled again.
 */
package com.lormezo.phone.android.growing.compatible;

public class DeviceParam {
    public String buildId = null;
    public String cachePath = null;
    public int cameraCount = -1;
    public int cpuAbi = -1;
    public int cpuCores = -1;
    public int cpuFrequency = -1;
    public int cpuType = -1;
    public int dataState = -1;
    public String dataPath = null;
    /**
     * When non-empty, SDCard returns this path instead of the platform external storage directory.
     */
    public String externalStoragePath = null;
    /**
     * When non-empty, SDCard reports this as the storage state, which also gates its free-space
     * and writability checks.
     */
    public String externalStorageState = null;
    public String packageName = null;
    public int heightPx = -1;
    public int screenHeight = -1;
    public int screenWidth = -1;
    public int bootCount = -1;
    public int memoryClass = -1;
    public int networkType = -1;
    public int orientation = -1;
    public int ramSize = -1;
    /**
     * EnterEncoder reads this value to choose whether newlines are kept or replaced.
     */
    public int newlineMode = -1;
    public int phoneType = -1;
    public String modelAlias = null;
    public String manufacturerAlias = null;
    public String osVersionName = null;
    public String serialNumber = null;
    public String radioVersion = null;
    public int ringerMode = -1;
    public int screenDensity = -1;
    public boolean sensorFlag = false;
    public int simState = -1;
    public int uptime = -1;
    public int batteryLevel = -1;
    public int sdkLevel = -1;
    /**
     * When non-empty, SDCard returns this path for every public directory type, ignoring the
     * requested type.
     */
    public String externalPublicPath = null;
    public int widthPx = -1;
    public int yDpi = -1;
    public int xDpi = -1;

    public DeviceParam() {
        this.reset();
    }

    public final void reset() {
        this.widthPx = -1;
        this.heightPx = -1;
        this.xDpi = -1;
        this.yDpi = -1;
        this.cpuType = -1;
        this.cpuAbi = -1;
        this.bootCount = -1;
        this.uptime = -1;
        this.screenWidth = -1;
        this.screenHeight = -1;
        this.screenDensity = -1;
        this.cpuCores = -1;
        this.sensorFlag = false;
        this.cameraCount = -1;
        this.cpuFrequency = -1;
        this.newlineMode = -1;
        this.batteryLevel = -1;
        this.memoryClass = -1;
        this.ramSize = -1;
        this.phoneType = -1;
        this.networkType = -1;
        this.dataState = -1;
        this.simState = -1;
        this.orientation = -1;
        this.dataState = -1;
        this.simState = -1;
        this.manufacturerAlias = null;
        this.modelAlias = null;
        this.osVersionName = null;
        this.radioVersion = null;
        this.sdkLevel = -1;
        this.cachePath = null;
        this.externalStoragePath = null;
        this.externalPublicPath = null;
        this.dataPath = null;
        this.externalStorageState = null;
        this.packageName = null;
        this.ringerMode = -1;
        this.buildId = null;
        this.serialNumber = null;
    }
}
