/*
 * Shows a list of TopicPhoto pages in a swipeable Gallery and reports paging to an
 * OverlayListener. The constructors inflate the layout and keep one of two galleries, chosen by
 * multi-touch support. setData must then be called with a non-null list: it builds a
 * SnsWebFlipAdapter over that same list and installs the selection listener. Each selection
 * updates the optional page indicator, blocks flinging for very wide images and sends an "n /
 * total" label through titleCallback. Scroll starts and taps from a MyGestureGallery go to the
 * same titleCallback.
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
import com.lormezo.phone.android.growing.other.LevelSetter;
import com.lormezo.phone.android.growing.other.OverlayListener;
import com.lormezo.phone.android.growing.persistence.bean.TopicPhoto;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.base.MultiTouchImageView;
import com.lormezo.phone.android.growing.ui.base.MyGestureGallery;
import com.lormezo.phone.android.growing.ui.base.MyPageControlView;
import com.lormezo.phone.android.growing.ui.base.TouchUtil;
import com.lormezo.phone.android.growing.ui.base.ScrollStartListener;
import com.lormezo.phone.android.growing.ui.base.TapListener;

import java.util.List;

public class SnsWebFlip extends SnsFlip {
    private Context context;
    private Gallery gallery;
    private SnsWebFlipAdapter adapter;
    /**
     * showPageControl gates the page indicator, closeActivityOnTap makes a tap close the activity
     * instead of reaching the overlay callback, and wideMode enables fling blocking and is what
     * isWideImageMode reports.
     */
    private boolean showPageControl = false, finishOnBack2 = false, closeActivityOnTap = false, unusedFlag2 = false,
            wideMode = true, unusedFlagX = true;
    /**
     * Makes aspectRatio come from the first setData call that has a valid position; later calls
     * leave it unchanged.
     */
    private boolean firstSelection = true;
    /**
     * Width over height of the first selected photo, or 1.0 when that photo is null or has no
     * positive height; for example, 800 by 400 gives 2.0.
     */
    private float aspectRatio = 1.0f;
    private MyPageControlView pageControl;
    private Runnable completionTask = null;
    private String sourceTag = "";
    /**
     * Stays -1 until the first selection. onPhotoSelected then stores that first position and does
     * not overwrite it, so getSelectedPosition reports the first page shown.
     */
    private int selectedIndex = -1;
    private List photos;
    private boolean hasMultiplePhotos = false;
    /**
     * Bound to the looper of the thread that constructs the view; used to defer tap callbacks.
     */
    private Handler handler = new Handler();

    public SnsWebFlip(Context context) {
        super(context);
        initDisplay(context);
    }

    public SnsWebFlip(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDisplay(context);
    }

    /**
     * Both constructors route here. Of the two galleries in the layout, only the one that matches
     * multi-touch support is made visible and stored in gallery.
     */
    private void initDisplay(final Context ctx) {
        this.context = ctx;
        View v = inflate(ctx, R.layout.sns_info_flip_view, this);
        if (TouchUtil.isMultiTouchSupported()) {
            v.findViewById(R.id.gallery_new).setVisibility(View.VISIBLE);
            this.gallery = (Gallery) v.findViewById(R.id.gallery_new);
        } else {
            v.findViewById(R.id.gallery_sns).setVisibility(View.VISIBLE);
            this.gallery = (Gallery) v.findViewById(R.id.gallery_sns);
        }
        // Listeners are attached only for a MyGestureGallery; a plain Gallery gets no scroll or
        // tap forwarding and, in onPhotoSelected, no fling blocking.
        if (this.gallery instanceof MyGestureGallery) {
            ((MyGestureGallery) this.gallery).setScrollStartListener(new ScrollStartListener() {

                @Override
                public void onScrollStart() {
                    if (SnsWebFlip.this.titleCallback != null) {
                        SnsWebFlip.this.titleCallback.onScrollStart();
                    }
                }

            });
            ((MyGestureGallery) this.gallery).setTapListener(new TapListener() {
                @Override
                public void onTap() {
                    // Closing casts the hosting context to BaseActivity, so this path requires the
                    // view to live in one.
                    if (SnsWebFlip.this.closeActivityOnTap) {
                        ((BaseActivity) ctx).finish();
                        ((BaseActivity) ctx).overridePendingTransition(R.anim.sns_faded_in,
                                R.anim.sns_faded_out);
                    } else {
                        // Posting defers onTap to a later turn of the handler's message loop
                        // instead of running it inside the gallery's gesture handling.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (SnsWebFlip.this.titleCallback != null) {
                                    SnsWebFlip.this.titleCallback.onTap();
                                }
                            }
                        });
                    }
                }
            });
        }
        // The indicator is made visible only in setData, when showPageControl is set and there are
        // at least two photos.
        this.pageControl = (MyPageControlView) findViewById(R.id.what_news_page_control);
    }

    @Override
    public final void setData(List photoList, String tag, int pos, LevelSetter uiCallback,
            OverlayListener titleCallback) {
        this.photos = photoList;
        // Drives isMultiple; a null list throws here, so callers must pass a list.
        this.hasMultiplePhotos = this.photos.size() > 1;
        this.uiCallback = uiCallback;
        this.titleCallback = titleCallback;
        // A new adapter on each call reads photos back through getPhotoList, so it pages over the
        // list just stored.
        this.adapter = new SnsWebFlipAdapter(this, this.context);
        this.gallery.setAdapter(this.adapter);
        // An out-of-range pos leaves the gallery's default selection and skips the aspect-ratio
        // capture.
        if (pos >= 0 && pos < this.photos.size()) {
            this.gallery.setSelection(pos);
            if (this.firstSelection) {
                this.firstSelection = false;
                TopicPhoto tp = (TopicPhoto) this.photos.get(pos);
                if (tp == null || tp.getHeight() <= 0) {
                    this.aspectRatio = 1.0f;
                } else {
                    this.aspectRatio = (float) tp.getWidth() / tp.getHeight();
                }
            }
        }
        this.gallery.setFadingEdgeLength(0);
        this.gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView adapterview, View view, int i, long l) {
                if (SnsWebFlip.this.adapter != null) {
                    // Redrawing on each selection keeps the indicator on page i; with only one
                    // photo the indicator is left as it is.
                    if (SnsWebFlip.this.showPageControl && SnsWebFlip.this.adapter.getCount() > 1) {
                        SnsWebFlip.this.pageControl.setVisibility(View.VISIBLE);
                        SnsWebFlip.this.pageControl.redrawIndicators(i);
                    }
                    final TopicPhoto tp = (TopicPhoto) SnsWebFlip.this.adapter.getItem(i);
                    tp.getTopicId();
                    // Passing -1 as the action makes onPhotoSelected publish the "n / total"
                    // label.
                    SnsWebFlip.this.onPhotoSelected(tp, i, -1);
                    // Returns the page to its fitted scale so that an earlier zoom does not
                    // persist when the page is selected again.
                    if (view instanceof MultiTouchImageView) {
                        ((MultiTouchImageView) view).resetToFit();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });
        // Sets up the indicator for the starting pos; the listener above redraws it on each later
        // selection.
        if (this.showPageControl && this.adapter.getCount() > 1) {
            this.pageControl.setVisibility(View.VISIBLE);
            this.pageControl.setPageCount(this.adapter.getCount(), pos);
        }
    }

    /**
     * Runs on every selection. It updates fling blocking, records the first selected position and,
     * for a negative action, sends the position label.
     */
    private void onPhotoSelected(TopicPhoto tp, int pos, int action) {
        if (!(this.gallery == null || !(this.gallery instanceof MyGestureGallery))) {
            int imgHeight = 0;
            int imgWidth = 0;
            if (tp.getHeight() > 0 && tp.getWidth() > 0) {
                imgHeight = tp.getHeight();
                imgWidth = tp.getWidth();
            }
            // Fall back to the decoded image bounds when the photo carries no size.
            if (!(imgWidth > 0 && imgHeight > 0)) {
                BitmapFactory.Options options = BitmapUtil.getImageOptions(tp.getUrl());
                if (options != null) {
                    imgHeight = options.outHeight;
                    imgWidth = options.outWidth;
                }
            }
            // Flinging is blocked only in wideMode and only when the image is more than twice as
            // wide as it is tall: 1000 by 400 blocks (1000 > 800), while 800 by 400 does not. With
            // no usable size, the previous blocking state is kept.
            if (imgHeight > 0 && imgWidth > 0) {
                ((MyGestureGallery) this.gallery).setFlingBlocked(this.wideMode
                        && 1.0 * imgWidth > 2.0 * imgHeight);
            }
        }
        if (this.selectedIndex == -1) {
            this.selectedIndex = pos;
        }
        tp.getUrl();
        // The position is shown one-based, so index 2 of 5 photos becomes "3 / 5". titleCallback
        // is used here without a null check, so setData must have set it.
        if (action < 0) {
            int totalCount = this.adapter.getCount();
            pos += 1;
            String indicatorStr = pos + " / " + totalCount;
            titleCallback.onLabel(indicatorStr, null);
        }
    }

    @Override
    public List getPhotoList() {
        return this.photos;
    }

    /**
     * Returns completionTask; the adapter runs it, if it is not null, when notifyDataSetChanged
     * finds the list empty.
     */
    @Override
    public Runnable getEmptyCallback() {
        return this.completionTask;
    }

    @Override
    public Gallery getGallery() {
        return this.gallery;
    }

    @Override
    public int getSelectedPosition() {
        return this.selectedIndex;
    }

    @Override
    public String getCurrentUrl() {
        return this.sourceTag;
    }

    @Override
    public boolean isMultiple() {
        return this.hasMultiplePhotos;
    }

    @Override
    public boolean isWideImageMode() {
        return this.wideMode;
    }
}
