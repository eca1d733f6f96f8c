/*
 * Renders HTML into TextViews. setTextViewHTML parses the HTML and replaces each link with a span
 * that forwards to one ClickableSpan supplied by the caller. It then enables link taps and trims
 * trailing whitespace through fixTextView.
 */
package com.callarix.app.utils;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Helpers for TextViews that show HTML from string resources.
 */
public class HtmlTextViewUtils {

	/**
	 * Drops the trailing line breaks Html.fromHtml leaves after a closing paragraph, keeping the
	 * spans, so the text does not end in blank lines.
	 */
	public static void fixTextView(TextView textView) {
		final CharSequence text = textView.getText();
		int end = text.length();
		// All trailing whitespace is removed, not just line breaks, so text that is entirely blank
		// becomes empty.
		while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
			end--;
		}
		// setText is called only when something was cut.
		if (end < text.length()) {
			textView.setText(text.subSequence(0, end));
		}
	}

	/**
	 * Shows the HTML in the view, with each link in it replaced by the given clickable span.
	 */
	public static void setTextViewHTML(TextView textView, String html, ClickableSpan clickableSpan) {
		final SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(html));
		final URLSpan[] urls = builder.getSpans(0, builder.length(), URLSpan.class);
		for (URLSpan span : urls) {
			final int start = builder.getSpanStart(span);
			final int end = builder.getSpanEnd(span);
			final int flags = builder.getSpanFlags(span);
			builder.removeSpan(span);
			// Every link forwards to the same span, so its onClick cannot tell which link or URL
			// was tapped.
			final ClickableSpan linkSpan = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					clickableSpan.onClick(widget);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					clickableSpan.updateDrawState(ds);
				}
			};
			// The new span takes the old span's range and flags, and a zero flag value becomes
			// SPAN_EXCLUSIVE_EXCLUSIVE.
			builder.setSpan(linkSpan, start, end, flags == 0 ? Spanned.SPAN_EXCLUSIVE_EXCLUSIVE : flags);
		}
		textView.setText(builder);
		// Without LinkMovementMethod the clickable spans would not receive taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		fixTextView(textView);
	}
}
