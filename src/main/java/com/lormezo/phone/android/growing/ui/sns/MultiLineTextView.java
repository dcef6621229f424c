/*
 * Text view that replaces the measured height with an estimate of its wrapped line count times the
 * font height plus line spacing. Text is split on CRLF, each paragraph's rendered width is divided
 * by the screen width less the parent's horizontal padding and a configured offset, and the
 * rounded-up counts are summed and capped at the max-lines value. On API 16 and later the cap and
 * spacing come from TextView; below that they come from setCompMaxLines and
 * setCompLineSpacingExtra.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;

/**
 * 多行TextView
 * 
 * 计算高度的逻辑:
 * 1. 按换行符号把内容分段
 * 2. 在每段检测这一段的字符所需的行数
 * 3. 如果所需的行数超出了最大行数, 则直接采用最大行数即可
 * 
 */
public class MultiLineTextView extends TextView {

    private Context mContext;
    @SuppressWarnings("unused")
    private int screenWidth;
    // 向右平移的像素数量
    private int mOffsetX;
    /**
     * Unlimited unless setCompMaxLines is called; only read below API 16.
     */
    private int compMaxLines = Integer.MAX_VALUE;
    private float compLineSpacingExtra;

    public MultiLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiLineTextView, defStyle, 0);
        // Reads the first attribute of the MultiLineTextView styleable as a pixel offset, 0 when
        // absent.
        mOffsetX = typedArray.getDimensionPixelSize(0, 0);
        typedArray.recycle();
    }

    public MultiLineTextView(Context context) {
        this(context, null);
    }

    public MultiLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width from TextView's own measurement is kept; only the height is replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        if (layout != null) {
            // Rounds the estimate up and adds the compound top and bottom padding.
            int height = (int) FloatMath.ceil(getMaxLineHeight(getText().toString())) + getCompoundPaddingTop()
                    + getCompoundPaddingBottom();
            int width = getMeasuredWidth();
            setMeasuredDimension(width, height);
        }
    }

    /**
     * @param compMaxLines
     *            the compMaxLines to set
     */
    public void setCompMaxLines(int compMaxLines) {
        this.compMaxLines = compMaxLines;
    }

    /**
     * @param compLineSpacingExtra
     *            the compLineSpacingExtra to set
     */
    public void setCompLineSpacingExtra(float compLineSpacingExtra) {
        this.compLineSpacingExtra = compLineSpacingExtra;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private float getMaxLineHeight(String txt) {
        // Requires the parent to be a LinearLayout, since the cast fails otherwise.
        float pleft = ((LinearLayout) getParent()).getPaddingLeft();
        float pright = ((LinearLayout) getParent()).getPaddingRight();
        String breakLine = "\r\n";
        int index = txt.indexOf(breakLine);
        int start = 0;
        int count = 0;
        if (index == 0) {
            // 特殊情况, 开头即换行
            count = 1;
        }
        int textLength = txt.length();
        while (index != -1) {
            String line = txt.substring(start, index);
            // Lines for a paragraph are its rendered width over the usable width, rounded up, e.g.
            // 500 px over 300 px gives 2; an empty paragraph gives 0.
            int lines = (int) Math.ceil(getPaint().measureText(line) / (screenWidth - pleft - pright - mOffsetX));
            count = count + lines;
            start = index + breakLine.length();
            index = txt.indexOf(breakLine, start);
        }
        // Adds the text after the last CRLF, or the whole text when there is none.
        if (start < textLength) {
            String line = txt.substring(start, textLength);
            int lines = (int) Math.ceil(getPaint().measureText(line) / (screenWidth - pleft - pright - mOffsetX));
            count = count + lines;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (count > getMaxLines()) {
                count = getMaxLines();
            }
        } else {
            if (count > compMaxLines) {
                count = compMaxLines;
            }
        }
        // Height per line is descent minus ascent, so with ascent -20 and descent 5 three lines
        // give 75 plus two gaps of extra spacing.
        float height = (getPaint().getFontMetrics().descent - getPaint().getFontMetrics().ascent) * count;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            height += getLineSpacingExtra() * (count - 1);
        } else {
            height += compLineSpacingExtra * (count - 1);
        }
        return height;
    }
}
