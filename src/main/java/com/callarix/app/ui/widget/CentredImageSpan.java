/*
 * Draws a drawable as an inline span centred on the text's vertical middle. getSize widens the
 * line metrics so a tall image is not clipped, and draw places the image about the same centre.
 */
package com.callarix.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span drawn centred on the text line instead of sitting on the baseline.
 */
public class CentredImageSpan extends ImageSpan {

	public CentredImageSpan(Context context, int drawableResId) {
		super(context, drawableResId);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		final Drawable drawable = getDrawable();
		final int height = drawable.getBounds().height();
		if (fm != null) {
			final Paint.FontMetricsInt textMetrics = paint.getFontMetricsInt();
			final int textCentre = (textMetrics.ascent + textMetrics.descent) / 2;
			// Example: ascent -20 and descent 6 give a centre of -7. A 30-pixel image needs -22 to
			// 8, so the line grows to that. A 10-pixel image leaves -20 and 6 unchanged.
			fm.ascent = Math.min(textMetrics.ascent, textCentre - height / 2);
			fm.descent = Math.max(textMetrics.descent, textCentre + height / 2);
			fm.top = fm.ascent;
			fm.bottom = fm.descent;
		}
		// The width is taken as the bounds' right edge, which assumes the bounds start at 0.
		return drawable.getBounds().right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		final Drawable drawable = getDrawable();
		canvas.save();
		final Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// y is the baseline, so adding the centre offset gives the text's middle. With y at 100
		// and the metrics above, that is 93, putting the top of a 30-pixel image at 78.
		final int textCentre = y + (fm.ascent + fm.descent) / 2;
		canvas.translate(x, textCentre - drawable.getBounds().height() / 2f);
		drawable.draw(canvas);
		canvas.restore();
	}
}
