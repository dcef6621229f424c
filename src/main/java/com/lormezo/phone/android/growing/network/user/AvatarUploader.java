/*
 * Uploads an avatar image and shows a progress dialog while the upload runs. The constructor
 * registers this object for UPLOADAVATAR_NETTYPE, and both upload methods store their follow-up
 * actions, show the dialog and queue an UploadAvatarPoster. onResponse unregisters this object,
 * closes the dialog if its activity is still alive, shows a success or failure toast and posts the
 * matching action to the main looper. Registration happens only in the constructor.
 */
package com.lormezo.phone.android.growing.network.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;

import junit.framework.Assert;

public class AvatarUploader implements NetCallback {
	private Context context;
	
	private ProgressDialog dialog;
	
	private String avatarPath;
	
	private Runnable successAction = null;
	
	private Runnable failAction = null;
	
	public AvatarUploader(Context context, String avatarPath) {
		super();
		this.context = context;
		this.avatarPath = avatarPath;
		this.dialog = null;
		AppCore.getNetQueue().registerCallback(NetConstants.UPLOADAVATAR_NETTYPE, this);
	}
	
	public final boolean uploadAvatar(int msgId, Runnable action) {
		// JUnit's Assert throws AssertionFailedError if the context is null or the path is null or
		// empty.
		Assert.assertTrue((context != null && avatarPath != null && (avatarPath.length() > 0)));

		// This method sets only the success action; failAction keeps whatever was set before,
		// which is null on a new instance.
		this.successAction = action;
		
		// 上传进度对话框
		dialog = DialogUtil.showProgressDialog(context, context.getString(R.string.personinfo_uploading_avatar),
				true, null);
		UploadAvatarPoster pst = new UploadAvatarPoster(avatarPath);
		AppCore.getNetQueue().offer(pst);
		
		return true;
	}
	
	public final boolean uploadAvatarWithCallbacks(Runnable success, Runnable fail) {
		Assert.assertTrue((this.context != null && this.avatarPath != null && (this.avatarPath.length() > 0)));
		
		this.successAction = success;
		this.failAction = fail;
		
		// 上传进度对话框
		dialog = DialogUtil.showProgressDialog(context, context.getString(R.string.personinfo_uploading_avatar),
					true, null);
		UploadAvatarPoster pst = new UploadAvatarPoster(avatarPath);
		AppCore.getNetQueue().offer(pst);
		
		return true;
	}
	
	@Override
	public final void onResponse(int status, int resultCode, String errMsg, BaseNetPoster data) {
		AppCore.getNetQueue().unregisterCallback(NetConstants.UPLOADAVATAR_NETTYPE, this);
		
		// The dialog is only dismissed when the context is an Activity that is not finishing. An
		// IllegalArgumentException from dismiss, which can happen when the dialog's window is
		// already detached, is swallowed.
		if (dialog != null && dialog.isShowing()
				&& (context instanceof Activity) && !((Activity) context).isFinishing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException ex) {
				// ignored
			}
		}
        
		// The upload counts as successful only when both status and resultCode are 0.
		if (status == 0 && resultCode == 0) {
			Toast.makeText(context, R.string.personinfo_upload_avatar_success, Toast.LENGTH_SHORT).show();
			if (successAction != null) {
				// Actions are posted to the main looper rather than run directly, so they run on
				// the UI thread.
				new Handler(Looper.getMainLooper()).post(successAction);
			}
		} else {
			// The failure action is posted before the failure toast is shown.
			if (failAction != null) new Handler(Looper.getMainLooper()).post(failAction);
			Toast.makeText(context, R.string.personinfo_upload_avatar_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
