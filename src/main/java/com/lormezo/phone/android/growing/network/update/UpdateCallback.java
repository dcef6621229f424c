package com.lormezo.phone.android.growing.network.update;

/**
 * 更新包下载回调。
 *
 */
public interface UpdateCallback {
	/**
	 * 更新结果回调。
	 * @param result int 结果：0 - 本段下载成功；-1 - 失败；-2 - 请求范围无效；1 - 超过下载尝试次数；13 - 空间不足；200 - 更新包下载完成。
	 * @param status int 附加状态。
	 */
	void onResult(int result, int status);
	
	/**
	 * 更新进度回调，在主线程中调用。
	 * @param total int 总长度（byte）。
	 * @param current int 当前进度（byte）。
	 */
	void onProgress(int total, int current);
}
