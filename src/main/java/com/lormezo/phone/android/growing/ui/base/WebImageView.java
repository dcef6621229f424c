package com.lormezo.phone.android.growing.ui.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.HashSet;

/**
 * ImageView that loads its picture from a URL through Picasso. The default image is shown while
 * loading, when the load fails and when the URL is null or empty.
 */
public class WebImageView extends ImageView {

	/**
	 * Picasso keeps targets only weakly, so fetchBitmap holds them here until they are called.
	 */
	private static final HashSet<Target> pendingTargets = new HashSet<Target>();

	private Drawable defaultImage;

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultImage(Drawable drawable) {
		defaultImage = drawable;
	}

	public void setDefaultImageResId(int resId) {
		defaultImage = getResources().getDrawable(resId);
	}

	public void setImageUrl(String url) {
		setImageUrl(url, null);
	}

	/**
	 * The callback hears onSuccess or onError once the load ends; it is not called for an empty
	 * URL.
	 */
	public void setImageUrl(String url, Callback callback) {
		RequestCreator request = Picasso.with(getContext()).load(TextUtils.isEmpty(url) ? null : url);
		if (defaultImage != null) {
			request.placeholder(defaultImage).error(defaultImage);
		}
		request.into(this, callback);
	}

	/**
	 * Loads the URL into a bitmap for callers that draw it themselves. Must be called on the main
	 * thread.
	 */
	public static void fetchBitmap(Context context, String url, final TargetCallback callback) {
		Target target = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				pendingTargets.remove(this);
				callback.onBitmapLoaded(bitmap, from);
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				pendingTargets.remove(this);
				callback.onBitmapFailed(errorDrawable);
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
				callback.onPrepareLoad(placeHolderDrawable);
			}
		};
		if (!TextUtils.isEmpty(url)) {
			pendingTargets.add(target);
		}
		Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url).into(target);
	}

	public static abstract class TargetCallback implements Target {
	}
}
