/*
 * Feeds gallery pages from SnsFlip's photo list. It reads the list, selection state and currentUrl
 * back from the flip on each call instead of keeping its own copy. getView reuses a
 * ViewHolder-tagged item layout and asks the shared image loader for a bitmap; on multi-touch
 * devices it returns a new MultiTouchImageView in place of that layout. notifyDataSetChanged also
 * redraws the flip and runs its empty callback once the list is empty.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.SnsCore;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.network.NetMoniter;
import com.lormezo.phone.android.growing.persistence.bean.TopicPhoto;
import com.lormezo.phone.android.growing.ui.base.MultiTouchImageView;
import com.lormezo.phone.android.growing.ui.base.MyGestureGallery;
import com.lormezo.phone.android.growing.ui.base.TouchUtil;

public class SnsFlipAdapter extends BaseAdapter {
	private Context context;
	private int cachedCount = 0;
	private SnsFlip flip;
	private boolean useMultiTouch = false;

	public SnsFlipAdapter(final SnsFlip flip, final Context ctx) {
		this.context = ctx;
		// Multi-touch support is sampled once, when the adapter is created.
		this.useMultiTouch = TouchUtil.isMultiTouchSupported();
		this.flip = flip;
		// Reads the list size, so the flip must already hold a non-null list; setData stores it
		// before creating this adapter.
		this.cachedCount = flip.getPhotoList().size();
	}

	public final int getCount() {
		// A null list counts as zero items.
		return flip.getPhotoList() == null ? 0 : flip.getPhotoList().size();
	}

	public final Object getItem(int i) {
		// An out-of-range index gives null instead of throwing.
		return i < this.flip.getPhotoList().size() && i >= 0 ? this.flip.getPhotoList().get(i) : null;
	}

	/**
	 * Every item reports id 0.
	 */
	public final long getItemId(int arg0) {
		return 0;
	}

	public final void notifyDataSetChanged() {
		// Order: redraw and relayout the flip, let gallery observers refresh, then run the empty
		// callback only when the list has become empty.
		this.cachedCount = flip.getPhotoList().size();
		this.flip.invalidate();
		this.flip.requestLayout();
		super.notifyDataSetChanged();
		if (flip.getPhotoList().size() <= 0) {
			if (flip.getEmptyCallback() != null) {
				flip.getEmptyCallback().run();
			}
		}
	}

	public final View getView(final int position, View view, ViewGroup parent) {
		final TopicPhoto photo = (TopicPhoto) this.flip.getPhotoList().get(position);
		// Building any page other than the first selected index disables single taps on the
		// gallery.
		if (position != this.flip.getSelectedPosition() && this.flip.getGallery() instanceof MyGestureGallery) {
			((MyGestureGallery) this.flip.getGallery()).disableSingleTap();
		}
		ViewHolder holder;
		// A freshly inflated item gets its holder as a tag; a recycled item's holder is read back
		// from that tag.
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.sns_gallery_item, null);
			view.setTag(holder);
			holder.clickKeeper = view.findViewById(R.id.click_keeper);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
			holder.infoTv = (TextView) view.findViewById(R.id.sns_info);
			holder.bigImageLayout = (FrameLayout) view.findViewById(R.id.big_img_fl);
			holder.image = (ImageView) view.findViewById(R.id.image);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// -1 is MATCH_PARENT, so each page fills the gallery.
		final Gallery.LayoutParams params = new Gallery.LayoutParams(-1, -1);
		view.setLayoutParams(params);

		holder.progressBar.setVisibility(View.GONE);
		holder.infoTv.setVisibility(View.GONE);
		holder.bigImageLayout.setVisibility(View.VISIBLE);
		// A photo whose URL matches the flip's currentUrl is loaded with the last argument false;
		// every other photo gets true.
		final boolean isGifImage = !SdkUtil.isEmpty(this.flip.getCurrentUrl()) && this.flip.getCurrentUrl().equals(photo.getUrl());
		final Bitmap bmp = SnsCore.getImageLoader().getPhotoBitmapForView(photo, holder.image, context.hashCode(), isGifImage ? false : true);
		final ViewGroup.LayoutParams iParams = holder.image.getLayoutParams();
		iParams.width = -1;
		iParams.height = -1;
		holder.image.setLayoutParams(iParams);
		if (useMultiTouch) {
			holder.progressBar.setVisibility(View.GONE);
			// The view is sized from the loaded bitmap, so the loader must return a non-null
			// bitmap on this path.
			MultiTouchImageView iv = new MultiTouchImageView(context, bmp.getWidth(), bmp.getHeight());
			iv.setFitToScreen(this.flip.isWideImageMode());
			iv.setLayoutParams(new Gallery.LayoutParams(-1, -1));

			if (holder.image instanceof ImageView) {
				((ImageView) holder.image).setImageBitmap(null);
			}
			SnsCore.getImageLoader().getCachedPhotoBitmap(photo, iv, context.hashCode());
			iv.setImageBitmap(bmp);
			iv.setBackgroundColor(0xFF000000);
			// The page returned here is the new image view, not the inflated item layout.
			view = iv;
		} else {
			holder.progressBar.setVisibility(View.GONE);
			SnsCore.getImageLoader().getCachedPhotoBitmap(photo, holder.image, context.hashCode());
			holder.image.setImageBitmap(bmp);
			holder.image.setVisibility(View.VISIBLE);
			view.setBackgroundColor(0xFF000000);
			// Only on this path, and only with a network, neighbours within [0, count) go to
			// preloadPhoto; position 0 of 3 passes only 1.
			if (NetMoniter.isNetworkAvailable(context)) {
				if (position - 1 >= 0) {
					this.preloadPhoto(position - 1);

				}
				if (position + 1 < this.getCount()) {
					preloadPhoto(position + 1);
				}
			}
		}

		return view;
	}

	private void preloadPhoto(int i) {
	}

	/**
	 * Caches an item's child views so findViewById runs once per inflated layout.
	 */
	class ViewHolder {
		ProgressBar progressBar;
		TextView infoTv;
		FrameLayout bigImageLayout;
		ImageView image;
		View clickKeeper;
	}

}
