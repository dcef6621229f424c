/*
 * Runs a resumable update download one chunk at a time. update() checks that the SD card is
 * mounted, that the download is not cancelled, that there are retries left and that there is room
 * for the package, then starts a DownloadPackTask at the temp file's current length, using
 * downloadCallback as the task's callback. downloadCallback passes progress on. After a successful
 * chunk it calls update() again until the temp file reaches packSize, then renames it to .apk and
 * reports 200. After a failure it increments retryCount and calls update() again.
 */
package com.lormezo.phone.android.growing.network.update;

import android.os.Environment;

import com.lormezo.phone.android.growing.compatible.SDCard;
import com.lormezo.phone.android.growing.core.utils.FileUtil;

import java.io.File;

/**
 * 下载升级包 直到成功退出或超过重试次数为止。
 *
 */
public class UpdatePackDownloader extends AbstractUpdatePackDownloader {
	
	/**
	 * 下载地址
	 */
	private String downloadUrl;
	
	/**
	 * 下载回调函数
	 */
	private UpdateCallback callback;
	
	private int retryCount = 0;
	
	private boolean cancelled = false;
	
	private boolean notifyOnError = false;
	
	private DownloadPackTask downloadTask = null;
	
	public UpdatePackDownloader(int packSize, String packName, int packVersion, String downloadUrl) {
		super(packSize, packName, packVersion);
		this.downloadUrl = downloadUrl;
	}
	
	/**
	 * 尝试自动更新安装包
	 * @param callback
	 */
	public final void update(UpdateCallback callback) {
		this.callback = callback;
		if (!SDCard.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			callback.onResult(-1, -1);
			return;
		}
		if (cancelled) {
			callback.onResult(-1, -1);
			return;
		}
		// retryCount is never reset, even after a successful chunk. The second failure raises it
		// to 2 and ends the download, reporting 1 if notifyOnError is set and -1 otherwise.
		if (getRetryCount() > 1) {
			if (notifyOnError)  
				callback.onResult(1, -1);
			else 
				callback.onResult(-1, -1);
			return;
		}
		// Free space is checked against the full packSize, not just the bytes still to download; a
		// shortfall reports 13 when notifyOnError is set and -1 otherwise.
		if (!SDCard.hasFreeSpace(packSize)) {
			if (notifyOnError) {
				callback.onResult(13, -1);
			} else {
				callback.onResult(-1, -1);
			}
			return;
		}
		//SD卡可读写且有空间 则开始下载
		downloadTask = new DownloadPackTask(this, packSize, FileUtil.getFileSize(getTempPath()), downloadCallback);
		String[] params = new String[1];
		params[0] = downloadUrl;
		downloadTask.execute(params);		
	}
	
	private int getRetryCount() {
		return retryCount;
	}
	
	/**
	 * 下载回调。
	 */
	private UpdateCallback downloadCallback = new UpdateCallback() {
		@Override
		public void onProgress(int total, int current) {
			callback.onProgress(total, current);
		}
		
		@Override
		public final void onResult(int result, int status) {
			if (result == 0) {
				try {
					//检测下载文件大小是否已达到packSize
					int downloadSize = FileUtil.getFileSize(getTempPath());
					
					// Example: with packSize 3,000,000, the first chunk leaves 1,048,576 bytes and
					// the second 2,097,152, so update() runs again each time, and the third chunk
					// brings the file to 3,000,000.
					if (downloadSize < packSize) {
						//试着自动下载直到下满为止
						update(callback);
						return;
					}
				} catch (Exception e) {
					callback.onResult(-1, -1);
					return;
				}
				//下载完毕后重命名文件
				FileUtil.renameFile(updateDir, packName + ".temp", packName + ".apk");
				callback.onResult(200, 0);
			} else {
				// Deleting the temp file on -2 makes the next update() start again at offset 0.
				if (result == -2) {
					//请求范围无效 删除临时文件后从头下载
					File file = new File(getTempPath());
					file.delete();
				}
				retryCount++;
				update(callback);
			}
		}
	};
}
