/*
 * Shows a bitmap through the view's image matrix and lets the user pan, pinch-zoom, rotate and tap
 * it. The touch listener follows one gesture from ACTION_DOWN onward and edits the matrix
 * directly, while zoomIn and zoomOut step a scale factor and rescale the matrix around midPoint. A
 * single tap is resolved late: the first ACTION_UP starts a 200 ms timer, a second ACTION_UP
 * before it fires toggles a five-step zoom, and otherwise the timer posts the up event to the
 * handler, which may report it to the CropFinishedListener. Touch does nothing until
 * setImageBitmap has supplied a bitmap.
 */
package com.lormezo.phone.android.growing.gallery.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lormezo.phone.android.growing.ui.base.TouchUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CropImageView extends ImageView {
    private Bitmap bitmap;
    /**
     * Each rotate90 call adds one and nothing shown lowers it, so a value of 5 means a net turn of
     * 90 degrees.
     */
    private int rotationCount = 0;
    /**
     * Running zoom factor kept apart from the matrix; zoomIn multiplies it by 1.0666 and zoomOut
     * by 0.9375, clamped at 4.0 while zoomLimited and at 0.4 always.
     */
    private float scale = 1.0f;
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;
    /**
     * True only after an ACTION_DOWN that landed on the drawn image; while it is false the
     * listener declines every later event of the gesture.
     */
    private boolean pressInsideImage = false;
    private boolean zoomedLarge = false;
    private boolean zoomedSmall = false;
    private boolean touchFlagP = false;
    private boolean touchFlagQ = false;
    private boolean touchFlagR = false;
    private boolean touchFlagS = false;
    private boolean zoomLimited = true;
    private boolean touchEnabled = true;
    /**
     * Set by the first ACTION_UP and cleared by a second ACTION_UP or by the timer task, so it
     * tells whether an up is the first or second of a tap pair.
     */
    private boolean longPressPending = false;
    /**
     * Remembers which way the double-tap toggle last went, so successive double taps alternate
     * between zooming in and out.
     */
    private boolean zoomToggled = false;
    /**
     * Drops the first ACTION_MOVE after a finger is added or lifted, because the pointer getRawX
     * reports can change then and a pan from the stale lastRawX/lastRawY would make the image
     * jump.
     */
    private boolean skipNextMove = false;

    /**
     * Finger distance at the previous pinch sample; a change of more than 5 pixels between samples
     * triggers one zoom step.
     */
    float prevSpacing = 0;
    float spacing = 0;
    boolean multiTouch = false;

    private Timer backgroundTimer = new Timer(true);
    /**
     * Built with the no-argument Handler constructor, so it delivers on the thread that created
     * the view and lets the timer thread's message run UI work there.
     */
    private Handler handler = new CropImageHandler();
    private float lastRawX;
    private float lastRawY;
    private long lastTapTime;
    private float downX;
    private float downY;
    /**
     * Zoom anchor; setImageBitmap resets it to the bitmap center through TouchUtil.centerOf, and a
     * pinch moves it to the point between the fingers.
     */
    private PointF midPoint = new PointF();
    private TimerTask longPressTask = null;
    private Timer zoomTimer;
    private View.OnTouchListener touchListener = new CropImageOnTouchListener();

    public CropImageView(Context context) {
        super(context);
        initTouchListener();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchListener();
    }

    /**
     * Multiplies scale and the matrix by 1.0666, then shifts the image by half of how far
     * midPoint's mapped position moved, so it drifts only halfway back toward the anchor. With the
     * limit on, a step that passes 4.0 (3.9 becomes 4.16) sets scale to 4.0 and leaves the matrix
     * untouched. The setImageBitmap call redraws and also resets midPoint to the bitmap center.
     */
    public final void zoomIn() {
        scale *= 1.0666f;
        if (1.0f <= scale) {
            zoomedSmall = false;
        }
        zoomedLarge = 1.6f >= scale ? false : true;
        if (zoomLimited && 4.0f < scale) {
            scale = 4.0f;
        } else {
            float[] src = new float[2];
            float[] dst = new float[2];
            src[0] = dst[0] = midPoint.x;
            src[1] = dst[1] = midPoint.y;
            this.getImageMatrix().mapPoints(src);
            this.getImageMatrix().postScale(1.0666f, 1.0666f);
            this.getImageMatrix().mapPoints(dst);
            this.getImageMatrix().postTranslate((src[0] - dst[0]) / 2, (src[1] - dst[1]) / 2);
            this.setImageBitmap(bitmap);
            this.invalidate();
        }
    }

    /**
     * Mirrors zoomIn with 0.9375, roughly the inverse of 1.0666; its 0.4 floor holds even after
     * disableZoomLimit, and a step below it (0.42 becomes 0.39) sets scale to 0.4 without changing
     * the matrix.
     */
    public final void zoomOut() {
        scale *= 0.9375f;
        if (1.6f > scale) {
            zoomedLarge = false;
        }
        zoomedSmall = 1.0f <= scale ? false : true;
        if (0.4f > scale) {
            scale = 0.4f;
        } else {
            float[] src = new float[2];
            float[] dst = new float[2];
            src[0] = dst[0] = midPoint.x;
            src[1] = dst[1] = midPoint.y;
            this.getImageMatrix().mapPoints(src);
            this.getImageMatrix().postScale(0.9375f, 0.9375f);
            this.getImageMatrix().mapPoints(dst);
            this.getImageMatrix().postTranslate((src[0] - dst[0]) / 2, (src[1] - dst[1]) / 2);
            this.setImageBitmap(bitmap);
            this.invalidate();
        }
    }

    /**
     * The pivot is the bitmap center mapped into view coordinates, so the image turns in place
     * rather than about the view's corner.
     */
    public final void rotate90() {
        float[] src = new float[2];
        src[0] = bitmap.getWidth() / 2;
        src[1] = bitmap.getHeight() / 2;
        this.getImageMatrix().mapPoints(src);
        this.getImageMatrix().postRotate(90, src[0], src[1]);
        this.setImageBitmap(bitmap);
        this.invalidate();
        rotationCount++;
    }

    public final int getRotationCount() {
        return rotationCount;
    }

    public final void disableZoomLimit() {
        zoomLimited = false;
    }

    public final void disableTouch() {
        touchEnabled = false;
    }

    public final void initTouchListener() {
        this.setOnTouchListener(touchListener);
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Every call also recenters midPoint, which zoomIn and zoomOut rely on when they call this
     * just to redraw.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        TouchUtil.centerOf(midPoint, bm);
        super.setImageBitmap(bm);
    }

    public final void removeTouchListener() {
        this.setOnTouchListener(null);
    }
    
    /**
     * The view keeps the recycled bitmap, so it must not be drawn or zoomed after this.
     */
    public final void onDestroy() {
    	if(bitmap != null && !bitmap.isRecycled()) {
    		bitmap.recycle();
    	}
    }

    private CropFinishedListener callback;

    public final void setCallback(CropFinishedListener cb) {
        this.callback = cb;
    }

    /**
     * Runs on the view's thread: two codes step the zoom, one cancels a pending long-press task,
     * and 4661 carries the delayed single tap from the ACTION_UP timer.
     */
    class CropImageHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 4659) {
                zoomIn();
            } else if (msg.what == 4658) {
                zoomOut();
            } else if (msg.what == 4660) {
                if (null != backgroundTimer) {
                    if (longPressTask != null) {
                        longPressTask.cancel();
                        longPressTask = null;
                    }
                }
            } else if (msg.what == 4661) {
                MotionEvent theMotion = (MotionEvent) msg.obj;
                pressInsideImage = false;
                boolean insideClickableRedius = true;
                // A tap counts only if the up point lies within 10 pixels of the down point on
                // both axes; a 12-pixel horizontal slide is treated as a drag.
                if (theMotion.getRawX() - downX > 10
                        || theMotion.getRawY() - downY > 10
                        || theMotion.getRawX() - downX < -10
                        || theMotion.getRawY() - downY < -10) {
                    insideClickableRedius = false;
                }
                if (insideClickableRedius) {
                    long currentTime = System.currentTimeMillis();
                    if (lastTapTime != 0) {
                        // lastTapTime holds the ACTION_DOWN time and this runs at least 200 ms
                        // after the up, so only a press shorter than about 100 ms reaches the
                        // callback: down at 0, up at 80, handled near 285, which is under 300.
                        if (currentTime - lastTapTime < 300
                                && currentTime - lastTapTime >= 0) {
                            if (callback != null) {
                                callback.onCropFinished();
                            }
                        }
                    }
                    lastTapTime = 0L;
                }
                // Recycles the copy made in ACTION_UP.
                theMotion.recycle();
                TouchUtil.centerOf(midPoint, bitmap);
            }
            super.handleMessage(msg);
        }
    }

    class CropImageOnTouchListener implements View.OnTouchListener {
        @Override
        public final boolean onTouch(View v, final MotionEvent theMotion) {
            // Returning false leaves the event to other handlers; only the pointer branches that
            // return true consume it.
            if (!touchEnabled || bitmap == null) {
                return false;
            }

            int action = theMotion.getAction();
            int event = action & MotionEvent.ACTION_MASK;
            if (!pressInsideImage && (event != MotionEvent.ACTION_DOWN)) {
                return false;
            }

            switch (event) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = theMotion.getRawX();
                    lastRawY = theMotion.getRawY();
                    downX = lastRawX;
                    downY = lastRawY;
                    Matrix mtx = CropImageView.this.getImageMatrix();
                    RectF rect = new RectF();
                    // The bitmap bounds go through the current matrix so the hit test follows the
                    // drawn image, including zoom, pan and rotation.
                    rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    mtx.mapRect(rect);
                    pressInsideImage = rect.contains(theMotion.getX(), theMotion.getY());
                    lastTapTime = System.currentTimeMillis();
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    skipNextMove = true;
                    prevSpacing = TouchUtil.spacing(theMotion);
                    // Fingers closer than 5 pixels are taken as one and do not start a pinch.
                    if (prevSpacing > 5.0f) {
                        multiTouch = true;
                        TouchUtil.midPoint(midPoint, theMotion);
                        return true;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (multiTouch) {
                        spacing = TouchUtil.spacing(theMotion);
                        float diff = spacing - prevSpacing;

                        if (spacing > 5.0f) {
                            // At most one zoom step per move event, whatever the size of the
                            // spacing change.
                            if (Math.abs(diff) > 5.0f) {
                                TouchUtil.midPoint(midPoint, theMotion);
                                if (diff > 0) {
                                    zoomIn();
                                } else {
                                    zoomOut();
                                }
                            }
                        }
                        prevSpacing = spacing;
                    }

                    if (!skipNextMove) {
                        float currentRawX = theMotion.getRawX();
                        float currentRawY = theMotion.getRawY();
                        float dx = currentRawX - lastRawX;
                        float dy = currentRawY - lastRawY;
                        
                        // Moves of 5 pixels or less on both axes are dropped rather than
                        // accumulated, since lastRawX/lastRawY are updated below either way.
                        if(Math.abs(dx) > 5.0f || Math.abs(dy) > 5.0f) {
                            CropImageView.this.getImageMatrix().postTranslate(dx, dy);
                        }

                        CropImageView.this.invalidate();
                    }
                    skipNextMove = false;
                    lastRawX = theMotion.getRawX();
                    lastRawY = theMotion.getRawY();
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    multiTouch = false;
                    skipNextMove = true;
                    return true;

                case MotionEvent.ACTION_UP:
                    // A second up while the timer is pending is a double tap; five steps scale the
                    // matrix by about 1.38 in (1.0666 to the fifth) or about 0.724 out (0.9375 to
                    // the fifth).
                    if (longPressPending) {
                        longPressPending = false;
                        if (zoomToggled) {
                            zoomToggled = false;
                            zoomOut();
                            zoomOut();
                            zoomOut();
                            zoomOut();
                            zoomOut();
                        } else {
                            zoomToggled = true;
                            zoomIn();
                            zoomIn();
                            zoomIn();
                            zoomIn();
                            zoomIn();
                        }
                    } else {
                        longPressPending = true;
                        // The framework recycles the event after dispatch, so the delayed tap
                        // reads a copy, which the handler recycles.
                        final MotionEvent upMotion = MotionEvent.obtain(theMotion);
                        // Each first tap gets its own Timer; the task posts to handler only if no
                        // second up has cleared longPressPending within 200 ms.
                        zoomTimer = new Timer();
                        zoomTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (longPressPending) {
                                    Message msg = new Message();
                                    msg.what = 4661;
                                    msg.obj = upMotion;
                                    handler.sendMessage(msg);
                                    longPressPending = false;
                                }
                            }
                        }, 200);
                    }
                    break;
            }

            return false;
        }
    }

}
