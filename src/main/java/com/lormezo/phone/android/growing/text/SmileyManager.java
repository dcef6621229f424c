/*
 * Covers each "[Emoji<n>]" code in a SpannableString with an ImageSpan of the drawable
 * "smiley_<n>". applySmileySpans sizes images at 1.3 times the text size and aligns them to the
 * bottom. parseEmoji sizes them at exactly the text size on the baseline. Both scan the plain text
 * and pass each hit to a span method that reads the code through parseSmileyHolder. Codes without
 * a number or closing bracket, and numbers without a drawable, stay as plain text.
 */
package com.lormezo.phone.android.growing.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import java.util.regex.Pattern;

public class SmileyManager {

	private static Pattern smileyPattern;
	private static SmileyManager instance = null;
	public static int defaultScale = 6;
	private String[] smileyCodesA = null;
	private String[] smileyCodesB = null;
	private String[] smileyCodesC = null;
	private String[] smileyCodesD = null;
	private String[] smileyCodesE = null;
	private String[] smileyCodesF = null;

	private SmileyManager(Context context) {
	}

	public static SpannableString applySmileySpans(Context context,
			SpannableString spannableString, int textSize) {
		if (spannableString == null || spannableString.length() == 0)
			return new SpannableString("");
		String spanable = spannableString.toString();
		int pos = -1;
		do {
			// Restarting at pos + 1 visits every occurrence of "[Emoji", including one inside a
			// code that failed to parse; spans go onto the passed object, which is returned, while
			// null or empty input gets a new empty string.
			pos = spanable.indexOf("[Emoji", pos + 1);
			if (pos == -1)
				break;
			if (pos < spanable.length() - 1) {
				applySmileySpan(pos, context, spannableString, textSize);
			}
		} while (true);
		
		return spannableString;
	}

	
	/**
	 * Same scan as applySmileySpans, but each hit is sized by applyFixedSizeSmileySpan.
	 */
	public static SpannableString parseEmoji(Context context, SpannableString spannableString, int textSize){
		if (spannableString == null || spannableString.length() == 0)
			return new SpannableString("");
		String spanable = spannableString.toString();
		int pos = -1;
		do {
			pos = spanable.indexOf("[Emoji", pos + 1);
			if (pos == -1)
				break;
			if (pos < spanable.length() - 1) {
				applyFixedSizeSmileySpan(pos, context, spannableString, textSize);
			}
		} while (true);
		
		return spannableString;
		
		
	}
	
	private static void applySmileySpan(final int position,
			final Context context, final SpannableString spannableString,
			final int textSize) {
		// Parsing starts at the hit and runs to the end, so the span covers exactly the code:
		// "[Emoji12]" at 5 spans 5 to 14 with the drawable "smiley_12".
		SmileyHolder model = parseSmileyHolder(context, spannableString
				.subSequence(position, spannableString.length()).toString());
		if (model != null) {
			int pos = model.pos;
			String resource = "smiley_" + pos;
			int id = context.getResources().getIdentifier(resource, "drawable",
					context.getPackageName());
			Drawable drawable = (id == 0 ? null : context.getResources()
					.getDrawable(id));
			if (drawable != null) {
				// Square of 1.3 times the text size, truncated, e.g. 30 gives 39.
				int adjustFontSize = (int) (textSize * 1.3);
				drawable.setBounds(0, 0, adjustFontSize, adjustFontSize);
				spannableString.setSpan(new ImageSpan(drawable,
						DynamicDrawableSpan.ALIGN_BOTTOM), position, position
						+ model.text.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	private static void applyFixedSizeSmileySpan(final int position,
			final Context context, final SpannableString spannableString,
			final int textSize) {
		SmileyHolder model = parseSmileyHolder(context, spannableString
				.subSequence(position, spannableString.length()).toString());
		if (model != null) {
			
			int pos = model.pos;
			String resource = "smiley_" + pos;
			int id = context.getResources().getIdentifier(resource, "drawable",
					context.getPackageName());
			Drawable drawable = (id == 0 ? null : context.getResources()
					.getDrawable(id));
			if (drawable != null) {
				// Unlike applySmileySpan, the image is exactly textSize square and sits on the
				// baseline.
				drawable.setBounds(0, 0, textSize, textSize);
				spannableString.setSpan(new ImageSpan(drawable,
						DynamicDrawableSpan.ALIGN_BASELINE), position, position
						+ model.text.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
			}
		}
	}
	
	/**
	 * The first ']' ends the code: "[Emoji7]hi" gives pos 7 and text "[Emoji7]", while "[Emojiab]"
	 * or a missing ']' gives null; parseInt also takes a sign, so "[Emoji-3]" gives -3.
	 */
	private static SmileyHolder parseSmileyHolder(Context context, String code) {
		if (code.startsWith("[Emoji")) {
			int end = code.indexOf("]");
			if (end != -1) {
				String pos = code.substring("[Emoji".length(), end);
				int posInt;
				try {
					posInt = Integer.parseInt(pos);
				} catch (NumberFormatException e) {
					return null;
				}
				// SmileyHolder is an inner class, so creating one needs an enclosing
				// SmileyManager, made lazily by getInstance.
				SmileyHolder mode = getInstance(context).new SmileyHolder();
				mode.pos = posInt;
				mode.text = code.substring(0, end + 1);
				return mode;
			}
		}
		return null;
	}
	
	private static SmileyManager getInstance(Context context) {
		if (instance == null) {
			instance = new SmileyManager(context);
		}
		return instance;
	}

	final class SmileyHolder {
		public int pos;
		public String text;

	}

}
