/*
 * Renders message text into SpannableStrings with emoji and smiley image spans, memoized per text
 * and size in two FixedSizeMap caches. Each render method turns null or empty text into a new
 * empty SpannableString and resolves the size codes -2 and -1 to dimension resources. It also
 * replaces EmojiEncoder's surrogate pairs with dots. On a cache miss it builds a new
 * SpannableString, applies some mix of EmojiEncoder and SmileyManager spans and stores it. A hit
 * returns the stored object itself, so a caller's changes to it show up in later results.
 */
package com.lormezo.phone.android.growing.text;

import android.content.Context;
import android.text.SpannableString;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.collections.FixedSizeMap;
import com.lormezo.phone.android.growing.compatible.EnterEncoder;

public class Text2SpannableString {

	/**
	 * Shared by every render method except renderTopicContent, with the same key form, text + "@"
	 * + size, e.g. "hi@24". An entry stored by one method is returned by the others for that key.
	 */
	private static final FixedSizeMap spanCache = new FixedSizeMap(500);

	/** Entries stored by renderTopicContent, kept apart from spanCache. */
	private static final FixedSizeMap topicSpanCache = new FixedSizeMap(500);

	/**
	 * Only an exact key match removes anything: the escaped text where a render method escapes
	 * newlines, and the resolved pixel size where it resolves -2 or -1 first; remove("hi", 24)
	 * drops "hi@24" from both caches.
	 */
	public static void remove(String text, int fontSize) {
		if (text != null && !text.equals("")) {
			final String message = text;
			String cacheKey = message + "@" + fontSize;
			spanCache.remove(cacheKey);
			topicSpanCache.remove(cacheKey);
		}
	}

	public static SpannableString renderTopicContent(Context context,
			String text, int fontSize) {
		SpannableString spannableString = new SpannableString("");
		if (text != null && !text.equals("")) {

			// -2 becomes the SmallTextSize dimension and -1 the TitleTextSize dimension, in
			// pixels; any other value is taken as a pixel size as is.
			switch (fontSize) {
			case -2:
				fontSize = context.getResources().getDimensionPixelSize(
						R.dimen.SmallTextSize);
				break;
			case -1:
				fontSize = context.getResources().getDimensionPixelSize(
						R.dimen.TitleTextSize);
				break;
			}
			final String message = text;
			// The key uses the resolved size but the text as given, with no newline escaping.
			String cacheKey = message + "@" + fontSize;

			String emojiString = EmojiEncoder.stripEmojiSurrogates(text);
			spannableString = (SpannableString) topicSpanCache.get(cacheKey);
			if (spannableString == null) {
				spannableString = new SpannableString(emojiString);
				// parseEmoji adds fixed-size, baseline-aligned smiley spans; no EmojiEncoder spans
				// are applied on this path.
				SmileyManager.parseEmoji(context, spannableString, fontSize);
				topicSpanCache.put(cacheKey, spannableString);
			}
		}
		return spannableString;
	}

	/**
	 * 渲染含表情的文本，结果按文本和字号缓存
	 * 
	 * @param escapeNewLine
	 *            是否先用EnterEncoder转换文本
	 */
	public static SpannableString renderSmileyContent(Context context,
			String text, int fontSize, boolean escapeNewLine) {
		SpannableString spannableString = null;
		if (text != null && !text.equals("")) {
			// With escapeNewLine the text goes through EnterEncoder.replaceNewlines before keying
			// and rendering, so escaped and unescaped calls are cached under different keys.
			final String message = escapeNewLine ? EnterEncoder
					.replaceNewlines(text).toString() : text;

			switch (fontSize) {
			case -2:
				fontSize = context.getResources().getDimensionPixelSize(
						R.dimen.SmallTextSize);
				break;
			case -1:
				fontSize = context.getResources().getDimensionPixelSize(
						R.dimen.TitleTextSize);
				break;
			}

			String cacheKey = message + "@" + fontSize;

			String emojiString = EmojiEncoder.stripEmojiSurrogates(message);

			spannableString = (SpannableString) spanCache.get(cacheKey);
			if (spannableString == null) {
				spannableString = new SpannableString(emojiString);
				// toSmileySpannable builds its own SpannableString from emojiString, adding emoji
				// spans and then smiley spans at 1.3 times the size; that object is what gets
				// cached.
				spannableString = MergeSmiley.toSmileySpannable(context,
						emojiString, fontSize);
				spanCache.put(cacheKey, spannableString);
			}
		} else {
			spannableString = new SpannableString("");
		}
		return spannableString;
	}
	
