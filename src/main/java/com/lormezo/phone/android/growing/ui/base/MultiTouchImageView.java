/*
 * ImageView with MATRIX scale type that zooms and pans an image of a known size inside the
 * measured view. The drawn matrix is baseMatrix followed by suppMatrix, and only suppMatrix is
 * changed here by zoomTo and panBy. getScale recomputes the fit scales and the min and max limits
 * on every call, so zoomTo always clamps against fresh values. Each measure pass resets to the
 * fitted scale, and zoom animations step on the main-thread Handler over 128 ms. The image size
 * must be set before measuring; with the default zero size the float divisions give infinite or
 * NaN scales.
 */
package com.lormezo.phone.android.growing.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.lormezo.phone.android.growing.core.utils.BitmapUtil;

public class MultiTouchImageView extends ImageView {

    private int viewWidth;

    private int viewHeight;

    /**
     * Set on the first onMeasure and cleared by setImageBitmap and by orientation changes; it
     * controls when onMeasure calls init again.
     */
    private boolean needsLayout = false;

    private boolean fitToScreen = true;

    /**
     * Recomputed in getScale: maxScale starts from maxScaleLimit and is floored at 1.
     */
    private float maxScale = 0;

    /**
     * Recomputed in getScale as minScaleRatio times baseScale, capped at 1.
     */
    private float minScale = 0;

    private float doubleTapScaleFactor = 2.0F;

    private float minScaleRatio = 0.75F;

    private float maxScaleLimit = 3.0F;

    /**
     * When true, zoomTo uses pendingScale as the upper bound once it is non-zero.
     */
    private boolean zoomLimitSet = false;

    private float widthFitScale;

    private float heightFitScale;

    private float baseScale;

    private boolean wideImage = false;

    private boolean tallImage = false;

    float savedScale = 0.0F;

    protected Matrix baseMatrix = new Matrix();

    protected Matrix suppMatrix = new Matrix();

    private final Matrix displayMatrix = new Matrix();

    /**
     * Zero means not yet computed; when the zoom limit is on, it otherwise acts as the maximum
     * scale in zoomTo.
     */
    private float pendingScale = 0.0F;

    /**
     * Scratch buffer for reading the nine matrix values.
     */
    private final float[] matrixValues = new float[9];

    protected Bitmap imageBitmap = null;

    int lastTouchX = -1;

    int lastTouchY = -1;

    protected Handler mHandler = new Handler();

    private int layoutHeight;

    private int layoutWidth;


    public MultiTouchImageView(Context ctx, int width, int height) {
        super(ctx);
        layoutHeight = height;
        layoutWidth = width;
        init();
    }

    public MultiTouchImageView(Context context, AttributeSet attrs, int width, int height) {
        super(context, attrs);
        layoutHeight = height;
        layoutWidth = width;
        init();
    }

    public MultiTouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    /**
     * Example: a 1080x1920 view and a 2160x1000 image give widthFitScale 0.5 and heightFitScale
     * 1.92. An image counts as wide or tall only if BitmapUtil says so and it also exceeds the
     * view on that axis.
     */
    private void updateFitScales() {
        widthFitScale = (float) viewWidth / (float) layoutWidth;
        heightFitScale = (float) viewHeight / (float) layoutHeight;
        wideImage = BitmapUtil.isWideImage(layoutWidth, layoutHeight);
        tallImage = BitmapUtil.isTallImage(layoutWidth, layoutHeight);
        wideImage = (wideImage) && (layoutWidth > viewWidth);
        tallImage = (tallImage) && (layoutHeight > viewHeight);
        // && binds tighter than ||, so a tall image takes the fill branch even when fitToScreen is
        // false. The fill branch uses the larger fit, capped at 1 so it never upscales; otherwise
        // the smaller fit shows the whole image. In the example above, the whole-image branch
        // gives baseScale 0.5.
        if (fitToScreen && wideImage || tallImage) {
            baseScale = Math.max(widthFitScale, heightFitScale);
            if (baseScale > 1.0F) {
                baseScale = 1.0F;
            }
        } else {
            baseScale = Math.min(widthFitScale, heightFitScale);
        }
    }

