/*
 * Holds a context, a listener, a page index and a title prefix that is read once from the
 * launching Activity's Intent extra "sns_gallery_pre_title". The network callback it implements
 * has an empty body. The context must be an Activity.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.app.Activity;
import android.content.Context;

import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.OverlayListener;

/** 相册栏抬头处理管理器 */
public class GalleryTitleManager implements NetCallback {

	/** 关联组件 */
	private final Context context;

	private final OverlayListener listener;

	private final String preTitle;

	public GalleryTitleManager(Context context, OverlayListener listener) {
		this.context = context;
		this.listener = listener;
		// getStringExtra gives null when the Intent has no such extra, so preTitle can be null.
		preTitle = ((Activity) context).getIntent().getStringExtra(
				"sns_gallery_pre_title");
	}

	/**
	 * pageIndex is a public field starting at 0 that callers may change directly.
	 */
	public int pageIndex = 0;

	@Override
	public final void onResponse(int cmdId, int errType, String errMsg,
			BaseNetPoster poster) {

	}

}
