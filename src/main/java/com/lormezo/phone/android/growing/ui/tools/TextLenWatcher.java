/*
 * Limits an EditText by a weighted length in which each character SdkUtil.isCjkChar accepts counts
 * 2 and every other character counts 1. Text past maxLength is cut back to the longest prefix that
 * fits. An optional counter view shows the remaining budget divided by two. onTextChanged forwards
 * each change to the optional callback.
 */
package com.lormezo.phone.android.growing.ui.tools;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.lormezo.phone.android.growing.core.utils.SdkUtil;

public class TextLenWatcher implements TextWatcher {
	private EditText editText;
	private TextView counterView;
	private final int maxLength;
	private TextChangeCallback callback = null;

	public final void setCallback(TextChangeCallback callback) {
		this.callback = callback;
	}
	public TextLenWatcher(EditText editText, TextView counterView, int maxLength) {
		this.editText = editText;
		this.counterView = counterView;
		this.maxLength = maxLength;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		String text = s.toString();
		String text2 = "";
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			if (SdkUtil.isCjkChar(text.charAt(i))) {
				count = count + 2;
			} else {
				count++;
			}
			// With maxLength 4 and text "ab" followed by two CJK chars, the counts run 1, 2, 4, 6.
			// The loop stops at 6, so text2 keeps the first three characters.
			if (count > maxLength) {
               break;
			}
			text2 = text2 + text.charAt(i);
		}
		if(count > maxLength){
			// setText runs afterTextChanged again with the shortened text, which now fits, so this
			// branch does not repeat.
			editText.setText(text2);
			editText.setSelection(text2.length());
		}
		int counterInt = maxLength - count ;
		if(counterInt < 0){
			counterInt = 0;
		}
		if (counterView != null) {
			// The remaining budget is halved. For example, 5 units left shows 2.
			counterView.setText("" + counterInt/2);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if (callback != null) {
			callback.onContentChanged();
		}
	}

}
