package com.lormezo.phone.android.growing.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.lormezo.phone.android.growing.text.MergeSmiley;

/**
 * Text box that takes smiley codes from the smiley panel and shows them as pictures.
 */
public class MyEditText extends EditText {

	private InputConnection inputConnection;

	/**
	 * "@nick" of the user being replied to; "" when the text is no reply.
	 */
	private String replyPrefix = "";

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		inputConnection = super.onCreateInputConnection(outAttrs);
		return inputConnection;
	}

	/**
	 * The connection the keyboard uses, so the smiley panel can send key events (delete) the same
	 * way.
	 */
	public InputConnection getInputConnection() {
		if (inputConnection == null) {
			onCreateInputConnection(new EditorInfo());
		}
		return inputConnection;
	}

	/**
	 * Puts text in place of the selection (at the cursor) and redraws every smiley code in the box
	 * as its picture; "" only redraws.
	 */
	public void insertAtSelection(String text) {
		int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
		int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
		String content = getText().toString();
		content = content.substring(0, start) + text + content.substring(end);
		setText(MergeSmiley.toSmileySpannable(getContext(), content, (int) getTextSize()));
		// A length watcher may have cut the text in setText.
		setSelection(Math.min(start + text.length(), length()));
	}

	public void setReplyPrefix(String prefix) {
		replyPrefix = prefix;
	}
}
