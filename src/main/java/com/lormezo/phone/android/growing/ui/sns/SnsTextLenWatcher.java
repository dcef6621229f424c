/*
 * Counts text in units where a bracketed emoji code counts as one unit. When the count passes the
 * limit it cuts the text back to limit units, and it shows "count/limit" in a tip label. All the
 * work is in afterTextChanged.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.lormezo.phone.android.growing.text.EmojiEncoder;
import com.lormezo.phone.android.growing.ui.base.MyEditText;

/**
 * 用于格式化内容
 * */
public class SnsTextLenWatcher implements TextWatcher {
	private final int limit;
	private TextView tipTv;
	private EditText editText;

	public SnsTextLenWatcher(final EditText edit, TextView tipTv, int limit) {
		this.editText = edit;
		this.tipTv = tipTv;
		this.limit = limit;
		// tipTv must be non-null here, even though afterTextChanged checks it.
		this.tipTv.setText("0/" + limit);
	}

	public final void afterTextChanged(Editable editable) {
		final String s = editable.toString();
		int length = 0;
		int i = 0;
		String result = "";
		// Each step counts one unit, either a plain char or, at '[', the span length EmojiEncoder
		// returns. For example, with limit 3 and "ab[x]c", if the parser returns 3, the text keeps
		// "ab[x]", and c makes length 4 and breaks.
		while (i < s.length()) {
			length++;

			if (length > limit) {
				break;
			}
			if ((s.charAt(i)) == '[') {
				int advance = EmojiEncoder.parseNextEmoji(s.substring(i));
				result += s.substring(i, i + advance);
				i += advance;
				continue;
			} else {
				result += s.charAt(i);
				i++;
			}
		}

		// setText runs this watcher again; on that pass the length is within the limit, so
		// trimming does not repeat.
		if (length > limit) {
			editText.setText(result);
			if (editText instanceof MyEditText) {
				((MyEditText) editText).insertAtSelection("");
			}
			// Places the cursor at the end of the kept text.
			editText.setSelection(result.length());
			length = limit;
		}
		if (tipTv != null) {
			tipTv.setText(new StringBuilder(String.valueOf(length)).append("/").append(limit).toString());
		}
	}

	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {

	}
}