	public static SpannableString renderEmojiContent(Context context,
			String text, int fontSize){
		SpannableString spannableString = new SpannableString("");;
		if (text != null && !text.equals("")) {
			final String message = text;
			// Here the key comes from the text and fontSize as passed, before newline escaping and
			// before -1 or -2 are resolved, so it can differ from the key other methods build for
			// the same input.
			String cacheKey = message + "@" + fontSize;
			text = EnterEncoder.replaceNewlines(text).toString();
			
			switch (fontSize) {
			case -2:
				fontSize = context.getResources().getDimensionPixelSize(
						R.dimen.SmallTextSize);
				break;
			case -1:
				fontSize = context.getResources().getDimensionPixelSize(
						R.dimen.TitleTextSize);
				break;
			}
			
			spannableString = (SpannableString) spanCache.get(cacheKey);
			if (spannableString == null) {
				spannableString = new SpannableString(
						EmojiEncoder.stripEmojiSurrogates(text));
				EmojiEncoder.applyEmojiSpans(context, spannableString, fontSize);
				EmojiEncoder.applyEmojiSpans(context, spannableString,
						fontSize);
				spanCache.put(cacheKey, spannableString);
			}
		}
		return spannableString;
	}

	public static SpannableString renderEncodedContent(Context context,
			String text, int fontSize) {
		SpannableString spannableString = new SpannableString("");
		if (text != null && !text.equals("")) {
			// Newlines are always escaped and the key is built from the escaped text and resolved
			// size; only EmojiEncoder spans are applied, so "[Emoji<n>]" codes stay text.
			text = EnterEncoder.replaceNewlines(text).toString();

			switch (fontSize) {
			case -2:
				fontSize = context.getResources().getDimensionPixelSize(
						R.dimen.SmallTextSize);
				break;
			case -1:
				fontSize = context.getResources().getDimensionPixelSize(
						R.dimen.TitleTextSize);
				break;
			}
			final String message = text;
			String cacheKey = message + "@" + fontSize;

			String emojiString = EmojiEncoder.stripEmojiSurrogates(text);
			
			spannableString = (SpannableString) spanCache.get(cacheKey);
			if (spannableString == null) {
				spannableString = new SpannableString(emojiString);
				EmojiEncoder.applyEmojiSpans(context, spannableString, fontSize);
				spanCache.put(cacheKey, spannableString);
			}
		}
		return spannableString;
	}

	/**
	 * 渲染含表情和emoji的文本
	 * 
	 * @param escapeNewLine
	 *            是否先用EnterEncoder转换文本
	 */
	public static SpannableString renderContent(Context context, String text,
			int fontSize, boolean escapeNewLine) {
		SpannableString spannableString = new SpannableString("");
		if (text != null && !text.equals("")) {
			final String message = escapeNewLine ? EnterEncoder
					.replaceNewlines(text).toString() : text;

			switch (fontSize) {
			case -2:
				fontSize = context.getResources().getDimensionPixelSize(
						R.dimen.SmallTextSize);
				break;
			case -1:
				fontSize = context.getResources().getDimensionPixelSize(
						R.dimen.TitleTextSize);
				break;
			}
			String cacheKey = message + "@" + fontSize;

			String emojiString = EmojiEncoder.stripEmojiSurrogates(message);

			spannableString = (SpannableString) spanCache.get(cacheKey);
			if (spannableString == null) {
				spannableString = new SpannableString(emojiString);
				// Both passes mutate the same object, smiley codes first, then private-use emoji
				// chars; the value applySmileySpans returns can be ignored because for non-empty
				// input it is that object, and stripping never shortens the text.
				SmileyManager.applySmileySpans(context, spannableString,
						fontSize);
				EmojiEncoder.applyEmojiSpans(context, spannableString,
						fontSize);
				spanCache.put(cacheKey, spannableString);
			}
		}
		return spannableString;
	}

	public static SpannableString renderEscapedContent(Context context,
			String text, int fontSize) {

		// Equivalent to renderContent with newline escaping switched on.
		return renderContent(context, text, fontSize, true);
	}

	public static SpannableString renderEmojiOnly(Context context,
			String text, int fontSize) {
		SpannableString spannableString = new SpannableString("");
		if (text != null && !text.equals("")) {
			// Same escaping, keying and emoji-only rendering as renderEncodedContent.
			final String message = EnterEncoder.replaceNewlines(text)
					.toString();
			switch (fontSize) {
			case -2:
				fontSize = context.getResources().getDimensionPixelSize(
						R.dimen.SmallTextSize);
				break;
			case -1:
				fontSize = context.getResources().getDimensionPixelSize(
						R.dimen.TitleTextSize);
				break;
			}
			String cacheKey = message + "@" + fontSize;
			String emojiString = EmojiEncoder.stripEmojiSurrogates(message);

			spannableString = (SpannableString) spanCache.get(cacheKey);

			if (spannableString == null) {
				spannableString = new SpannableString(emojiString);
				EmojiEncoder.applyEmojiSpans(context, spannableString, fontSize);
				spanCache.put(cacheKey, spannableString);
			}
		}
		return spannableString;
	}

}
