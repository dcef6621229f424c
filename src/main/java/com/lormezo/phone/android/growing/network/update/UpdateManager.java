/*
 * Singleton that asks the server whether a newer app version exists and offers to install it.
 * check() registers this object for net type 49, then queues a CheckUpdatePoster(1) from the main
 * handler. When the reply succeeds, onResponse unregisters and, if CheckUpdatePoster found a newer
 * version, shows a two-button dialog. Choosing "now" starts UpdaterUI with the version details
 * that the poster saved in the user info DAO. setmContext must be called before the reply arrives;
 * with no context the prompt is skipped.
 */
package com.lormezo.phone.android.growing.network.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.UserManager;
import com.lormezo.phone.android.growing.core.utils.ProductInfo;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.user.CheckUpdatePoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;
import com.lormezo.phone.android.growing.ui.user.UpdaterUI;

/**
 * Updater控制器。
 *
 */
public class UpdateManager implements NetCallback {
	
	/**
	 * 应用程序上下文環境
	 */
	private Context mContext;
	
	private static UpdateManager instance;
	
	/**
	 * 单例模式，一个应用只要保持一个更新控制器即可
	 * @return UpdateManager
	 */
	public static UpdateManager getInstance() {
		// The instance is created on the first call and returned on every later call.
		if (instance == null)
			instance = new UpdateManager();
		
		return instance;
	}

	/**
	 * 设置应用上下文，主要用于提示用户更新的提示框关联activity
	 * @param mContext 
	 */
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 检查是否有更新，有则提示用户
	 */
	public void check() {
		// The callback is registered before the request is queued, so the reply for type 49 (the
		// value CheckUpdatePoster.getType returns) has a listener when it comes back.
		AppCore.getNetQueue().registerCallback(49, this);
		AppCore.getMainHandler().getHandler().post(new Runnable() {
			@Override
			public void run() {
				CheckUpdatePoster e = new CheckUpdatePoster(1);
				AppCore.getNetQueue().offer(e);
			}
		});
	}
	
	/**
	 * 弹出提示用户更新的窗口
	 */
	private void updateAlarm() {
		// With no context there is nothing to attach the dialog to, so the prompt is silently
		// dropped.
		if (mContext == null) return; //没设置context
		
		// Reads the version that CheckUpdatePoster.send stored, falling back to 0, and formats it
		// with ProductInfo.renderVersion for the message.
		int version = (Integer) AppCore.getDao().getUserInfoDao().get(UserManager.NEWVERSION_KEY, 0);
		Object[] args = new Object[] {ProductInfo.renderVersion(version)};
		String message = mContext.getString(R.string.update_newversion_desc, args);	
		DialogUtil.showTwoButtonDialog(mContext, message,
					mContext.getString(R.string.update_newversion_title),
					mContext.getString(R.string.update_newversion_now),
					mContext.getString(R.string.update_newversion_later),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							gotoUpdater();
						}
					},
					new DialogInterface.OnClickListener() {
						// Choosing "later" runs no action.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
	}
	
	/**
	 * 跳转到Updater主页面 (UpdaterUI)
	 */
	private void gotoUpdater() {
		// These keys are the ones CheckUpdatePoster.send stores when it finds a newer version; if
		// a key is missing, the defaults "" and 0 are sent to UpdaterUI instead.
		String desc = (String) AppCore.getDao().getUserInfoDao().get(UserManager.NEWVERSIONDESC_KEY, "");
		String md5 = (String) AppCore.getDao().getUserInfoDao().get(UserManager.NEWVERSIONMD5_KEY, "");
		String url = (String) AppCore.getDao().getUserInfoDao().get(UserManager.NEWVERSIONURL_KEY, "");
		int size = (Integer) AppCore.getDao().getUserInfoDao().get(UserManager.NEWVERSIONSIZE_KEY, 0);

		Intent it = new Intent();
		it.putExtra("intent_updater_desc", desc); 
		it.putExtra("intent_updater_size", size);
		it.putExtra("intent_updater_md5", md5);
		it.putExtra("intent_updater_download_url", url);
		it.setClass(mContext, UpdaterUI.class);
		mContext.startActivity(it);
	}
	
	@Override
	public final void onResponse(int type, int resultCode, String errMsg, BaseNetPoster data) {
		// Replies for other net types are ignored. Only a reply where both type and resultCode are
		// 0 unregisters this object; after a failure it stays registered.
		if (data.getType() != 49)  return ;
		
		if (type == 0 && resultCode == 0) {
			AppCore.getNetQueue().unregisterCallback(49, this);
			CheckUpdatePoster ucp = (CheckUpdatePoster) data;
			if (ucp.hasUpdateVersion()) {
				updateAlarm();
			}	
		}
	}
}
