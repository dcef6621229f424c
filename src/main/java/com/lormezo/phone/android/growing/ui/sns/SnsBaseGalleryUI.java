/*
 * Serves as the abstract base activity for gallery screens. Subclasses place their content through
 * addView and may add a footer through addFooter. Overlay events drive the on-screen bars: a tap
 * toggles the title bar and footer together, the start of a scroll hides both, and a label sets
 * the title and subtitle. A GalleryTitleManager stays registered on the network queue for type 218
 * from onCreate until onDestroy, and snsFlip is released on destroy if a subclass set it.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.other.OverlayListener;
import com.lormezo.phone.android.growing.ui.BaseActivity;

/**
 * 图片浏览基类。
 */
public abstract class SnsBaseGalleryUI extends BaseActivity implements OverlayListener {
	private GalleryTitleManager titleManager;
	protected SnsFlip snsFlip;
	private LinearLayout contentContainer;
	private LinearLayout contentLayout;
	private GalleryFooter footer;
	/**
	 * Whether the title bar and footer are shown; both start shown, and onTap and onScrollStart
	 * keep this flag in step with them.
	 */
	private boolean footerVisible = true;

	/**
	 * When false, onTap, onLabel and onResize return without touching the bars or title.
	 */
	private boolean chromeEnabled = true;
	private TextView subTitleTv = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		contentLayout = (LinearLayout) findViewById(R.id.layout_content);
		contentContainer = (LinearLayout) findViewById(R.id.content);
		titleManager = new GalleryTitleManager(this, this);
		// Registered in onCreate and removed only in onDestroy, so the title manager keeps
		// receiving responses while the activity is paused.
		AppCore.getNetQueue().registerCallback(218, titleManager);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (footer != null) {
			// The footer exists only once addFooter has run, and it is refreshed on each resume.
			footer.refresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (titleManager != null) {
			AppCore.getNetQueue().unregisterCallback(218, titleManager);
		}
		if (snsFlip != null) {
			snsFlip.release();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.sns_gallery_img;
	}

	/**
	 * 在底部添加页脚
	 */
	@SuppressLint("ResourceAsColor")
	public final void addFooter(boolean isTopic, int relationId) {
		footer = new GalleryFooter(this, relationId, isTopic);
		footer.setBackgroundColor(getResources().getColor(R.color.transparent));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The footer's background drawable gets an alpha of 50 out of 255, which makes it mostly
		// transparent.
		footer.getBackground().setAlpha(50);
		contentContainer.addView(footer, layoutParams);

		// The "sns_source" extra defaults to 0 when the intent lacks it.
		int sourceFrom = getIntent().getIntExtra("sns_source", 0);
		footer.setPosition(sourceFrom);
	}

	public final void addView(View view) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentLayout.addView(view, layoutParams);
	}

	public final GalleryFooter getFooter() {
		return footer;
	}

	@Override
	public final void onScrollStart() {
		// This forces both bars hidden and marks footerVisible false, so the next onTap shows
		// them again.
		footerVisible = false;
		setTitleBarVisibility(View.GONE);
		if (footer != null) {
			footer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onMove(int dx, int dy) {
	}

	@Override
	public void onResize(int width, int height) {
		if (!chromeEnabled) {
			return;
		}
	}

	@Override
	public void onLabel(String title, String subTitle) {
		if (!chromeEnabled) {
			return;
		}
		setTitleName(title);
		// The subtitle view is found once and cached; an empty subtitle hides it.
		if (subTitleTv == null) {
			subTitleTv = (TextView) findViewById(R.id.sub_title);
		}
		if (!SdkUtil.isEmpty(subTitle)) {
			subTitleTv.setVisibility(View.VISIBLE);
			subTitleTv.setText(subTitle);
		} else {
			subTitleTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTap() {
		if (chromeEnabled) {
			// Example: with the flag true, a tap hides both bars and sets it false, and the next
			// tap shows both again.
			setTitleBarVisibility(footerVisible ? View.GONE : View.VISIBLE);
			if (footer != null) {
				footer.setVisibility(footerVisible ? View.GONE : View.VISIBLE);
			}
			footerVisible = !footerVisible;
		}
	}

	public final GalleryTitleManager getTitleManager() {
		return titleManager;
	}
}
