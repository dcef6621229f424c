package com.lormezo.phone.android.growing.ui.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lormezo.phone.android.growing.R;

/**
 * ListView whose rows hold a front view (R.id.swipelist_frontview) over a back view
 * (R.id.swipelist_backview). Swiping a row left slides its front away by R.dimen.swipelist_offset
 * and shows the back (delete); one row is open at a time. A tap on a row calls onClickFrontView,
 * or onClickBackView when it hits the shown part of the back.
 */
public class SwipeListView extends ListView {

    private SwipeListViewListener listener;
    private final int touchSlop;
    private final int offset;
    private int openedPosition = INVALID_POSITION;
    private int downPosition = INVALID_POSITION;
    private float downX;
    private float downY;
    /** The front view following the finger, null when no row is being swiped. */
    private View swipingFront;
    private float swipeStartX;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        offset = getResources().getDimensionPixelSize(R.dimen.swipelist_offset);
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) {
                    return;
                }
                if (position == openedPosition && downX >= view.getRight() - offset) {
                    listener.onClickBackView(position);
                } else {
                    listener.onClickFrontView(position);
                }
            }
        });
    }

    public void setSwipeListViewListener(SwipeListViewListener listener) {
        this.listener = listener;
    }

    public void closeAnimate(int position) {
        slideFront(position, 0);
        if (position == openedPosition) {
            openedPosition = INVALID_POSITION;
            if (listener != null) {
                listener.onClosed(position, true);
            }
        }
    }

    public void closeOpenedItems() {
        if (openedPosition != INVALID_POSITION) {
            closeAnimate(openedPosition);
        }
    }

    private void open(int position) {
        if (openedPosition != INVALID_POSITION && openedPosition != position) {
            closeAnimate(openedPosition);
        }
        slideFront(position, -offset);
        openedPosition = position;
        if (listener != null) {
            listener.onOpened(position, false);
        }
    }

    private void slideFront(int position, float x) {
        View front = getFront(position);
        if (front != null) {
            front.animate().translationX(x).setDuration(200);
        }
    }

    private View getFront(int position) {
        View row = getChildAt(position - getFirstVisiblePosition());
        return row == null ? null : row.findViewById(R.id.swipelist_frontview);
    }

    /**
     * Rows are recycled, so after each layout only the open row keeps its front slid away.
     */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            View front = getChildAt(i).findViewById(R.id.swipelist_frontview);
            if (front != null && front != swipingFront) {
                front.setTranslationX(getFirstVisiblePosition() + i == openedPosition ? -offset : 0);
            }
        }
    }

    /**
     * A move further sideways than up or down, past the touch slop, starts swiping the pressed row.
     */
    private boolean startSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if (downPosition != INVALID_POSITION && Math.abs(dx) > touchSlop
                && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            swipingFront = getFront(downPosition);
            if (swipingFront != null) {
                swipeStartX = swipingFront.getTranslationX();
                getParent().requestDisallowInterceptTouchEvent(true);
                // The list forgets the press, so the swipe gives no click.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
        }
        return swipingFront != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downPosition = pointToPosition((int) downX, (int) downY);
            swipingFront = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swipingFront == null && !(ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev))) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            swipingFront.setTranslationX(Math.max(-offset, Math.min(0, swipeStartX + ev.getX() - downX)));
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            boolean toOpen = swipingFront.getTranslationX() < -offset / 2;
            swipingFront = null;
            if (toOpen) {
                open(downPosition);
            } else {
                closeAnimate(downPosition);
            }
            break;
        }
        return true;
    }
}
