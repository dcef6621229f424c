/*
 * Wraps a host activity's title bar. The constructor looks up the title text, left and right image
 * buttons and nav layout once, and every setter then checks its view for null, so layouts missing
 * any of them are tolerated. Title strings are rendered through Text2SpannableString at the title
 * view's current text size. Setting one side button turns the other side INVISIBLE when it is not
 * already visible, so a GONE partner goes back to taking its layout space.
 */
package com.lormezo.phone.android.growing.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.utils.ResUtil;
import com.lormezo.phone.android.growing.text.Text2SpannableString;
import com.lormezo.phone.android.growing.ui.base.MyImageButton;

public class TitleUIHelper {
    private final BaseActivity activity;
    private TextView titleView = null;
    private MyImageButton leftButton = null;
    private MyImageButton rightButton = null;
    private LinearLayout navLayout = null;

    public TitleUIHelper(Activity activity) {
        // The cast throws ClassCastException unless the activity is a BaseActivity. The lookups
        // below must run after the activity's content view is set; otherwise they return null and
        // every setter silently does nothing.
        this.activity = (BaseActivity) activity;
        leftButton = (MyImageButton) activity.findViewById(R.id.title_btn1);
        rightButton = (MyImageButton) activity.findViewById(R.id.title_btn4);
        navLayout = (LinearLayout) activity.findViewById(R.id.nav_title);
        titleView = (TextView) activity.findViewById(R.id.title);
    }

    public final View getNavLayout() {
        return navLayout;
    }

    public final void setNavVisibility(int visibility) {
        if (navLayout != null) {
            navLayout.setVisibility(visibility);
        }
    }

    public final void setTitleName(String s) {
        if (titleView != null) {
            // The text size is in pixels and is truncated to int before being passed to the
            // renderer.
            titleView.setText(Text2SpannableString
                    .renderEncodedContent(activity, s, (int) titleView.getTextSize()));
        }
    }

    /**
     * Resolves the string id through ResUtil and delegates to setTitleName, so the same span
     * rendering applies.
     */
    public final void setTitleRes(int s) {
        if (titleView != null) {
            setTitleName(ResUtil.getString(activity, s));
        }
    }

    public final void setLeftButtonVisibility(int visibility) {
        if (leftButton != null) {
            leftButton.setVisibility(visibility);
        }
    }

    public final void setLeftButtonEnabled(boolean flag) {
        if (leftButton != null) {
            leftButton.setEnabled(flag);
        }
    }

    public final MyImageButton setLeftButtonRes(int s,
                                                android.view.View.OnClickListener onclicklistener) {
        return setLeftButton(ResUtil.getString(activity, s), onclicklistener);
    }

    public final MyImageButton setRightButtonRes(int s,
                                                 android.view.View.OnClickListener onclicklistener) {
        return setRightButton(ResUtil.getString(activity, s), onclicklistener);
    }

    /**
     * s picks the content: a String sets text, a Drawable sets the image, and anything else is
     * cast to an Integer resource id. Another type throws ClassCastException, and null throws
     * NullPointerException when it is unboxed. Returns null when the layout has no left button.
     */
    public final MyImageButton setLeftButton(Object s, View.OnClickListener listener) {
        if (leftButton == null) {
            return null;
        }
        leftButton.setVisibility(View.VISIBLE);
        if (s instanceof String) {
            leftButton.setText((String) s);
        } else if (s instanceof Drawable) {
            leftButton.setImageDrawable((Drawable) s);
        } else {
            leftButton.setImageResource((Integer) s);
        }
        leftButton.setOnClickListener(listener);
        // VISIBLE is left alone, while GONE or INVISIBLE both end up INVISIBLE, so the right slot
        // keeps its width.
        if (rightButton != null) {
            if (rightButton.getVisibility() != View.VISIBLE) {
                rightButton.setVisibility(View.INVISIBLE);
            }
        }
        return leftButton;
    }

    public final MyImageButton setRightButton(Object s,
                                              android.view.View.OnClickListener onclicklistener) {
        if (rightButton == null) {
            return null;
        }
        rightButton.setVisibility(View.VISIBLE);
        if (s instanceof String) {
            rightButton.setText((String) s);
        } else if (s instanceof Drawable) {
            rightButton.setImageDrawable((Drawable) s);
        } else {
            rightButton.setImageResource((Integer) s);
        }
        rightButton.setOnClickListener(onclicklistener);
        // Mirrors setLeftButton: a left button that is not visible becomes INVISIBLE rather than
        // staying GONE.
        if (leftButton != null
                && leftButton.getVisibility() != View.VISIBLE) {
            leftButton.setVisibility(View.INVISIBLE);
        }
        return rightButton;
    }

    public final void setTitleClickListener(View.OnClickListener onclicklistener) {
        if (titleView != null) {
            titleView.setOnClickListener(onclicklistener);
        }
    }

}
