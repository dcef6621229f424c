/*
 * Base for screens that stacks an optional title bar, a hidden progress overlay and the subclass
 * layout into one root view, then sets that as the content. Subclasses pick layouts through
 * getLayoutId and getTitleLayoutId. showProgress, hideProgress and showEmptyContainer swap the
 * subclass view for the overlays. When the base layout holds a LayoutListenerView, its layout
 * passes drive BaseLayoutListener, which broadcasts how far the view has moved from its first
 * recorded screen position. In resize mode, its size changes drive the keyboard-state tracking.
 * Title bar calls all go through one TitleUIHelper.
 */
package com.lormezo.phone.android.growing.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.utils.PIUtil;
import com.lormezo.phone.android.growing.network.update.UpdateManager;
import com.lormezo.phone.android.growing.ui.base.MyImageButton;
import com.lormezo.phone.android.growing.ui.base.MyProgressBar;

public abstract class BaseActivity extends Activity {
    /**
     * Last screen Y of the LayoutListenerView recorded by BaseLayoutListener; 0 until the first
     * move is seen.
     */
    private int viewTopY = 0;
    /**
     * First recorded screen Y, the reference the broadcast offset is measured from; 0 doubles as
     * not yet set.
     */
    private int baseTopY = 0;
    /**
     * 0 before any keyboard change is seen, 2 after a height shrink read as keyboard shown, 1
     * after a growth read as hidden.
     */
    private int keyboardState = 0;

    /**
     * One Intent is reused for every offset broadcast; putExtra replaces the "top" value each
     * time.
     */
    private Intent topMarginIntent = new Intent("com.tencent.mm.ui.TOP_MARGIN_LAYOUT");
    private LinearLayout rootLayout;
    private LayoutInflater layoutInflater;
    /**
     * Called twice in onCreate, so it must return the same id on both calls.
     */
    protected abstract int getLayoutId();
    private View contentView;
    private View layoutContentView;
    private TitleUIHelper titleUIHelper;
    private static boolean topMarginFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = LayoutInflater.from(this);
        // Inflated with a null parent, so each child below is added to gu_root_view with explicit
        // sizes.
        contentView = layoutInflater.inflate(R.layout.activity_base, null);
        rootLayout = ((LinearLayout) contentView.findViewById(R.id.gu_root_view));
        int titleLayoutId = getTitleLayoutId();
        if (titleLayoutId != -1) {
            titleView = layoutInflater.inflate(titleLayoutId, null);
            // -1 is MATCH_PARENT for the width; the height is a fixed 50 dp converted to pixels.
            rootLayout.addView(titleView, -1, PIUtil.dpToPx(this, 50.0f));
        }

        progressBarContainer = layoutInflater.inflate(R.layout.progress_ly, null);
        mProgressbar = ((MyProgressBar) progressBarContainer.findViewById(R.id.progressbar));
        // The empty view is inflated here but attached only the first time showEmptyContainer
        // runs.
        emptyContainer = layoutInflater.inflate(R.layout.empty_layout, null);
        emptyTv = ((TextView) emptyContainer.findViewById(R.id.empty_text));
        // Added ahead of the subclass layout and left GONE until showProgress shows it in place of
        // the content.
        rootLayout.addView(progressBarContainer, -1, -1);
        progressBarContainer.setVisibility(View.GONE);

