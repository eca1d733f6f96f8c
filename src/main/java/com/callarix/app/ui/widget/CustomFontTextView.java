/*
 * Sets a typeface from the customFont XML attribute by looking its name up in
 * Jet2Application.FONTS. If the attribute, the map or the entry is missing, the default font is
 * kept.
 */
package com.callarix.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.callarix.app.Jet2Application;
import com.callarix.app.R;

/**
 * A TextView in one of the app's fonts: the customFont attribute names a font asset of
 * R.array.custom_fonts, which Jet2Application has loaded.
 */
public class CustomFontTextView extends AppCompatTextView {

	/**
	 * A view built from code has no attributes, so no custom font is applied.
	 */
	public CustomFontTextView(Context context) {
		super(context);
	}

	public CustomFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(context, attrs);
	}

	public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyFont(context, attrs);
	}

	private void applyFont(Context context, AttributeSet attrs) {
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
		try {
			final String font = a.getString(R.styleable.CustomFontTextView_customFont);
			if (font != null && Jet2Application.FONTS != null) {
				final Typeface typeface = Jet2Application.FONTS.get(font);
				if (typeface != null) {
					setTypeface(typeface);
				}
			}
		} finally {
			// In finally so the TypedArray is recycled even if the lookup throws.
			a.recycle();
		}
	}
}
