/*
 * Runs a four-state machine from touch events. NORMAL is the head hidden, PULL is the head partly
 * shown, RELEASE is the head pulled past its own height, and REFRESHING is the refresh running.
 * The head is hidden by a negative top padding equal to its measured height and shown by raising
 * that padding. While refreshing or with the head off, every touch goes to plain scrolling, so the
 * caller must end each refresh with refreshOver. The foot methods change only the foot's text,
 * spinner and visibility.
 */
package com.lormezo.phone.android.growing.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;

/**
 * ScrollView whose single child mContentLy holds [head, content..., foot]. Pulling down at the top
 * shows the head; released far enough it refreshes and calls the listener once, until refreshOver.
 * The foot shows there is more to load (showFootView) and that it is loading (getMoreStart).
 */
public class PullRefreshScrollView extends ScrollView {

	private static final int STATE_NORMAL = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	protected LinearLayout mContentLy;

	private LoadingLayout headLayout;
	private LoadingLayout footLayout;
	private int headHeight;
	private int state = STATE_NORMAL;
	private boolean headEnabled = true;
	private float startY = -1;
	private OnRefereshListener refereshListener;

	public PullRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContentLy = new LinearLayout(context);
		mContentLy.setOrientation(LinearLayout.VERTICAL);
		// A ScrollView holds just one child, so head, content and foot all go inside this vertical
		// layout.
		addView(mContentLy, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		LayoutInflater inflater = LayoutInflater.from(context);
		headLayout = new LoadingLayout(inflater.inflate(R.layout.pullrefresh_item, mContentLy, false), R.string.pullrefresh_pull);
		footLayout = new LoadingLayout(inflater.inflate(R.layout.pullrefresh_item, mContentLy, false), R.string.pullrefresh_more);
		mContentLy.addView(headLayout.view);
		mContentLy.addView(footLayout.view);
		footLayout.view.setVisibility(View.GONE);

		// measure(0, 0) means UNSPECIFIED in both directions, so the head gets its natural height
		// before any layout pass; that height is the padding used to hide it.
		headLayout.view.measure(0, 0);
		headHeight = headLayout.view.getMeasuredHeight();
		// A top padding of minus the height moves the head's content above the view, so it starts
		// hidden.
		setHeadPadding(-headHeight);
	}

	public void setOnRefereshListener(OnRefereshListener listener) {
		refereshListener = listener;
	}

	/**
	 * Ends a refresh: the head slides away.
	 */
	public void refreshOver() {
		state = STATE_NORMAL;
		headLayout.normal();
		setHeadPadding(-headHeight);
	}

	/**
	 * Shows the refreshing head without a pull; the caller starts the refresh itself.
	 */
	public void setToRefreshing() {
		state = STATE_REFRESHING;
		headLayout.refreshing();
		setHeadPadding(0);
		// The view scrolls to the top so the refreshing head is actually on screen.
		scrollTo(0, 0);
	}

	/**
	 * Turns pull-to-refresh off.
	 */
	public void hideHeadView() {
		headEnabled = false;
		headLayout.view.setVisibility(View.GONE);
	}

	public void showFootView() {
		footLayout.view.setVisibility(View.VISIBLE);
	}

	public void hideFootView() {
		footLayout.view.setVisibility(View.GONE);
	}

	public void getMoreStart() {
		footLayout.refreshing();
	}

	public void getMoreOver() {
		footLayout.normal();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// In REFRESHING state pulls are ignored, so a second refresh cannot start until
		// refreshOver.
		if (!headEnabled || state == STATE_REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The down event may have gone to a child before the drag was intercepted.
			if (startY < 0) {
				startY = ev.getY();
			}
			// The pull is half the finger distance. With a 60 px head, a 90 px drag gives pull 45
			// and padding -15, which is PULL; a 130 px drag gives pull 65, which is RELEASE.
			int pull = (int) ((ev.getY() - startY) / 2);
			if (getScrollY() <= 0 && pull > 0) {
				setHeadPadding(pull - headHeight);
				if (pull >= headHeight) {
					state = STATE_RELEASE;
					headLayout.releaseToRefresh();
				} else {
					state = STATE_PULL;
					headLayout.pullToRefresh();
				}
				// The move is consumed, so the ScrollView does not scroll while the head
				// stretches.
				return true;
			}
			// When the content is scrolled or the finger moves back up, an unfinished pull is
			// dropped and the head is hidden again.
			if (state != STATE_NORMAL) {
				refreshOver();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// startY goes back to -1, so the next gesture sets its start point again even if its
			// down event goes to a child.
			startY = -1;
			if (state == STATE_RELEASE) {
				// The state changes before the listener runs, so later touches are ignored and the
				// listener fires only once per release.
				state = STATE_REFRESHING;
				headLayout.refreshing();
				setHeadPadding(0);
				if (refereshListener != null) {
					refereshListener.onReferesh();
				}
				return true;
			} else if (state == STATE_PULL) {
				// A release short of the head height cancels the pull and hides the head.
				refreshOver();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeadPadding(int top) {
		// Only the top padding carries the offset; the other sides are set to 0.
		headLayout.view.setPadding(0, top, 0, 0);
	}

	public interface OnRefereshListener {
		void onReferesh();
	}

	/**
	 * A spinner with a line of text; normal() shows the given idle text.
	 */
	private static class LoadingLayout implements ILoadingLayout {
		final View view;
		private final ProgressBar progress;
		private final TextView text;
		private final int normalTextId;

		LoadingLayout(View view, int normalTextId) {
			this.view = view;
			this.normalTextId = normalTextId;
			progress = (ProgressBar) view.findViewById(R.id.pullrefresh_progress);
			text = (TextView) view.findViewById(R.id.pullrefresh_text);
			// The view starts in its idle look: spinner hidden, idle text shown.
			normal();
		}

		@Override
		public void pullToRefresh() {
			// While pulling, the head looks the same as when idle; only releaseToRefresh and
			// refreshing change it.
			normal();
		}

		@Override
		public void refreshing() {
			progress.setVisibility(View.VISIBLE);
			text.setText(R.string.app_loading);
		}

		@Override
		public void releaseToRefresh() {
			progress.setVisibility(View.GONE);
			text.setText(R.string.pullrefresh_release);
		}

		@Override
		public void normal() {
			progress.setVisibility(View.GONE);
			text.setText(normalTextId);
		}
	}
}
