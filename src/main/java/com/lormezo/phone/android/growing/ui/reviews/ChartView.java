/*
 * Draws two polylines of HotSpot points, the birth-age series in red and the corrected-age series
 * in green, and lets a tap change which point is selected. Callers hand in the spot lists through
 * setBirthSpots and setCorrSpots, and can preset the selection with setSelectDataId. None of these
 * setters redraws the view. onDraw renders every spot as a bitmap, picking the selected or
 * unselected image by comparing the spot's DailyData id with selectDataId, then strokes a line
 * through the spots. onTouchEvent remembers where the finger went down, and on lift runs
 * touchChart, which moves the selection, notifies the listener and invalidates.
 */
package com.lormezo.phone.android.growing.ui.reviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.chart.HotSpot;
import com.lormezo.phone.android.growing.core.utils.PIUtil;
import com.lormezo.phone.android.growing.persistence.bean.DailyData;

import java.util.Iterator;
import java.util.List;

/**
 * 出生年龄（红色）与校正年龄（绿色）数据点的折线图，点击数据点可切换选中项。
 */
public class ChartView extends View {

    private Context mContext;

    private Bitmap      birthageSelectedBitmap;

    private Bitmap      birthageUnSelectedBitmap;

    private Bitmap      corrageSelectedBitmap;

    private Bitmap      corrageUnSelectedBitmap;

    /**
     * Subtracted from both spot coordinates to get the bitmap's top-left corner, so the point sits
     * largeRadius (5dp) in from that corner on each axis.
     */
    private int         largeRadius;

    private int         smallRadius;

    /**
     * Tolerance in pixels (8dp) passed to HotSpot.inArea when hit-testing a tap.
     */
    private int         areaWidth;

    /**
     * Set on ACTION_DOWN and read on ACTION_UP, so the hit test uses where the finger landed, not
     * where it lifted.
     */
    private float       downX;

    private float       downY;

    /**
     * Id of the DailyData drawn with the selected bitmap. It starts at 0 until setSelectDataId or
     * a tap changes it.
     */
    private long        selectDataId;

    /**
     * Raw lists whose elements are cast to HotSpot when drawn and hit-tested. touchChart iterates
     * them without a null check, so they must be set before the view gets touches.
     */
    private List        birthSpots;
    private List        corrSpots;

    private DataChangedListener listener;

    /**
     * Called from touchChart only when a tap selects a point whose id differs from the current
     * selection.
     */
    public interface DataChangedListener {
        void onChanged(DailyData dailyData);
    }

    public ChartView(Context context) {
        super(context);
        this.mContext = context;
        initParams();
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initParams();
    }

