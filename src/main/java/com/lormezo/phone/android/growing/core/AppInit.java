/*
 * Shows a welcome image while background work starts. show loads welcome.png from assets into a
 * view that reports its first draw. That callback posts to the main thread to start WorkerProfile,
 * or runs initAll if it has already started. The view becomes the content of a MyTabActivity or,
 * for any other activity, a full-size overlay window that dismiss removes. The singleton holds the
 * overlay state between show and dismiss.
 */
package com.lormezo.phone.android.growing.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lormezo.phone.android.growing.core.utils.PIUtil;
import com.lormezo.phone.android.growing.logger.GLog;
import com.lormezo.phone.android.growing.ui.InitCallBackImageView;
import com.lormezo.phone.android.growing.ui.MyTabActivity;
import com.lormezo.phone.android.growing.ui.OnDrawCallBack;

import java.io.IOException;

public class AppInit {

	protected Object mLock = new Object();
	private static AppInit instance;
	private FrameLayout windowContainer;
	private View overlayView;
	private boolean shown;
	private WindowManager windowManager;
	private ViewGroup.LayoutParams containerParams;
	private WindowManager.LayoutParams windowParams;
	private boolean finishWhenReady;
	private BitmapDrawable welcomeDrawable = null;

	public static AppInit getInstance() {
		if (instance == null)
			instance = new AppInit();
		return instance;
	}

	public final void show(Activity activity) {
		// Clears an overlay left from an earlier call before a new one is built.
		if (shown) {
			dismiss();
		}

		//view draw completed callback
		OnDrawCallBack onDrawCallBack = new OnDrawCallBack() {
			@Override
			public void onFirstDraw() {
				MainHandlerThread.postToMainThread(new Runnable() {
					@Override
					public void run() {
						if (!WorkerProfile.getInstance().isStarted()) {
							GLog.logger("APPINIT", "WelcomeUI: "
									+ WorkerProfile.getInstance().start());
							// finishWhenReady decides whether the welcome image is removed right
							// after start returns.
							if (finishWhenReady) {
								dismiss();
							}
						} else {
							WorkerProfile.getInstance().initAll();
						}
					}
				});

			}
		};

		//show welcome picture
		welcomeDrawable = null;
		// A missing or unreadable image leaves the drawable null, so the view is given no image.
		try {
			welcomeDrawable = new 
					BitmapDrawable(PIUtil.decodeStream(activity.getAssets().open("resource/welcome.png")));
		} catch (IOException e) {
			;
		}
		InitCallBackImageView i = new InitCallBackImageView(activity,
				onDrawCallBack);
		i.setImageDrawable(welcomeDrawable);
		i.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		//set the relative welcome picture
		if (activity instanceof MyTabActivity)
			((MyTabActivity) activity).setCustomContentView(i);
		else
			addOverlay(activity, i);
		
		// Detaching the callback stops the drawable from invalidating the view; the view still
		// holds the drawable set above.
		if(welcomeDrawable != null){
			welcomeDrawable.setCallback(null);
			welcomeDrawable = null;
		}
	}

	public final void dismiss() {
		// Every field is null-checked, so calling this with nothing shown only resets the flags.
		synchronized (mLock) {
			if (windowManager != null) {
				if (windowContainer != null) {
					windowManager.removeView(windowContainer);
				}
				windowManager = null;
			}
			if (windowContainer != null) {
				windowContainer.removeAllViews();
				windowContainer = null;
			}
			this.overlayView = null;
			this.shown = false;
		}
		shown = false;
	}

	/**
	 * Only the overlay path sets this, so it stays false when a MyTabActivity shows the image.
	 */
	public final boolean isShowing() {
		return this.shown;
	}

	private void addOverlay(Context ctx, View welComeView) {
		// Builds the window only when none exists; a second call while an overlay is attached does
		// nothing, which is why show dismisses first.
		if ((windowContainer == null) || (windowManager == null)) {
			this.windowParams = new WindowManager.LayoutParams();
			this.windowParams.height = -1;
			this.windowParams.width = -1;
			this.windowManager = ((WindowManager) ctx
					.getSystemService(Context.WINDOW_SERVICE));
			this.windowParams.x = 0;
			this.windowParams.y = 0;
			this.windowParams.type = 2002;
			this.overlayView = welComeView;
			this.windowParams.gravity = 51;
			this.windowParams.format = 1;
			this.windowContainer = new FrameLayout(ctx);
			this.windowContainer.setPadding(0, 0, 0, 0);
			this.containerParams = new ViewGroup.LayoutParams(-1, -1);
			this.windowContainer.addView(this.overlayView,
					this.containerParams);

			this.windowManager.addView(this.windowContainer, this.windowParams);
			this.shown = true;
		}
	}
}
