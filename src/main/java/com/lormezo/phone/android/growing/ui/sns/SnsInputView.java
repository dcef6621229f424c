/*
 * Input bar that switches an edit text between the soft keyboard and a smiley panel, and holds
 * title and content word-limit labels. The hosting context must be a BaseActivity, because both
 * constructors cast it and all keyboard calls go through it. bindEditText must run before the mode
 * button or smiley panel are used, since their handlers write into editText. showModeButton
 * chooses between title and content mode.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.utils.ResUtil;
import com.lormezo.phone.android.growing.text.MergeSmiley;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.base.MyEditText;
import com.lormezo.phone.android.growing.ui.smiley.SmileyOnClickListener;
import com.lormezo.phone.android.growing.ui.smiley.SmileyPanel;

public class SnsInputView extends LinearLayout {
	private MyEditText editText = null;
	private BaseActivity activity;
	private ImageButton keyboardModeButton;
	private SmileyPanel smileyPanel;
	private TextView titleWordsLimitTv;
	private TextView contentWordsLimitTv;

	public SnsInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Any context that is not a BaseActivity makes this cast throw.
		activity = (BaseActivity) context;
		init();
	}

	public SnsInputView(Context context) {
		super(context);
		activity = (BaseActivity) context;
		init();
	}

	/**
	 * 绑定一个输入框
	 */
	public final void bindEditText(MyEditText edt) {
		this.editText = edt;
		// Tapping the field reveals the bar and closes the smiley panel, leaving the keyboard as
		// the input.
		editText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (SnsInputView.this.getVisibility() == View.GONE) {
					SnsInputView.this.setVisibility(View.VISIBLE);
				}
				if (smileyPanel.getVisibility() == View.VISIBLE) {
					smileyPanel.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Runs from both constructors, so every child view is found before any public method can
		// be called.
		View contentView = inflate(activity, R.layout.snsinputview, this);
		// 键盘模式选择按钮
		keyboardModeButton = (ImageButton) contentView.findViewById(R.id.snsinputview_keyboardmode_iv);
		// With the panel hidden, it hides the keyboard, shows the panel and shows the keyboard
		// icon. With the panel visible, it hides the panel, toggles the keyboard and shows the
		// smiley icon. The icon names the mode the next tap switches to.
		keyboardModeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (smileyPanel.getVisibility() == View.GONE) {
					// 当前是键盘，显示表情
					activity.hideSoftKeyboard();
					// Focus stays on the field while the panel covers the keyboard.
					editText.requestFocus();
					smileyPanel.setVisibility(View.VISIBLE);
					keyboardModeButton.setBackground(ResUtil.getDrawable(activity, R.drawable.keyboardmode_keyboard_btn));
				} else {
					// 当前是表情，显示键盘，隐藏表情
					editText.requestFocus();
					smileyPanel.setVisibility(View.GONE);
					activity.toggleSoftKeyboard();
					keyboardModeButton.setBackground(ResUtil.getDrawable(activity, R.drawable.keyboardmode_smiley_btn));
				}
			}
		});
		// 表情
		smileyPanel = (SmileyPanel) contentView.findViewById(R.id.snsinputview_smiley_panel);
		smileyPanel.setOnClickListener(new SmileyOnClickListener() {
			public void onSmileyClick(int appId, int keyIndex, int smileyIndex, String smiley) {
				// appId 2 inserts the code for smileyIndex at the cursor and ignores failures;
				// appId 1 sends a DEL down/up pair, which deletes as the keyboard's delete key
				// does; other ids do nothing.
				if (appId == 2) {
					try {
						editText.insertAtSelection(MergeSmiley.getSmileyCode(smileyIndex));
					} catch (Exception e) {
					}
				} else if (appId == 1) { // 删除键
					editText.getInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
					editText.getInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
				}
			}
		});
		// 话题输入框字数限制输入
		titleWordsLimitTv = (TextView) contentView.findViewById(R.id.createtopic_title_wordslimit);
		contentWordsLimitTv = (TextView) contentView.findViewById(R.id.createtopic_content_wordslimit);
	}

	/**
	 * true gives content mode, with the mode button and the content label; false gives title mode.
	 */
	public void showModeButton(boolean showContentMode) {
		if (showContentMode) {
			keyboardModeButton.setVisibility(View.VISIBLE);
			titleWordsLimitTv.setVisibility(View.GONE);
			contentWordsLimitTv.setVisibility(View.VISIBLE);
		} else {
			// 标题隐藏键盘模式按钮
			keyboardModeButton.setVisibility(View.GONE);
			titleWordsLimitTv.setVisibility(View.VISIBLE);
			contentWordsLimitTv.setVisibility(View.GONE);
		}
	}
	
	

	/**
	 * Type 1 gives the title label; any other value gives the content label.
	 */
	public TextView getWordsLimiTextView(int type) {
		return (type == 1) ? titleWordsLimitTv : contentWordsLimitTv;
	}

	/**
	 * 显示 输入区域
	 */
	public final void showInputBar() {
		// Resets the button to the smiley icon, which matches keyboard mode; the null check covers
		// a missing button.
		this.setVisibility(View.VISIBLE);
		if(keyboardModeButton != null){
			keyboardModeButton.setBackground(ResUtil.getDrawable(activity,R.drawable.keyboardmode_smiley_btn));
		}
	}

	/**
	 * 控制显示输入框
	 */
	public final void hideIfSmileyHidden() {
		// An open smiley panel keeps the bar visible.
		if (smileyPanel.getVisibility() != View.VISIBLE) {
			this.setVisibility(View.GONE);
		}
	}

	/**
	 * 检查输入框显示状态
	 */
	public final boolean isInputBarShowing() {
		// 如果表情或者输入框显示
		// 那么就认为输入框显示
		if (smileyPanel.getVisibility() == View.VISIBLE
				|| this.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * @Description: 检查smiley面板
	 */
	public final boolean isSmileyPanelShowing() {
		if (smileyPanel.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * @Description: 隐藏所有
	 */
	public final void hideAll() {
		// Hiding the panel too, together with showInputBar's icon reset, makes the next showing
		// start in keyboard mode.
		smileyPanel.setVisibility(View.GONE);
		this.setVisibility(View.GONE);
	}
}
