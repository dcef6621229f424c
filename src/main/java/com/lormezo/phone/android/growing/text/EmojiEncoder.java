/*
 * Adds image spans to text. Private-use characters in six ranges map to drawables named "emoji_"
 * plus a contiguous index, and are spanned one char at a time. stripEmojiSurrogates replaces
 * surrogate pairs in two ranges with two dots, keeping the length unchanged. toEmojiSpannable
 * wraps a string and runs applyEmojiSpans; parseNextEmoji measures a leading "[Emoji" code.
 */
package com.lormezo.phone.android.growing.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

public class EmojiEncoder {

	/**
	 * Returns the length of a leading "[Emoji<number>]" code, or 1 when the text does not start
	 * with a valid one: "[Emoji12]ab" gives 9, while "[Emoji]" or "[Emojix]" gives 1.
	 */
	public static int parseNextEmoji(String source) {
		int start = 1;
		int end = 0;
		final String pattern = "[Emoji";
		if (source.startsWith("[Emoji")) {
			end = source.indexOf("]");
			if (end != -1) {
				String numberString = source.substring(pattern.length(), end);
				try {
					Integer.parseInt(numberString);
				} catch (NumberFormatException e) {
					return start;
				}
				start = end + 1;
			}
		}
		return start;

	}

	/**
	 * 将文本中的emoji代理对替换为两个'.'
	 * 
	 * @param source
	 *            原始文本
	 * @return 替换后的文本
	 */
	public static String stripEmojiSurrogates(String source) {
		if (source == null || source.length() == 0)
			return source;

		try {
			char[] sourceChars = source.toString().toCharArray();
			int end = sourceChars.length;
			int i;
			// Each match rewrites both chars and steps past the low half, so char positions stay
			// aligned: "a" followed by the pair D83D DE00 becomes "a..".
			for (i = 0; i + 1 < end; i++) {
				char head = sourceChars[i];
				char tail = sourceChars[i + 1];

				// After a D83C head the loop continues whether or not the tail matched, so the
				// D83D test below is not tried for that char.
				if (head == 0xD83C) {
					if (tail >= 0xDC04 && tail <= 0xDFE8) {
						sourceChars[i] = '.';
						sourceChars[i + 1] = '.';
						i++;
					}
					continue;
				}

				if (head == 0xD83D && tail >= 0xDC17 && tail <= 0xDEC0) {
					sourceChars[i] = '.';
					sourceChars[i + 1] = '.';
					i++;
				}
			}

			String newOne = new String(sourceChars);
			return newOne;

		} catch (Exception ex) {

		}
		return source;
	}

	public static SpannableString applyEmojiSpans(
			final Context context, final SpannableString spannableString,
			final int fontSize) {
		if (spannableString == null || spannableString.length() == 0)
			return spannableString;
		// Spans go onto the passed object itself, one char wide, at each position whose char maps
		// to an index that has a drawable.
		final char[] chars = spannableString.toString().toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			final char ch = chars[pos];
			int index = emojiCharToIndex(ch);
			if (index != -1) {
				Drawable drawable = getEmojiDrawable(context, index);
				if (drawable != null) {
					// Square of 1.3 times the font size, truncated, e.g. 20 gives 26.
					int adjustFontSize = (int)(fontSize * 1.3);
					drawable.setBounds(0, 0, adjustFontSize , adjustFontSize);
					spannableString
							.setSpan(
									new ImageSpan(drawable,
											ImageSpan.ALIGN_BOTTOM), pos,
									pos + 1,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
					
		}
		return spannableString;
	}

	private static int emojiCharToIndex(char ch) {
		if (ch < '\ue001' || ch > '\ue537') {
			return -1;
		}
		if (ch >= '\ue001' && ch <= '\ue05a') {
			return ch - '\ue001';
		} else if (ch >= '\ue101' && ch <= '\ue15a') {
			return ch - '\ue101' + 90;
		} else if (ch >= '\ue201' && ch <= '\ue253') {
			return ch - '\ue201' + 180;
		} else if (ch >= '\ue301' && ch <= '\ue34d') {
			return ch - '\ue301' + 263;
		} else if (ch >= '\ue401' && ch <= '\ue44c') {
			return ch - '\ue401' + 340;
		} else if (ch >= '\ue501' && ch <= '\ue537') {
			return ch - '\ue501' + 416;
		} else {
			return -1;
		}

	}

	public static Drawable getEmojiDrawable(Context context, int index) {
		// getIdentifier returns 0 when no drawable named "emoji_" plus the index exists, and that
		// is mapped to null.
		int id = context.getResources().getIdentifier("emoji_" + index,
				"drawable", context.getPackageName());
		return id == 0 ? null : context.getResources().getDrawable(id);
	}

	public static SpannableString toEmojiSpannable(Context context,
			String message, int fontSize) {
		// A null or empty message gives a new empty SpannableString; otherwise spans are added to
		// a fresh copy of the message.
		boolean isEmpty = (message == null || message.equals(""));
		SpannableString spannableString = (SpannableString) (isEmpty ? new SpannableString(
				"") : new SpannableString(message));
		if (!isEmpty) {
			applyEmojiSpans(context, spannableString, fontSize);
		}
		return spannableString;
	}

}
