/*
 * Supplies the pages for a SnsFlip's Gallery, reading the photo list through the flip on every
 * call instead of keeping a copy, so counts and items follow that list. getView sizes each image
 * to the screen width while keeping the photo's aspect ratio. It then returns a newly built
 * MultiTouchImageView on multi-touch devices, or the recycled row view otherwise, and starts the
 * image loader for the chosen view. notifyDataSetChanged also re-lays out the flip and runs its
 * empty callback once the list has emptied.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.SnsCore;
import com.lormezo.phone.android.growing.network.NetMoniter;
import com.lormezo.phone.android.growing.persistence.bean.TopicPhoto;
import com.lormezo.phone.android.growing.ui.base.MultiTouchImageView;
import com.lormezo.phone.android.growing.ui.base.MyGestureGallery;
import com.lormezo.phone.android.growing.ui.base.TouchUtil;

public class SnsWebFlipAdapter extends BaseAdapter {
    private Context context;
    private int itemCount = 0;
    /**
     * Read once from the default display when the adapter is built, so it does not follow later
     * changes to the display width.
     */
    private int screenWidth;
    private boolean useMultiTouch = false;
    private SnsFlip flip;

    public SnsWebFlipAdapter(SnsFlip flip, Context c) {
        this.context = c;
        this.useMultiTouch = TouchUtil.isMultiTouchSupported();
        this.flip = flip;
        this.itemCount = flip.getPhotoList().size();
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
    }

    @Override
    public final int getCount() {
        // A null list counts as zero pages.
        return this.flip.getPhotoList() == null ? 0 : this.flip.getPhotoList().size();
    }

    @Override
    public final Object getItem(int position) {
        // Out-of-range positions yield null rather than throwing.
        return position < this.flip.getPhotoList().size() && position >= 0 ? this.flip.getPhotoList().get(
                position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final void notifyDataSetChanged() {
        this.itemCount = this.flip.getPhotoList().size();
        this.flip.invalidate();
        this.flip.requestLayout();
        super.notifyDataSetChanged();
        // Runs after the base notification, so observers have already seen the empty list when the
        // empty callback fires.
        if (this.flip.getPhotoList().size() <= 0 && this.flip.getEmptyCallback() != null) {
            this.flip.getEmptyCallback().run();
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View item_big_img;
        final ViewHolder holder;
        TopicPhoto photo = (TopicPhoto) this.flip.getPhotoList().get(position);
        // Building any page other than the flip's recorded selected position disables single tap
        // on a MyGestureGallery.
        if (!(position == this.flip.getSelectedPosition() || !(this.flip.getGallery() instanceof MyGestureGallery))) {
            ((MyGestureGallery) this.flip.getGallery()).disableSingleTap();
        }
        // A new row is inflated only when there is no view to recycle, and its child views are
        // cached in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.snsweb_gallery_item, null);
            holder.clickKeeper = convertView.findViewById(R.id.click_keeper);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            holder.infoText = (TextView) convertView.findViewById(R.id.sns_info);
            holder.bigImageLayout = (FrameLayout) convertView.findViewById(R.id.big_img_fl);
            holder.image = (MultiTouchImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Gallery.LayoutParams params = new Gallery.LayoutParams(-1, -1);
        convertView.setLayoutParams(params);
        holder.progressBar.setVisibility(View.GONE);
        holder.infoText.setVisibility(View.GONE);
        holder.bigImageLayout.setVisibility(View.VISIBLE);
        int width = photo.getWidth();
        // The height is scaled so the image fills the screen width at its own aspect ratio: a 1200
        // by 800 photo on a 1080-pixel screen gives 800 * (1080 / 1200) = 720.
        float scaledHeight = photo.getHeight() * (screenWidth / (1.0f * width));
        ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
        lp.width = screenWidth;
        lp.height = (int) scaledHeight;
        holder.image.setLayoutParams(lp);

        holder.image.setFitToScreen(flip.isWideImageMode());
        holder.image.setImageUrl(photo.getUrl());
        holder.image.setVisibility(View.VISIBLE);
        // In multi-touch mode the returned page is a new MultiTouchImageView built from the photo
        // size. convertView is not returned as the result here, and the holder's image only has
        // its bitmap cleared.
        if (useMultiTouch) {
            holder.progressBar.setVisibility(View.GONE);
            MultiTouchImageView multiTouchImage = new MultiTouchImageView(context, photo.getWidth(),
                    photo.getHeight());
            item_big_img = multiTouchImage;
            multiTouchImage.setFitToScreen(this.flip.isWideImageMode());
            multiTouchImage.setLayoutParams(new Gallery.LayoutParams(-1, -1));

            if (holder.image instanceof ImageView) {
                holder.image.setImageBitmap(null);
            }
            SnsCore.getImageLoader().getCachedPhotoBitmap(photo, multiTouchImage, context.hashCode());
            multiTouchImage.setImageUrl(photo.getUrl());
            multiTouchImage.setBackgroundColor(-16777216);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            SnsCore.getImageLoader().getCachedPhotoBitmap(photo, holder.image, context.hashCode());
            holder.image.setImageUrl(photo.getUrl());
            holder.image.setVisibility(View.VISIBLE);
            convertView.setBackgroundColor(-16777216);
            // Neighbour preloading is attempted only outside multi-touch mode and only when the
            // network is available, with both indexes kept inside 0 to getCount() - 1.
            if (NetMoniter.isNetworkAvailable(this.context)) {
                if (position - 1 >= 0) {
                    preloadItem(position - 1);
                }
                if (position + 1 < getCount()) {
                    preloadItem(position + 1);
                }
            }
            item_big_img = convertView;
        }
        return item_big_img;
    }

    private void preloadItem(final int position) {
    }

    /**
     * Caches the child views of an inflated row in its tag.
     */
    class ViewHolder {
        View clickKeeper;
        FrameLayout bigImageLayout;
        MultiTouchImageView image;
        ProgressBar progressBar;
        TextView infoText;
    }
}
