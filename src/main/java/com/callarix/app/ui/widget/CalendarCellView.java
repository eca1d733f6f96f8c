/*
 * Calendar cell with a main and a secondary text line, both filled by callers and coloured
 * together.
 */
package com.callarix.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callarix.app.R;

public class CalendarCellView extends RelativeLayout {

	private TextView mMainText;
	private TextView mSubText;

	public CalendarCellView(final Context context) {
		this(context, null);
	}

	public CalendarCellView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.calendar_cell_view, this);
		mMainText = (TextView) findViewById(R.id.main_text);
		mSubText = (TextView) findViewById(R.id.sub_text);
	}

	public void setText(final String aText) {
		mMainText.setText(aText);
	}

	public void setSubText(final String aSubText) {
		mSubText.setText(aSubText);

	}

	/**
	 * Overload taking a string resource id; the String overload above takes literal text.
	 */
	public void setSubText(final int aSubTextResId) {
		mSubText.setText(aSubTextResId);

	}

	/**
	 * setTextColor expects a colour value, not a resource id, so callers must pass a resolved
	 * colour int; both lines receive the same colour.
	 */
	public void setTextColor(final int aResId) {
		mMainText.setTextColor(aResId);
		mSubText.setTextColor(aResId);
	}

}
