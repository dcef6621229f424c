/*
 * toSmileySpannable applies emoji spans through EmojiEncoder, then "[Emoji<n>]" smiley spans
 * through SmileyManager, to one SpannableString. The other static helpers give the smiley count,
 * code and drawable for a zero-based position.
 */
package com.lormezo.phone.android.growing.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;

import com.lormezo.phone.android.growing.core.utils.SdkUtil;

public class MergeSmiley {

	private static MergeSmiley instance = null;

	private MergeSmiley(Context context) {
	}

	public static MergeSmiley getInstance(Context context) {
		if (instance == null) {
			instance = new MergeSmiley(context);
		}

		return instance;
	}

	public static SpannableString toSmileySpannable(Context context,
			String message, int fontSize) {
		boolean isEmpty = SdkUtil.isEmpty(message);
		// spannableString是可以修改对象
		SpannableString spannableString = (SpannableString) (isEmpty ? new SpannableString(
				"") : EmojiEncoder.toEmojiSpannable(context, message, fontSize));
		if (!isEmpty) {
			return SmileyManager.applySmileySpans(context, spannableString,
					fontSize);
		}

		return spannableString;
	}

	public static int getCounts(Context context) {
		// The count is fixed and does not depend on the context.
		return 102;
	}

	/**
	 * Positions are zero-based but codes and drawable names are one-based: pos 0 gives "[Emoji1]"
	 * and "smiley_1", the same name SmileyManager looks up for that code.
	 */
	public static String getSmileyCode(int pos) {
		return "[Emoji" + (pos + 1) + "]";
	}

	public static Drawable getSmileyDrawable(Context context, int pos) {
		MergeSmiley instance = MergeSmiley.getInstance(context);
		String resource = "smiley_" + (pos + 1);
		int id = context.getResources().getIdentifier(resource, "drawable",
				context.getPackageName());
		return id == 0 ? null : context.getResources().getDrawable(id);

	}

}
