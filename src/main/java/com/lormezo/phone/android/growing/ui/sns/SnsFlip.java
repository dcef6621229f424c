/*
 * Shows a swipeable Gallery of TopicPhoto items, with an optional page indicator and callbacks to
 * a title overlay. initDisplay picks one of two gallery views from the layout based on multi-touch
 * support, and links scroll-start and tap events either to titleCallback or to finishing the
 * activity. setData must run before refresh, removeCurrentPhoto or any selection handling, because
 * it stores the list and callbacks and creates the SnsFlipAdapter that reads the list back through
 * getPhotoList. Each selection, from the gallery listener or from updateSelection, ends in
 * onPhotoSelected. That method blocks flinging for wide images and reports an "n / count" label
 * for photos without a topic.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.utils.BitmapUtil;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.other.LevelSetter;
import com.lormezo.phone.android.growing.other.OverlayListener;
import com.lormezo.phone.android.growing.persistence.bean.TopicPhoto;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.base.MultiTouchImageView;
import com.lormezo.phone.android.growing.ui.base.MyGestureGallery;
import com.lormezo.phone.android.growing.ui.base.MyPageControlView;
import com.lormezo.phone.android.growing.ui.base.ScrollStartListener;
import com.lormezo.phone.android.growing.ui.base.TapListener;
import com.lormezo.phone.android.growing.ui.base.TouchUtil;

import java.util.List;

public class SnsFlip extends FlipView {
	/**
	 * Holds the list passed to setData; the adapter reads it through getPhotoList, so removing an
	 * item here changes the gallery once notifyDataSetChanged runs.
	 */
	private List photos;
	private boolean pageControlEnabled = false;
	private boolean hasExtraFlag = false;
	private Context context;
	private Gallery gallery;
	private MyPageControlView pageControl;
	private SnsFlipAdapter adapter;
	private boolean finishOnBack = false;
	private boolean notifyOnSelect = false;
	private boolean wideImageMode = true; //是否需要支持宽图效果
	private boolean unusedFlag = true; //没用到的标志
	/**
	 * setData computes aspectRatio only on the first call that has a valid position; later calls
	 * keep that first ratio.
	 */
	private boolean aspectPending = true; //是否在等待获得aspect信息
	private float aspectRatio = 1f;
	private Runnable emptyCallback = null;
	/**
	 * Read by the adapter: while it is non-empty and equal to a photo's URL, that photo is loaded
	 * with the loader's last argument false.
	 */
	private String currentUrl = "";
	/**
	 * Stays -1 until the first onPhotoSelected records that index, and is never changed after
	 * that; the adapter compares each page position against it.
	 */
	private int selectedPosition = -1;
	private boolean multiple = false;
	/**
	 * Bound to the thread that constructs the view, and used to post tap notifications.
	 */
	private Handler handler = new Handler();

	public SnsFlip(Context ctx, AttributeSet attrSet) {
		super(ctx, attrSet);
		this.initDisplay(ctx);
	}

	public SnsFlip(Context ctx) {
		super(ctx);
		this.initDisplay(ctx);

	}

	private void initDisplay(final Context ctx) {
		this.context = ctx;
		// Inflates into this view itself, so both gallery variants become children; only the
		// chosen one is set visible here.
		View v = View.inflate(ctx, R.layout.sns_info_flip_view, this);
		if (TouchUtil.isMultiTouchSupported()) {
			v.findViewById(R.id.gallery_new).setVisibility(View.VISIBLE);
			gallery = (Gallery) v.findViewById(R.id.gallery_new);
		} else {
			v.findViewById(R.id.gallery_sns).setVisibility(View.VISIBLE);
			gallery = (Gallery) v.findViewById(R.id.gallery_sns);
		}
		// Scroll and tap hooks exist only on MyGestureGallery, so a plain Gallery gets neither,
		// and onPhotoSelected skips its fling logic as well.
		if (gallery instanceof MyGestureGallery) {
			((MyGestureGallery) gallery).setScrollStartListener(new ScrollStartListener() {
				@Override
				public void onScrollStart() {
					if (titleCallback != null) {
						titleCallback.onScrollStart();
					}
				}
			});
			((MyGestureGallery) gallery).setTapListener(new TapListener() {
				@Override
				public void onTap() {
					// With finishOnBack set, a tap closes the hosting activity with fade
					// animations; ctx must be a BaseActivity or the cast throws.
					if (finishOnBack) {
						((BaseActivity) ctx).finish();
						((BaseActivity) ctx).overridePendingTransition(R.anim.sns_faded_in, R.anim.sns_faded_out);
					} else {
						// onTap is posted to run on a later pass of the main loop rather than
						// inside the tap callback, and only when notifyOnSelect is set.
						handler.post(new Runnable() {
							public void run() {
								if ((titleCallback != null) && notifyOnSelect) {
									titleCallback.onTap();
								}
							}
						});
					}
				}
			});
		}

		// Looked up on this view after inflation; page-indicator code touches it only when
		// pageControlEnabled is set.
		pageControl = (MyPageControlView) findViewById(R.id.what_news_page_control);
	}

	/**
	 * Does nothing until setData has created the adapter.
	 */
	public final void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();

			updateSelection();
		}
	}

	public final List getPhotos() {
		return photos;
	}

	/**
	 * Removes the selected item and returns the new count; for example, 3 photos with index 1
	 * selected leaves 2 and returns 2. Returns -1 with no gallery, and needs setData to have set
	 * photos and adapter.
	 */
	public final int removeCurrentPhoto() {
		if (gallery == null)
			return -1;
		final int i = gallery.getSelectedItemPosition();
		photos.remove(i);
		adapter.notifyDataSetChanged();
		updateSelection();
		return adapter.getCount();
	}

	/**
	 * Re-runs the selection handling for the gallery's current item, so the indicator and label
	 * follow a data change; it returns early when nothing is selected or there is no adapter yet.
	 */
	private void updateSelection() {
		if (gallery.getSelectedItem() == null || adapter == null)
			return;
		final int i = gallery.getSelectedItemPosition();
		// The indicator is shown only for two or more items.
		if (this.pageControlEnabled && adapter.getCount() > 1) {
			pageControl.setVisibility(View.VISIBLE);
			pageControl.redrawIndicators(i);
		}
		final TopicPhoto photo = (TopicPhoto) gallery.getSelectedItem();
		final int topicId = photo.getTopicId();
		final String url = photo.getUrl();
		// Clears currentUrl whenever it differs from the selected photo's URL, so the adapter's
		// special load applies only while the selected photo is the one it names.
		if (SdkUtil.isEmpty(this.currentUrl) || !this.currentUrl.equals(url)) {
			this.currentUrl = "";
		}
		onPhotoSelected(photo, i, topicId);
	}

	public final void onEmptyAction() {
	}

	public final void enablePageControl() {
		this.pageControlEnabled = true;
	}

	public final void setExtraFlag() {
		this.hasExtraFlag = true;
	}

	public final void enableNotifyOnSelect() {
		this.notifyOnSelect = true;
	}

	public final void enableFinishOnBack() {
		this.finishOnBack = true;
	}

	public final void disableWideImageMode() {
		this.wideImageMode = false;
	}

	@Override
	public final boolean onSingleTap() {
		return true;
	}

	public static void resetState() {
	}

	/**
	 * Stores the list and callbacks, builds a new adapter and sets the starting page; a position
	 * outside [0, size) leaves the gallery's default selection. multiple becomes true for two or
	 * more photos.
	 */
	public void setData(final List list, final String topicIdList, final int position, final LevelSetter ui, final OverlayListener title) {
		this.photos = list;
		/**
		 * 判断此时加载的是否是多张图片
		 */
		this.multiple = this.photos.size() > 1;

		this.uiCallback = ui;
		this.titleCallback = title;
		adapter = new SnsFlipAdapter(this, this.context);
		gallery.setAdapter(adapter);
		if (position >= 0 && position < photos.size()) {
			gallery.setSelection(position);
			// The ratio comes from the photo at the starting position, or is 1 when that photo is
			// null or its height is not positive.
			if (this.aspectPending) {
				this.aspectPending = false;
				final TopicPhoto photo = (TopicPhoto) photos.get(position);
				if (photo != null && photo.getHeight() > 0) {
					this.aspectRatio = photo.getWidth() / photo.getHeight();
				} else {
					this.aspectRatio = 1f;
				}
			}
		}
		gallery.setFadingEdgeLength(0);
		// Fires on every selection change; besides what updateSelection does, it resets a
		// MultiTouchImageView page to fit.
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onNothingSelected(AdapterView<?> av) {
			}

			public final void onItemSelected(AdapterView<?> av, View view, int i, long id) {
				if (adapter != null) {
					if (pageControlEnabled && adapter.getCount() > 1) {
						pageControl.setVisibility(View.VISIBLE);
						pageControl.redrawIndicators(i);
					}
					final TopicPhoto photo = (TopicPhoto) adapter.getItem(i);
					final int topicId = photo.getTopicId();
					onPhotoSelected(photo, i, topicId);
					if (view instanceof MultiTouchImageView) {
						((MultiTouchImageView) view).resetToFit();
					}
				}
			}
		});
		// The page count is set with the requested start position, even when that position was out
		// of range.
		if (pageControlEnabled && adapter.getCount() > 1) {
			pageControl.setVisibility(View.VISIBLE);
			pageControl.setPageCount(adapter.getCount(), position);
		}
	}

	/**
	 * 根据图片宽高设置画廊的宽图模式，没有话题时显示页码
	 */
	private void onPhotoSelected(TopicPhoto photo, int i, final int topicId) {
		// Size comes from the photo record when both sides are positive; otherwise it comes from
		// the BitmapFactory.Options that BitmapUtil returns for the URL.
		if (gallery != null && gallery instanceof MyGestureGallery) {
			float h = 0f;
			float w = 0f;
			if (photo.getHeight() > 0 && photo.getWidth() > 0) {
				h = photo.getHeight();
				w = photo.getWidth();
			}
			if (h <= 0 || w <= 0) {
				final String url = photo.getUrl();
				BitmapFactory.Options options = BitmapUtil.getImageOptions(url);
				if (options != null) {
					h = options.outHeight;
					w = options.outWidth;
				}
			}
			if (h > 0 && w > 0) {
				final MyGestureGallery myGallery = (MyGestureGallery) this.gallery;
				// A wide image is more than twice as wide as it is tall: 900x400 blocks fling (900
				// > 800), but 800x400 does not. With wideImageMode off, fling is never blocked;
				// with the size unknown, the flag keeps its previous value.
				if (this.wideImageMode && (1.0 * w > 2.0 * h)) {
					myGallery.setFlingBlocked(true);

				} else {
					myGallery.setFlingBlocked(false);
				}
			}
		}
		if (this.selectedPosition == -1) {
			this.selectedPosition = i;
		}
		final String photoUrl = photo.getUrl();

		// A negative topic id gets a 1-based position label, so index 2 of 5 shows "3 / 5";
		// titleCallback must be set in that case.
		if (topicId < 0) {
			final int count = this.adapter.getCount();
			this.titleCallback.onLabel((i + 1) + " / " + count, null);
		}
	}

	/**
	 * Whether or not progress is done, it redraws the pages through the adapter once one exists.
	 */
	@Override
	public final void onProgress(long value, boolean done) {
		if (!done) {
			final TopicPhoto photo = (TopicPhoto) this.gallery.getSelectedItem();
			if (photo != null && photo.getUrl() != null && photo.getUrl().equals(value)) {
				this.currentUrl = String.valueOf(value);
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Only a MyGestureGallery has anything to release.
	 */
	public final void release() {
		if (gallery != null && gallery instanceof MyGestureGallery) {
			((MyGestureGallery) gallery).release();
		}
	}

	public List getPhotoList() {
		return photos;
	}

	public Runnable getEmptyCallback() {
		return emptyCallback;
	}

	public Gallery getGallery() {
		return gallery;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public String getCurrentUrl() {
		return currentUrl;
	}

	public boolean isMultiple() {
		return multiple;
	}

	public boolean isWideImageMode() {
		return wideImageMode;
	}

}