        // A subclass returning -1 still gets the title bar and the progress overlay on screen.
        if (getLayoutId() != -1) {
            layoutContentView = layoutInflater.inflate(getLayoutId(), null);
            rootLayout.addView(layoutContentView, -1, -1);
        }
        setContentView(contentView);
        // Built only after setContentView, once the base layout is attached to the window.
        titleUIHelper = new TitleUIHelper(this);
        // Null when the base layout has no gu_base_view; then neither offset broadcasts nor
        // keyboard tracking happen.
        LayoutListenerView layoutListenerView = (LayoutListenerView)findViewById(R.id.gu_base_view);
        if(layoutListenerView != null) {
            layoutListenerView.setLayoutListener(new BaseLayoutListener(layoutListenerView));

            // 0x10 = SOFT_INPUT_ADJUST_RESIZE
            if((getWindow().getAttributes().softInputMode & 0x10) != 0) {
                layoutListenerView.setSizeChangedListener(new BaseSizeChangedListener());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes this activity to the UpdateManager singleton on every resume, so each return to
        // the foreground hands over the current screen again.
        UpdateManager.getInstance().setmContext(this);
    }

    /**
     * Returns the parent when this screen runs inside an ActivityGroup, such as a tab host, and
     * otherwise this activity; offset broadcasts go out through it.
     */
    public final Activity getHostActivity()
    {
        Activity parent = getParent();
        if (parent != null)
            return parent;
        return this;
    }
    /**
     * 获得屏幕信息
     */
    protected DisplayMetrics getDisplayMetrics(){
        // A new object is filled from the default display on every call.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }


    /**
     * 设置listview的高度
     */
    protected void setListViewHeightBasedOnChildren(ListView listView) {

        // Sums each row's natural height, adds one divider between each pair of rows, and fixes
        // the list to that height; a null adapter leaves the list unchanged. Example: three rows
        // of 100 px with a 2 px divider give 300 + 2 * 2 = 304 px, and an empty adapter gives 0.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int len = listAdapter.getCount();
            int i = 0;
            View listItem;
            for (; i < len; i++) {
                // A new row view is built for every position because no convertView is passed.
                listItem = listAdapter.getView(i, null, listView);
                // measure(0, 0) gives an UNSPECIFIED spec in both directions, so each row reports
                // its height without the list's width as a limit.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            // The list must already have layout params, which means it has to be attached to a
            // parent first.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight
                    + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
            listView.setLayoutParams(params);

        }
    }

    private View progressBarContainer;
    private MyProgressBar mProgressbar;
    private View titleView;
    private int getViewTopY() {
        return this.viewTopY;
    }

    private int setViewTopY(int topY) {
        this.viewTopY = topY;
        return topY;
    }

    private int getBaseTopY() {
        return this.baseTopY;
    }

    private int setBaseTopY(int topY) {
        this.baseTopY = topY;
        return topY;
    }

    private void onKeyboardShown() {
        this.keyboardState = 2;
    }

    private void onKeyboardHidden() {
        this.keyboardState = 1;
    }

    class BaseLayoutListener implements LayoutListener {
        private LayoutListenerView view;

        BaseLayoutListener(LayoutListenerView view) {
            this.view = view;
        }

        @Override
        public void layout() {
            // Broadcasts only when the screen Y has changed. Example: the first layout at Y 75
            // sets both values to 75 and sends top 0; a later layout at Y 25 sends 25 - 75 = -50.
            int[] location = new int[2];
            this.view.getLocationOnScreen(location);
            if (getViewTopY() != location[1]) {
            setViewTopY(location[1]);
            if (getBaseTopY() == 0)
                setBaseTopY(getViewTopY());
            topMarginIntent.putExtra("top", getViewTopY() - getBaseTopY());
            // Sent through the host activity with a receiver permission, so only receivers holding
            // that permission get it.
            getHostActivity().sendBroadcast(topMarginIntent, "com.tencent.mm.permission.MM_MESSAGE");
            }
        }
    }

    class BaseSizeChangedListener implements SizeChangedListener {
        @Override
        public void onSizeChanged(int w, int h, int oldW, int oldH) {
            // Skips the first sizing up from 0 and any pass where the width changed, and needs a
            // height change of more than 50 px. Example: 1920 to 1100 shrinks by 820 and counts as
            // shown, 1100 to 1920 counts as hidden, and a 30 px change is ignored.
            if ((w != 0) && (h != 0) && (oldW != 0) && (oldH != 0) && (w == oldW)) {
                if ((h > oldH) && (h - oldH > 50))
                    BaseActivity.this.onKeyboardHidden();
                else if ((oldH > h) && (oldH - h > 50))
                    BaseActivity.this.onKeyboardShown();
            }
        }
    }
    /**
     * Hides the subclass layout, if there is one, and shows the overlay; an attached empty view is
     * left as it is.
     */
    public void showProgress() {
        if (layoutContentView != null) {
            layoutContentView.setVisibility(View.GONE);
        }
        progressBarContainer.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        // Restores the content only while the overlay is showing, so repeated calls do nothing.
        if (progressBarContainer.getVisibility() == View.VISIBLE) {
            progressBarContainer.setVisibility(View.GONE);
            if (layoutContentView != null) {
                layoutContentView.setVisibility(View.VISIBLE);
            }
        }
    }
// 空视图
    private View emptyContainer;
    private TextView emptyTv;
    /**
     * Hides the subclass layout, sets the text from resid, and attaches the empty view at the end
     * of the root on first use. The parent check stops a second addView, which ViewGroup rejects
     * for a view that already has a parent. No method here hides the empty view again.
     */
    public void showEmptyContainer(int resid) {
        if(emptyContainer != null){
            if (layoutContentView != null) {
                layoutContentView.setVisibility(View.GONE);
            }
            emptyTv.setText(resid);
            if (emptyContainer.getParent() == null)
                rootLayout.addView(emptyContainer, -1, -1);
        }
    }

    public final void setTitleName(String title) {
        titleUIHelper.setTitleName(title);
    }

    public final void setTitleBarVisibility(int visibility) {
        titleUIHelper.setNavVisibility(visibility);
    }

    public final void setTitleRes(int resId) {
        titleUIHelper.setTitleRes(resId);
    }

    public final void setLeftButtonEnabled(boolean enabled) {
        titleUIHelper.setLeftButtonEnabled(enabled);
    }

    public final MyImageButton addTitleButton(int icon, View.OnClickListener listener) {
        return titleUIHelper.setLeftButtonRes(icon, listener);
    }

    public final MyImageButton addTitleRightButton(int icon, View.OnClickListener listener) {
        return titleUIHelper.setRightButtonRes(icon, listener);
    }

    public final MyImageButton addTitleTextButton(String name, View.OnClickListener listener) {
        return titleUIHelper.setLeftButton(name, listener);
    }

    public final MyImageButton addTitleLeftButton(int icon, View.OnClickListener listener) {
        return titleUIHelper.setLeftButton(icon, listener);
    }

    public final MyImageButton addTitleIconButton(int icon, View.OnClickListener listener) {
        return titleUIHelper.setRightButton(Integer.valueOf(icon), listener);
    }

    public final void setTitleClickListener(View.OnClickListener listener) {
        titleUIHelper.setTitleClickListener(listener);
    }

    /**
     * Uses the icon_back drawable through addTitleIconButton, so the button goes wherever that
     * method places it.
     */
    public final MyImageButton addBackButton(View.OnClickListener listener) {
        return addTitleIconButton(R.drawable.icon_back, listener);
    }

    /**
     * Does nothing unless some view has focus and is attached to a window, because hiding needs
     * that window's token.
     */
    public final void hideSoftKeyboard() {
        InputMethodManager inputmethodmanager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputmethodmanager != null) {
            View view = getCurrentFocus();
            if (view != null) {
                IBinder ibinder = view.getWindowToken();
                if (ibinder != null)
                    inputmethodmanager.hideSoftInputFromWindow(ibinder, 0);
            }
        }
    }

    /**
     * Runs the same focus and token checks as hideSoftKeyboard, then toggles the keyboard instead
     * of only hiding it.
     */
    public final void toggleSoftKeyboard() {
        InputMethodManager inputmethodmanager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputmethodmanager != null) {
            View view = getCurrentFocus();
            if ((view != null) && (view.getWindowToken() != null))
                inputmethodmanager.toggleSoftInput(0, 2);
        }
    }

    protected final View getContentView() {
        return this.contentView;
    }
    /**
     * Default title bar layout; overriding this to return -1 adds no title bar at all.
     */
    protected int getTitleLayoutId() {
        return R.layout.main_title;
    }

}
