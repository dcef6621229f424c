/*
 * Comment input bar combining a text field, a switch between the soft keyboard and a smiley panel,
 * an add-photo button that turns into a preview, and a send button. The context must be a
 * BaseActivity, which handles the keyboard toggling. Smiley clicks either insert a smiley code at
 * the cursor or send a backspace key to the field. The show and hide methods keep the bar and the
 * smiley panel in step, and replyToUser puts the target name at the start of the text as a colored
 * image.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.SnsCore;
import com.lormezo.phone.android.growing.compatible.CompUtil;
import com.lormezo.phone.android.growing.core.utils.BitmapUtil;
import com.lormezo.phone.android.growing.core.utils.ResUtil;
import com.lormezo.phone.android.growing.core.utils.SnsUtil;
import com.lormezo.phone.android.growing.text.MergeSmiley;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.base.CircleImageView;
import com.lormezo.phone.android.growing.ui.base.MyEditText;
import com.lormezo.phone.android.growing.ui.smiley.SmileyOnClickListener;
import com.lormezo.phone.android.growing.ui.smiley.SmileyPanel;

public class CommentFooter extends LinearLayout {

    private MyEditText editText = null;
    private SmileyPanel smileyPanel;
    private BaseActivity activity;
    private ImageButton keyboardModeButton;
    private ImageButton photoButton;
    private CircleImageView previewIv;
    private Button sendBtn;

    public CommentFooter(Context context) {
        super(context);
        activity = (BaseActivity) context;
        init();
    }

    public CommentFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (BaseActivity) context;
        init();
    }

    private void init() {
        View view = inflate(activity, R.layout.commentfooter, this);
        keyboardModeButton = (ImageButton) view.findViewById(R.id.commentfooter_keyboardmode_iv);
        // The handler reads smileyPanel and editText, which are assigned later in init; this works
        // because it runs only on a click.
        keyboardModeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon shows the mode the next click switches to: the keyboard while the panel
                // is open, the smiley while it is closed.
                if (smileyPanel.getVisibility() == View.GONE) {
                    activity.hideSoftKeyboard();// 不管软键盘当前是显示或隐藏都影藏掉
                    // 不论软键盘是否显示，都让书写区域获得焦点，保持书写输入的状态
                    editText.requestFocus();
                    smileyPanel.setVisibility(View.VISIBLE);
                    keyboardModeButton.setBackground(ResUtil.getDrawable(activity, R.drawable.keyboardmode_keyboard_btn));
                } else {
                    // 让书写区域获得焦点，隐藏表情面板，切换回软键盘
                    editText.requestFocus();
                    smileyPanel.setVisibility(View.GONE);
                    activity.toggleSoftKeyboard();
                    keyboardModeButton.setBackground(ResUtil.getDrawable(activity, R.drawable.keyboardmode_smiley_btn));
                }
            }
        });
        smileyPanel = (SmileyPanel) view.findViewById(R.id.commentfooter_smiley_panel);
        // Set during init, before the panel's first measure builds its grids, so the grids receive
        // this listener.
        smileyPanel.setOnClickListener(new SmileyOnClickListener() {

            @Override
            public void onSmileyClick(int kind, int page, int position, String smiley) {
                // 2 为表情，1 为回删
                if (kind == 2) {
                    try {
                        // The click position is used directly as the smiley index; any exception,
                        // for example from a bad index, is swallowed and nothing is inserted.
                        int smileyIndex = position;
                        String temp = MergeSmiley.getSmileyCode(smileyIndex);
                        editText.insertAtSelection(temp);
                    } catch (Exception e) {
                    }
                } else if (kind == 1) {
                    // 如果是回删，将键码设置成删除键
                    editText.getInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    // Together with the down event above, this up event makes one full backspace
                    // press on the field's input connection.
                    editText.getInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
            }
        });

        editText = (MyEditText) view.findViewById(R.id.commentfooter_et);
        editText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the field makes sure the bar is shown and closes the smiley panel.
                if (getVisibility() == View.GONE) {
                    setVisibility(View.VISIBLE);
                }
                if (smileyPanel.getVisibility() == View.VISIBLE) {
                    smileyPanel.setVisibility(View.GONE);
                }
            }
        });
        photoButton = (ImageButton) view.findViewById(R.id.commentfooter_addphoto_iv);
        previewIv = (CircleImageView) view.findViewById(R.id.commentfooter_photopreview);
        sendBtn = (Button) view.findViewById(R.id.commentfooter_submit_btn);
    }

    public final void showFooter() {
        setVisibility(View.VISIBLE);
        if (keyboardModeButton != null) {
            // Resets the icon to the smiley one, which matches keyboard mode.
            keyboardModeButton.setBackground(ResUtil.getDrawable(activity, R.drawable.keyboardmode_smiley_btn));
        }
    }

    public final void hideFooterIfSmileyHidden() {
        // The bar stays visible while the smiley panel is open.
        if (smileyPanel.getVisibility() != View.VISIBLE) {
            this.setVisibility(View.GONE);
        }
    }

    public final boolean isFooterShowing() {
        return smileyPanel.getVisibility() == VISIBLE || getVisibility() == VISIBLE;
    }

    public final boolean isSmileyPanelShowing() {
        return smileyPanel.getVisibility() == VISIBLE;
    }

    public final void hideFooter() {
        smileyPanel.setVisibility(GONE);
        this.setVisibility(View.GONE);
    }

    public boolean showIfHidden() {
        // Returns true only when the bar was gone and has now been shown and focused; a bar that
        // is already visible is left as it is.
        boolean flag = false;
        if (getVisibility() == View.GONE) {
            showFooter();
            editText.requestFocus();
            flag = true;
        }
        return flag;
    }

    // return 返回是否隐藏并清除了内容
    public boolean hideAndClearText() {
        boolean flag = false;
        // Only a visible bar is hidden and cleared; otherwise the text is kept and false is
        // returned.
        if (getVisibility() == View.VISIBLE) {
            this.hideFooter();
            editText.setText("");
            flag = true;
        }
        return flag;
    }

    public void showPreviewImage(String imagePath) {
        // A null path clears the preview and brings back the add-photo button.
        if (imagePath == null) {
            previewIv.setVisibility(View.GONE);
            photoButton.setVisibility(View.VISIBLE);
        } else {
            // Decoded with the threshold as both target sizes, then turned by the image's EXIF
            // orientation; if the result is not usable, the add-photo button stays in place of the
            // preview.
            Bitmap bitmap = BitmapUtil.decodeBitmap(imagePath, (int) SnsCore.getThreshold(), (int) SnsCore.getThreshold(), true);
            int orientation = CompUtil.getExifOrientation(imagePath);
            bitmap = BitmapUtil.rotateBitmap(bitmap, orientation);
            if (!SnsUtil.isBitmapAvailable(bitmap)) {
                previewIv.setVisibility(View.GONE);
                photoButton.setVisibility(View.VISIBLE);
            } else {
                photoButton.setVisibility(View.GONE);
                previewIv.setImageBitmap(bitmap);
                previewIv.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setAddPhotoClickListener(OnClickListener onClickListener) {
        photoButton.setOnClickListener(onClickListener);
    }

    public void setPhotoPreviewClickListener(OnClickListener onClickListener) {
        previewIv.setOnClickListener(onClickListener);
    }

    public void setSendClickListener(OnClickListener onClickListener) {
        sendBtn.setOnClickListener(onClickListener);
    }

    public MyEditText getEditText() {
        return editText;
    }

    @SuppressWarnings("deprecation")
    public void replyToUser(String userName) {
        // all style same
        float textSize = editText.getTextSize();
        Paint paint = editText.getPaint();
        paint.setTextSize(textSize);
        paint.setColor(Color.argb(255, 24, 110, 188));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        // content
        int width = (int) (paint.measureText(userName) + 0.5f); // round
        float baseline = (int) (-paint.ascent() + 0.5f); // ascent() is negative
        // Sizes are rounded by adding 0.5 and truncating. Example: an ascent of -30.2 and a
        // descent of 7.9 give a baseline of 30 and a height of 38 (30 + 7.9 + 0.5 = 38.4). An
        // empty name gives a width of 0, which Bitmap.createBitmap rejects.
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(userName, 0, baseline, paint);
        SpannableString nickname = new SpannableString(userName + " ");
        Drawable drawable = new BitmapDrawable(image);
        drawable.setBounds(0, 0, width, height);
        new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        // The image span covers only the name and leaves the trailing space as plain text, so the
        // name is drawn as one image followed by a normal space.
        nickname.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable editable = editText.getText();
        // The name goes in at the start of the existing text, and the cursor then moves to the
        // end.
        editable.insert(0, nickname);
        editText.setText(editable);
        editText.setSelection(editText.getText().length());
    }

}
