/*
 * An abstract LinearLayout that records the screen size when it is built and watches every touch
 * in dispatchTouchEvent to detect single taps. A short, nearly still, one-finger release inside a
 * vertical band posts onSingleTap through the handler after 10 ms. A second release within 300 ms
 * removes that pending tap instead. Every event is still passed on to super, and subclasses supply
 * onSingleTap. The Context must be an Activity, because the constructor casts it to read the
 * display metrics.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.other.LevelSetter;
import com.lormezo.phone.android.growing.other.OverlayListener;
import com.lormezo.phone.android.growing.other.ProgressListener;
import com.lormezo.phone.android.growing.ui.base.TouchUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class FlipView extends LinearLayout implements View.OnTouchListener,
		ProgressListener {
	protected Handler handler;

	/** 上下文环境 */
	private Context context;

	/** 屏幕尺寸 */
	protected int screenWidth;

	protected int screenHeight;

	protected OverlayListener titleCallback;

	protected LevelSetter uiCallback;

	/** 触摸消息处理 */
	private long lastDownTime = 0;

	private double downX = 0;

	private double downY = 0;

	/** 是否进入多点触摸 */
	private boolean multiTouch = false;

	/** 单击双击判断 */
	private long lastTapTime = 0;

	/**
	 * The runnable is kept in a field so that the same instance can later be withdrawn with
	 * removeCallbacks.
	 */
	private Runnable singleTapRunnable = new Runnable() {
		public void run() {
			onSingleTap();
		}
	};

	/**
	 * 触发单击事件
	 */
	public abstract boolean onSingleTap();

	public FlipView(Context context) {
		super(context);
		initDisplay(context);
	}

	public FlipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDisplay(context);
	}

	/**
	 * 初始化屏幕尺寸
	 */
	private void initDisplay(Context context) {
		this.context = context;
		// The Handler is created on the thread that builds the view, so delayed taps run on that
		// thread.
		handler = new Handler();
		final DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A down event records the start point and time; multiTouch is reset only when the down
		// has a single pointer.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			lastDownTime = System.currentTimeMillis();
			if (TouchUtil.getPointerCount(event) == 1) {
				multiTouch = false;
			}
		}
		// 手势模式处理
		if (TouchUtil.getPointerCount(event) > 1) {
			multiTouch = true;
		}

		// 判断是否为点击事件
		if (event.getAction() == MotionEvent.ACTION_UP && !multiTouch) {
			long now = SdkUtil.elapsedRealtime();
			// Release gaps use SdkUtil.elapsedRealtime, while press length below uses
			// System.currentTimeMillis; each clock is compared only with itself. lastTapTime is
			// not updated on this path, so a third release still within 300 ms of the first is
			// handled the same way.
			if (now - lastTapTime < 300) {
				handler.removeCallbacks(singleTapRunnable);
				handler.post(new Runnable() {
					public void run() {
					}
				});
				return super.dispatchTouchEvent(event);
			}

			lastTapTime = now;

			// Example: a 200 ms press that moves 4 px and ends at y=300 on a 1280 px screen
			// schedules a tap. Ending at y=1200 does not, since the limit is 1280-100=1180.
			if (System.currentTimeMillis() - lastDownTime < 500
					&& Math.abs(event.getX() - downX) <= 10
					&& Math.abs(event.getY() - downY) <= 10
					&& event.getY() > 110
					&& event.getY() < screenHeight - 100) {
				// The tap is posted rather than called directly so that removeCallbacks can still
				// withdraw it while it is pending.
				handler.postDelayed(singleTapRunnable, 10);
			}
		}

		return super.dispatchTouchEvent(event);
	}

	public void notifyState(String path, boolean state) {

	}

	@Override
	public final void onStart() {

	}

	@Override
	public final void onEnd() {

	}

	/** 滑动偏移量 */
	float offsetX = 0;

	float offsetY = 0;

	boolean flipping = false;

	/** 缩放比例 */
	float scale = 1;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (TouchUtil.isMultiTouchSupported()) {
		}
		// Returning false lets the event go on to the view's own handling.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every event that reaches this view, including ACTION_DOWN, so
		// the view keeps receiving the rest of each gesture.
		return true;
	}

	/**
	 * 显示选项菜单
	 */
	protected final void showOptionMenu(final String content, final long time,
			final String savePath) {
		// names and actions are parallel lists: index i pairs a label with a code, for example the
		// favorite label with 2.
		List<String> names = new ArrayList();
		List<Integer> actions = new ArrayList();

		names.add(context.getString(R.string.sns_post_to));
		names.add(context.getString(R.string.plugin_favorite_opt));
		names.add(context.getString(R.string.sns_save_to_sns));
		actions.add(1);
		actions.add(2);
		actions.add(0);
	}
}