    private void initParams() {
        smallRadius = PIUtil.dpToPx(mContext, 4.0F);
        largeRadius = PIUtil.dpToPx(mContext, 5.0F);
        areaWidth = PIUtil.dpToPx(mContext, 8.0F);
        // 图像要提前读取的，不要画的时候再读
        birthageSelectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.birthage_data_selected);
        birthageUnSelectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.birthage_data_unselected);
        corrageSelectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.corrage_data_selected);
        corrageUnSelectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.corrage_data_unselected);
    }

    /**
     * Does not invalidate, so set the lists before the first draw or call invalidate afterwards.
     */
    public void setBirthSpots(List birthSpots) {
        this.birthSpots = birthSpots;
    }

    public void setCorrSpots(List corrSpots) {
        this.corrSpots = corrSpots;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The birth series is drawn first, so green corrected-age points and lines paint over red
        // ones where they overlap. Within each series the bitmaps come first and the line is
        // stroked over them.
        if (birthSpots != null && birthSpots.size() > 0) {
            Paint scPaint = new Paint();
            scPaint.setColor(Color.parseColor("#ff6464"));
            scPaint.setAntiAlias(true);
            scPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            scPaint.setStyle(Paint.Style.FILL);

            Path path = new Path();
            int index = 0;
            for (Iterator it = birthSpots.iterator(); it.hasNext(); index++) {
                HotSpot spot = (HotSpot) it.next();
                if (spot.getDailyData().getId() == selectDataId) {
                    //
                    // 画选中效果
                    //
                    canvas.drawBitmap(birthageSelectedBitmap,
                            spot.getX() - largeRadius,
                            spot.getY() - largeRadius,
                            scPaint);
                } else {
                    //
                    // 画非选中效果
                    //
                    canvas.drawBitmap(birthageUnSelectedBitmap,
                            spot.getX() - largeRadius,
                            spot.getY() - largeRadius,
                            scPaint);
                }
                // 点画线，连续线，这里用折线，并非每次都用MoveTo
                if (index == 0) {
                    path.moveTo(spot.getX(), spot.getY());
                } else {
                    path.lineTo(spot.getX(), spot.getY());
                }
            }
            Paint scPaint2 = new Paint();
            scPaint2.setColor(Color.parseColor("#ff6464"));
            scPaint2.setAntiAlias(true);
            scPaint2.setFlags(Paint.ANTI_ALIAS_FLAG);
            scPaint2.setStyle(Paint.Style.STROKE);
            // The width is in raw pixels, not dp, so the line looks thinner on denser screens.
            scPaint2.setStrokeWidth(2);
            canvas.drawPath(path, scPaint2);
        }

        // Same scheme as the birth series, with the green colour and the corrected-age bitmaps.
        if (corrSpots != null && corrSpots.size() > 0) {
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#74b21e"));
            paint.setAntiAlias(true);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // 画折线图、柱状图这里可以不用描边，只填充就可以了
            paint.setStyle(Paint.Style.FILL);

            Path path = new Path();
            int index = 0;
            for (Iterator it = corrSpots.iterator(); it.hasNext(); index++) {
                HotSpot spot = (HotSpot) it.next();
                if (spot.getDailyData().getId() == selectDataId) {
                    //
                    // 画选中效果
                    //
                    canvas.drawBitmap(corrageSelectedBitmap,
                            spot.getX() - largeRadius,
                            spot.getY() - largeRadius,
                            paint);
                } else {
                    //
                    // 画非选中效果
                    //
                    canvas.drawBitmap(corrageUnSelectedBitmap,
                            spot.getX() - largeRadius,
                            spot.getY() - largeRadius,
                            paint);
                }
                // 点画线，连续线，这里用折线，并非每次都用MoveTo
                if (index == 0) {
                    path.moveTo(spot.getX(), spot.getY());
                } else {
                    path.lineTo(spot.getX(), spot.getY());
                }
            }
            Paint paint2 = new Paint();
            paint2.setColor(Color.parseColor("#74b21e"));
            paint2.setAntiAlias(true);
            paint2.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint2.setStyle(Paint.Style.STROKE);
            paint2.setStrokeWidth(2);
            canvas.drawPath(path, paint2);
        }
    }

    /**
     * Birth spots are searched before corrected spots, and the first spot in range with a
     * different id wins. A spot already selected is skipped, so the search goes on to a neighbour
     * in range. For example, with selectDataId 7, a tap covering spot 7 and a nearby spot 8
     * selects 8.
     */
    private void touchChart() {
        boolean isChanged = false;
        for (Iterator it = birthSpots.iterator(); it.hasNext();) {
            HotSpot spot = (HotSpot) it.next();
            if (spot.inArea(downX, downY, areaWidth) && spot.getDailyData().getId() != selectDataId) {
                selectDataId = spot.getDailyData().getId();
                if (listener != null) {
                    listener.onChanged(spot.getDailyData());
                }
                isChanged = true;
                break;
            }
        }
        // Corrected spots are searched only when no birth spot changed the selection.
        if (!isChanged) {
            for (Iterator it = corrSpots.iterator(); it.hasNext();) {
                HotSpot spot = (HotSpot) it.next();
                if (spot.inArea(downX, downY, areaWidth) && spot.getDailyData().getId() != selectDataId) {
                    selectDataId = spot.getDailyData().getId();
                    if (listener != null) {
                        listener.onChanged(spot.getDailyData());
                    }
                    isChanged = true;
                    break;
                }
            }
        } else {
            invalidate();
            return;
        }
        if (isChanged) {
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for ACTION_DOWN makes Android deliver the rest of the gesture, including
        // ACTION_UP, to this view.
        boolean result = true;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            break;
        case MotionEvent.ACTION_UP:
            touchChart();
            // 继续交给父类处理抬起事件
        default:
            result = super.onTouchEvent(event);
            break;
        }
        return result;
    }

    public void setListener(DataChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Does not redraw; call invalidate for the new selection to appear.
     */
    public void setSelectDataId(long selectDataId) {
        this.selectDataId = selectDataId;
    }
}
