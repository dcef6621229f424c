/*
 * Keeps track of where an update package is stored: a partial download lives at updateDir +
 * packName + ".temp", and a finished one has the same name ending in ".apk". The static helpers
 * test for a temp file, or turn it into an apk, by name alone, with no instance needed. The
 * constructor stores the package size, name and version, takes downloadedSize from the temp file's
 * current length and then creates the directory.
 */
package com.lormezo.phone.android.growing.network.update;

import com.lormezo.phone.android.growing.core.AppConstants;
import com.lormezo.phone.android.growing.core.utils.FileUtil;

import java.io.File;

/**
 * 本地更新包下载基类。
 * 所有更新包均以.temp结尾 下载到此文件 然后重命名为.apk文件。
 */
public abstract class AbstractUpdatePackDownloader {
	public static final String updateDir = AppConstants.growingDir;

	protected int packSize;
	protected int packVersion;

	protected String packName;
	protected int downloadedSize;
	
	public AbstractUpdatePackDownloader(int packSize, String packName, int packVersion) {
		this.packSize = packSize;
		this.packName = packName;
		this.packVersion = packVersion;
		// This runs before the directory is created, so on a resumed download downloadedSize is
		// the length of the temp file that is already there.
		this.downloadedSize = FileUtil.getFileSize(getTempPath());
		
		File folderFile = new File(updateDir);
		if (!folderFile.exists()) {
			folderFile.mkdirs();
		}
	}
	
	public static boolean isTempExists(String packName) {
		return FileUtil.exists(updateDir + packName + ".temp");
	}
	
	/**
	 * Returns the .apk path when a temp file existed and the rename was asked for, and null when
	 * there was no temp file; the result of the rename itself is not checked.
	 */
	public static String completeTempPack(String packName) {
		String tempPath = updateDir + packName + ".temp";
		String temp2ApkPath = updateDir + packName + ".apk";
		if (FileUtil.exists(tempPath)) {
			FileUtil.renameFile(updateDir, packName + ".temp", packName + ".apk");
		} else {
			temp2ApkPath = null;
		}
		return temp2ApkPath;
	}
	
	protected String getTempPath() {
		return updateDir + packName + ".temp";
	}
	
	public String getApkPath() {
		return updateDir + packName + ".apk";
	}
	
	/**
	 * Any exception from the check or the delete is discarded, so callers never see a failure
	 * here.
	 */
	public final void deleteTempFile() {
		try {
			File packageFile = new File(getTempPath());
			if (packageFile.exists()) {
				packageFile.delete();
			}
		} catch (Exception e) { }
	}
}
