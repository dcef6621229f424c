/*
 * Shows smileys as pages of grids in a swipeable flipper with a dot indicator, and builds the
 * pages only once the panel knows its size. Construction inflates the layout and calls showTab,
 * which returns early while the width and height are still zero. The flipper's first nonzero
 * measure stores the size and calls showTab again, which fills the grids and adds them to the
 * flipper. Page changes move the current dot. The click listener is copied onto the grids when
 * they are built, so setOnClickListener must be called before that first measure to reach them.
 */
package com.lormezo.phone.android.growing.ui.smiley;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.utils.PIUtil;
import com.lormezo.phone.android.growing.text.MergeSmiley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SmileyPanel extends LinearLayout {

    private MyFlipper flipper;
    private MyDotView dotView;

    /**
     * Height in dp given to the display view in setupFlipper after conversion to pixels.
     */
    private static int panelDisplayHeightDp = 179;
    private Context mContext;
    /**
     * Set on the first measure with nonzero width and height, so later measures neither rebuild
     * nor re-show the grids.
     */
    private boolean sizeMeasured;
    private int panelHeight;
    private int panelWidth;

    /**
     * The only tag showTab accepts; any other tag leaves the panel unchanged.
     */
    private String defaultTabTag = "TAG_DEFAULT_TAB";

    /**
     * Stays null until showTab runs with a known size, which creates it before fillGrids adds
     * pages to it.
     */
    private ArrayList grids;
    private final HashMap gridCache = new HashMap();
    private SmileyOnClickListener onClickListener;

    public SmileyPanel(Context context) {
        super(context);
        init(context);
    }

    public SmileyPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        inflate(context, R.layout.smiley_panel, this);
        flipper = (MyFlipper) findViewById(R.id.smiley_panel_flipper);
        dotView = (MyDotView) findViewById(R.id.smiley_panel_dot);
        setupFlipper();
        flipper.resetPage();
        showTab(defaultTabTag);
        flipper.invalidate();
    }

    /**
     * The listener is only stored here; grids pick it up in fillGrids, so one set after the grids
     * exist does not reach them.
     */
    public final void setOnClickListener(SmileyOnClickListener listener) {
        onClickListener = listener;
    }

    private void setupFlipper() {
        flipper.removeAllViews();
        flipper.setOnMeasureListener(new MyFlipper.OnMeasureListener() {

            @Override
            public void onMeasured(int height, int width) {
                // A zero width would give zero columns in fillGrids, so only a first nonzero size
                // is taken.
                if (!sizeMeasured && width != 0 && height != 0) {
                    sizeMeasured = true;
                    panelWidth = width;
                    panelHeight = height;
                    showTab(defaultTabTag);
                }
            }
        });
        flipper.setOnScrollListener(new MyFlipper.OnScrollListener() {

            @Override
            public void onPageChanged(int page) {
                dotView.setCurrentDot(page);
            }
        });
        View displayView = findViewById(R.id.smiley_panel_display_view);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) displayView.getLayoutParams();
        layoutParams.height = PIUtil.dpToPx(mContext, panelDisplayHeightDp);
        displayView.setLayoutParams(layoutParams);

        if ((grids != null) && (grids.size() > 0)) {
            Iterator iterator = grids.iterator();
            while (iterator.hasNext()) {
                ((SmileyGrid) iterator.next()).clearOnSmileyClickListener();
            }
            grids.clear();
        }
    }

    private void fillGrids(boolean flag) {
        PIUtil.dpToPx(mContext, 43.0F);
        // Cells are 48 dp wide, so the column count is how many whole cells fit in the measured
        // width.
        int cellwidth = PIUtil.dpToPx(mContext, 48.0F);
        int column = panelWidth / cellwidth;
        // 每页 7 行
        int size = column * 7;
        int i = MergeSmiley.getCounts(mContext);
        // One cell per page is left out of the division. Example: with a 144 px cell and a 1080 px
        // width there are 7 columns and 49 cells, which gives 48 smileys per page, so 100 smileys
        // need ceil(100 / 48) = 3 pages.
        int pageCount = (int) Math.ceil((double) i / (size - 1));
        int k = 0;
        // New grids are inflated only when the list is empty; otherwise the existing ones are
        // reconfigured and keep their count.
        if (grids == null || grids.size() == 0) {
            while (k < pageCount) {
                SmileyGrid grid = (SmileyGrid) inflate(mContext, R.layout.smiley_grid, null);
                grid.configure(20, k, i, size, pageCount, 7, "", panelHeight);
                grids.add(grid);
                k++;
            }
        } else {
            while (k < grids.size()) {
                ((SmileyGrid) grids.get(k)).configure(20, k, i, size, pageCount, 7, "", panelHeight);
                k++;
            }
        }
        if (grids != null) {
            for (Iterator iterator = grids.iterator(); iterator.hasNext();) {
                ((SmileyGrid) iterator.next())
                        .setOnSmileyClickListener(onClickListener);
            }
        }
    }

    private void showGrids(ArrayList grids) {
        flipper.removeAllViews();
        Iterator iterator;
        for (iterator = grids.iterator(); iterator.hasNext(); flipper.addView((SmileyGrid) iterator.next(),
                new android.widget.LinearLayout.LayoutParams(300, 300)))
            ;
        // A single page needs no dots, so the indicator is hidden; otherwise it is sized to the
        // page count and reset to the first page.
        if (grids.size() <= 1) {
            dotView.setVisibility(INVISIBLE);
        } else {
            dotView.setVisibility(VISIBLE);
            dotView.setDotCount(grids.size());
            dotView.setCurrentDot(0);
        }
    }

    public final void showTab(String tag) {
        // Before the first nonzero measure the size is zero, so the call from init returns here
        // and the measure callback repeats it.
        if (TextUtils.isEmpty(tag) || !tag.equals("TAG_DEFAULT_TAB") || panelHeight == 0 || panelWidth == 0) {
            return;
        }
        // Grids are built once and reused on later calls; only the flipper's contents are redone.
        if (grids == null || grids.size() <= 0) {
            grids = new ArrayList();
            fillGrids(true);
        }
        showGrids(grids);
        return;
    }

}
