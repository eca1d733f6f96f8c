/*
 * A Drawable that paints one line of text centred horizontally with its baseline on the bottom
 * edge. It also has a factory that stacks an icon above such a label in a LayerDrawable. The text
 * is drawn with an anti-aliased Paint built in each constructor. Intrinsic size comes either from
 * measuring the text or from explicit dp values.
 */
package com.callarix.jet2flightshybrid.UI.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;

public class TextDrawable extends Drawable {
    private CharSequence mText;
    private Paint mPaint;
    private int mIntrinsicWidth;
    private int mIntrinsicHeight;
    private static final int DEFAULT_COLOR = Color.BLUE;
    private static final int DEFAULT_TEXTSIZE = 10;

    public static LayerDrawable createIconWithTextDrawable(Resources res, int iconResId, int  labelResId, int color) {
        return createIconWithTextDrawable(res, res.getDrawable(iconResId), res.getString(labelResId), color);
    }

    /**
     * Layer 0 is the icon; layer 1 is a label 36dp tall and 32dp wide (height comes before width).
     * The icon is inset 4dp left and right and 12dp at the bottom, leaving room for the label
     * drawn along the bottom. At density 2.0 that is 8px sides and 24px bottom. The color argument
     * is a colour resource id.
     */
    public static LayerDrawable createIconWithTextDrawable(Resources res, Drawable leftDrawable, String label, int color) {
        Drawable[] layers = {leftDrawable, new TextDrawable(res, label, 36, 32, color)};
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, res.getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, res.getDisplayMetrics());
        layerDrawable.setLayerInset(0, margin, 0, margin, (int)textSize);
        return layerDrawable;
    }

    public TextDrawable(Resources res,CharSequence text) {

        mText = text;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(DEFAULT_COLOR);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The text size is 10sp, scaled by the display's font settings.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXTSIZE, res.getDisplayMetrics()));

        // Width is the measured text width rounded to the nearest pixel. Height is the font's line
        // spacing plus 20px.
        mIntrinsicWidth = (int) (mPaint.measureText(mText, 0, mText.length()) + 0.5);
        mIntrinsicHeight = mPaint.getFontMetricsInt(null) + 20;
    }

    public TextDrawable(Resources res,CharSequence text, int height, int width, int color) {

        mText = text;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(res.getColor(color));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXTSIZE, res.getDisplayMetrics()));

        // Here the intrinsic size is the given dp values converted to pixels and truncated, not
        // measured from the text.
        mIntrinsicHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, res.getDisplayMetrics());
        mIntrinsicWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, res.getDisplayMetrics());
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Uses the bottom edge as the baseline, so descenders fall below the bounds.
        canvas.drawText(mText, 0, mText.length(), bounds.centerX(), bounds.bottom, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mIntrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mIntrinsicHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Text covers only part of the bounds with anti-aliased edges, so the drawable reports
        // translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
