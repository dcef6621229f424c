/*
 * Fills a profile card for one Child, inflating R.layout.childview into this LinearLayout and
 * caching its child views. Both constructors cast the context to HomeUI, so the card must be
 * hosted by that activity. updateContent may be called repeatedly on the same instance. It sets
 * the avatar, name, gender state, ages, birth-week text and tip button, and rewires the click
 * handlers so they act on the latest child.
 */
package com.lormezo.phone.android.growing.ui.reviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.SnsCore;
import com.lormezo.phone.android.growing.compatible.CompUtil;
import com.lormezo.phone.android.growing.core.utils.BitmapUtil;
import com.lormezo.phone.android.growing.core.utils.ResUtil;
import com.lormezo.phone.android.growing.persistence.bean.Child;
import com.lormezo.phone.android.growing.tools.GrowTools;
import com.lormezo.phone.android.growing.ui.base.CircleImageView;
import com.lormezo.phone.android.growing.ui.tools.DialogUtil;

public class ChildView extends LinearLayout {
    private Context      mContext;

    /**
     * Taken from the context by cast, which throws ClassCastException if the host is not a HomeUI.
     */
    private HomeUI       homeUI;

    private CircleImageView avatar;

    private TextView     nameTv;

    private ImageView    genderIv;

    private TextView     birthageTv;

    private TextView     corrageTv;

    private TextView     byweightTv;

    private Button       sgaTipBtn;

    /**
     * The birth-age gravity from the layout, captured once so a preterm child can restore it after
     * a non-preterm child set CENTER on the same view.
     */
    private int          birthageGravity;

    public ChildView(Context context) {
        super(context);
        mContext = context;
        homeUI = (HomeUI) context;
        init();
    }

    public ChildView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        homeUI = (HomeUI) context;
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated views to this layout, so the findViewById
        // calls below find them.
        LayoutInflater.from(mContext).inflate(R.layout.childview, this);

        avatar = (CircleImageView) findViewById(R.id.childview_avatar);
        nameTv = (TextView) findViewById(R.id.childview_name_tv);
        genderIv = (ImageView) findViewById(R.id.childview_gender_iv);
        birthageTv = (TextView) findViewById(R.id.childview_birthage_tv);
        corrageTv = (TextView) findViewById(R.id.childview_corrage_tv);
        byweightTv = (TextView) findViewById(R.id.childview_byweight_tv);
        sgaTipBtn = (Button) findViewById(R.id.childview_sgatip);
        birthageGravity = birthageTv.getGravity();
    }

    public void updateContent(final Child child) {

        // Replaced on every call, and the listener captures this child, so modify always targets
        // the child shown last.
        findViewById(R.id.childview_modify_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                homeUI.modifyChild(child.getId());
            }
        });

        if (child.getAvatar() != null && child.getAvatar().length() > 0) {
            // The threshold serves as both size bounds when decoding the stored avatar path. The
            // EXIF orientation read next is used to rotate the bitmap upright.
            Bitmap avatarBitmap = BitmapUtil.decodeBitmap(child.getAvatar(), (int) SnsCore.getThreshold(),
                    (int) SnsCore.getThreshold(), true);
            int orientation = CompUtil.getExifOrientation(child.getAvatar());
            avatarBitmap = BitmapUtil.rotateBitmap(avatarBitmap, orientation);
            avatar.setImageBitmap(avatarBitmap);
        } else {
            // With no avatar path, a default picture matching the child's gender is shown.
            if (child.isGirl()) {
                avatar.setImageDrawable(ResUtil.getDrawable(mContext, R.drawable.childfemale_avatar180));
            } else {
                avatar.setImageDrawable(ResUtil.getDrawable(mContext, R.drawable.childmale_avatar180));
            }
        }
        nameTv.setText(child.getName());
        // Set on both branches because a reused card may have shown a child of the other gender.
        if (child.isGirl()) {
            genderIv.setSelected(true);
        } else {
            genderIv.setSelected(false);
        }
        birthageTv.setText("年龄:"+child.getRenderAge());
        // A preterm child shows a second line with the corrected age and keeps the layout gravity.
        // Otherwise that line is gone and the birth age is centred alone.
        if (child.isPreterm()) {
            corrageTv.setText("校正年龄:"+child.getRenderCorrAge());
            birthageTv.setGravity(birthageGravity);
            corrageTv.setVisibility(View.VISIBLE);
        } else {
            birthageTv.setGravity(Gravity.CENTER);
            corrageTv.setVisibility(View.GONE);
        }
        byweightTv.setText(child.getWeekOfBirth());
        // The tip appears only when a birth-weight classification exists. Its dialog title is that
        // value followed by "说明", and the body comes from GrowTools.getByWeightDesc.
        if(child.getByWeight() != null) {
            sgaTipBtn.setVisibility(View.VISIBLE);
            sgaTipBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = new StringBuilder().append(child.getByWeight()).append("说明").toString();
                    DialogUtil.showMessageDialogWithButton(mContext, GrowTools.getByWeightDesc(child.getByWeight()), title, R.string.app_know);
                }
            });
        }else {
            sgaTipBtn.setVisibility(View.GONE);
        }

    }
}
