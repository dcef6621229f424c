/*
 * Compound list row that inflates listview_imagetitleitem into itself and holds a subscript image,
 * a title image, a title label and a trailing arrow. Callers fill it through setResources and can
 * reveal the arrow with showMoreImage. No method here hides the arrow again, so it keeps whatever
 * visibility the layout gives it until shown.
 */
package com.lormezo.phone.android.growing.ui.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;

public class ImageTitleItemView extends LinearLayout {

    private ImageView subscriptIv;
    private ImageView titleIv;
    private TextView titleTv;
    private ImageView moreIv;

    private View mContainer;

    public ImageTitleItemView(Context context) {
        // Delegates with null attributes, so no XML attributes reach the LinearLayout.
        this(context, null);
    }

    public ImageTitleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a non-null root, inflate attaches the layout's views to this view and returns the
        // root, so mContainer is this view itself.
        mContainer = inflater.inflate(R.layout.listview_imagetitleitem, this);
        subscriptIv = (ImageView) mContainer.findViewById(R.id.listview_imagetitleitem_subscriptiv);
        titleIv = (ImageView) mContainer.findViewById(R.id.listview_imagetitleitem_titleiv);
        titleTv = (TextView) mContainer.findViewById(R.id.listview_imagetitleitem_titletv);
        moreIv = (ImageView) mContainer.findViewById(R.id.listview_imagetitleitem_arrow);
    }

    /**
     * A null drawable hides its ImageView with GONE. A non-null drawable sets it back to
     * VISIBLE, so a view hidden by an earlier call is shown again. A null title leaves the previous
     * text in place.
     */
    public void setResources(Drawable subscriptDrawable, Drawable titleDrawable, String title) {
        if (subscriptDrawable != null) {
            subscriptIv.setImageDrawable(subscriptDrawable);
            subscriptIv.setVisibility(View.VISIBLE);
        } else {
            subscriptIv.setVisibility(View.GONE);
        }
        if (titleDrawable != null) {
            titleIv.setImageDrawable(titleDrawable);
            titleIv.setVisibility(View.VISIBLE);
        } else {
            titleIv.setVisibility(View.GONE);
        }
        if (title != null) {
            titleTv.setText(title);
        }
    }

    /**
     * The arrow's starting visibility comes from the layout resource; once shown, nothing in this
     * class hides it.
     */
    public void showMoreImage() {
        moreIv.setVisibility(View.VISIBLE);
    }

}