    private Matrix getDisplayMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }


    /**
     * Jumps to width fit if the current scale is below 70% of it, otherwise to height fit under
     * the same test, otherwise to double the base scale, then caps at maxScale, which getScale
     * just refreshed. Example: base 0.5 at scale 0.5 with heightFit 1.92 gives 1.92, since 1.344 >
     * 0.5.
     */
    private float computeDoubleTapScale() {
        float result;
        float currentScale = getScale();
        if (widthFitScale * 0.7F > currentScale)
            result = widthFitScale;
        else if (heightFitScale * 0.7F > currentScale)
            result = heightFitScale;
        else
            result = baseScale * doubleTapScaleFactor;
        if (result > maxScale) {
            result = maxScale;
        }
        return result;
    }

    /**
     * Linear zoom: scaleStep is the change per millisecond. Elapsed time is clamped to 128 ms, so
     * the last frame lands exactly on targetScale. From 1.0 to 2.0, the frame at 64 ms zooms to
     * 1.5. Each frame reposts itself until the duration has passed.
     */
    private void animateZoom(final float targetScale, final float startX, final float startY) {
        final float animateDuration = 128;
        final float scaleStep = (targetScale - getScale()) / animateDuration;
        final float startScale = getScale();
        final long startTime = System.currentTimeMillis();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                float currentMs = Math.min(animateDuration, currentTime - startTime);
                float currentScale = startScale + scaleStep * currentMs;
                MultiTouchImageView.this.zoomTo(currentScale, startX, startY);
                if (currentMs < animateDuration) {
                    mHandler.post(this);
                }
            }
        });
    }

    private void init() {
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public final void setImageSize(int width, int height) {
        layoutWidth = width;
        layoutHeight = height;
    }

    /**
     * Float.compare(2, 1) is always positive, so this always sets the limit to 2.0, which is below
     * the initial 3.0.
     */
    public final void raiseMaxScale() {
        float comparison = Float.compare(2.0F, ((float) 1.0F));
        if (comparison >= 0) {
            maxScaleLimit = 2.0F;
        }
    }

    public final void enableZoomLimit() {
        zoomLimitSet = true;
    }

    /**
     * Clearing suppMatrix makes the current scale 1, so zoomTo applies exactly baseScale.
     * Fill-mode images are anchored at the top-left corner; the others are scaled about the view
     * centre.
     */
    public final void resetToFit() {
        suppMatrix.reset();
        updateFitScales();
        if (fitToScreen && wideImage || tallImage) {
            zoomTo(baseScale, 0.0F, 0.0F);
        } else {
            zoomTo(baseScale, viewWidth / 2.0F, viewHeight / 2.0F);
        }
    }

    public final float getBaseScale() {
        return baseScale;
    }

    public final int getLayoutWidth() {
        return layoutWidth;
    }

    public final int getLayoutHeight() {
        return layoutHeight;
    }

    /**
     * Computes the cap only once, while it is still zero; later calls keep the first value.
     */
    public final void applyPendingScale() {
        if (zoomLimitSet && 0.0F == pendingScale) {
            pendingScale = computeDoubleTapScale();
        }
    }

    public final boolean isWideImage() {
        return wideImage;
    }

    public final boolean isTallImage() {
        return tallImage;
    }

    public final void setFitToScreen(boolean fit) {
        fitToScreen = fit;
    }

    /**
     * Reads the horizontal scale of suppMatrix alone, not of the combined matrix. As a side effect
     * it refreshes the fit scales and limits. Example: baseScale 0.5 gives minScale 0.375 and a
     * maxScale of 3 (or 2 after raiseMaxScale).
     */
    public final float getScale() {
        suppMatrix.getValues(matrixValues);
        updateFitScales();
        maxScale = maxScaleLimit;
        minScale = (minScaleRatio * baseScale);
        if (maxScale < 1.0F) {
            maxScale = 1.0F;
        }
        if (minScale > 1.0F) {
            minScale = 1.0F;
        }
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Clearing the flag makes the next onMeasure run init again for either orientation.
        if ((newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) || (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            this.needsLayout = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retval;
        // Consumes the initial back press and, where supported, starts tracking it, which onKeyUp
        // requires before it can act.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (TouchUtil.supportsKeyTracking())
                event.startTracking();
            retval = true;
        } else {
            retval = super.onKeyDown(keyCode, event);
        }
        return retval;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean isTracking = (TouchUtil.supportsKeyTracking()) && (event.isTracking());
            if (isTracking) {
                if (TouchUtil.supportsKeyTracking()) {
                    if (!event.isCanceled()) {
                        // A tracked, uncancelled back release while zoomed above 1 returns to
                        // scale 1 about the centre and is consumed; otherwise the default handling
                        // runs.
                        if (getScale() > 1) {
                            zoomTo(1.0F, viewWidth / 2.0F, viewHeight / 2.0F);
                            return true;
                        }
                    }
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec sizes rather than the measured dimensions, so the fit scales follow what
        // the parent offered.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (!needsLayout) {
            needsLayout = true;
            this.init();
        }
        // Runs on every measure pass, discarding any user zoom and pan.
        resetToFit();
    }

    public final void zoomToBase(float centerX, float centerY) {
        this.updateFitScales();
        // Refreshes baseScale first so the animation targets the fit for the current sizes.
        animateZoom(this.baseScale, centerX, centerY);
    }

    public final void zoomToPending(float centerX, float centerY) {
        // Stores the target so that, with the zoom limit on, zoomTo also treats it as the maximum.
        this.pendingScale = this.computeDoubleTapScale();
        this.animateZoom(this.pendingScale, centerX, centerY);
    }

    public final void panBy(float dx, float dy) {
        // postTranslate shifts in view coordinates after all scaling, then the combined matrix is
        // pushed to the view.
        this.suppMatrix.postTranslate(dx, dy);
        this.setImageMatrix(this.getDisplayMatrix());
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Keeps the bitmap for bounds checks in zoomTo and lets the next onMeasure run init again.
        this.imageBitmap = bitmap;
        this.needsLayout = false;
    }

    public final void zoomTo(float scale, float centerX, float centerY) {
        float currentScale = this.getScale();
        // Applied after getScale, so this override replaces the maxScale it just recomputed.
        if (this.zoomLimitSet) {
            this.maxScale = ((0.0F == this.pendingScale) ?
                    this.maxScaleLimit : this.pendingScale);
        }
        if (scale > this.maxScale) {
            scale = this.maxScale;
        } else if (scale < this.minScale) {
            scale = this.minScale;
        }
        // The factor is relative to the current scale: going from 0.5 to 1.0 posts a 2x scale
        // about the given centre.
        float scaleFactor = scale / currentScale;

        setImageMatrix(getDisplayMatrix());
        suppMatrix.postScale(scaleFactor, scaleFactor, centerX, centerY);

        // Locked axes are never recentred: x for fitted wide images, y for tall images, so their
        // edge anchoring is kept.
        boolean xEnabled = !fitToScreen || !wideImage;
        boolean yEnabled = !tallImage;
        if (imageBitmap != null) {
            Matrix displayMatrix = getDisplayMatrix();
            RectF rect = new RectF(0.0F, 0.0F, imageBitmap.getWidth(), imageBitmap.getHeight());
            displayMatrix.mapRect(rect);
            float scaledHeight = rect.height();
            float scaledWidth = rect.width();
            float dy = 0.0F;
            float dx = 0.0F;
            if (!yEnabled) {
                dy = 0.0F;
            } else if (scaledHeight < this.viewHeight) {
                dy = (this.viewHeight - scaledHeight) / 2.0F - rect.top;
            } else if (rect.top > 0.0F) {
                dy = -rect.top;
            } else if (rect.bottom < this.viewHeight) {
                dy = this.viewHeight - rect.bottom;
            }
            if (!xEnabled) {
                dx = 0.0F;
            } else if (scaledWidth < this.viewWidth) {
                dx = (this.viewWidth - scaledWidth) / 2.0F - rect.left;
            } else if (rect.left > 0.0F) {
                dx = -rect.left;
            } else if (rect.right < this.viewWidth) {
                dx = this.viewWidth - rect.right;
            }
            panBy(dx, dy);
            Matrix adjustedMatrix = getDisplayMatrix();
            setImageMatrix(adjustedMatrix);
            adjustedMatrix.mapRect(rect);
            float finalHeight = rect.height();
            float finalWidth = rect.width();
        }
    }

    public void setImageUrl(final String url) {
        // A null or empty URL is ignored and the current image stays.
        if (url == null || url.length() == 0) {
            return;
        }
        WebImageView.fetchBitmap(getContext(), url, new WebImageView.TargetCallback() {

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The size is stored before the bitmap so that fit scales computed on later
                // measure passes match the new image. Failed and placeholder callbacks do nothing,
                // leaving the previous image shown.
                MultiTouchImageView.this.setImageSize(bitmap.getWidth(), bitmap.getHeight());
                MultiTouchImageView.this.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

        });
    }

}
