/*
 * A calendar day cell made by inflating a layout into a RelativeLayout and keeping its main and
 * secondary text views; callers set the two texts separately, and one color call applies to both.
 */
package com.callarix.jet2flightshybrid.UI.searchpanel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callarix.jet2flightshybrid.R;

public class CalendarCellView extends RelativeLayout {

  private TextView mMainText;
  private TextView mSubText;

  public CalendarCellView(Context context) {
    this(context, null);
  }

  public CalendarCellView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Inflation attaches the layout's children to this view, so the findViewById lookups below
    // only succeed after it.
    inflate(context, R.layout.calendar_cell_view, this);
    mMainText = findViewById(R.id.main_text);
    mSubText = findViewById(R.id.sub_text);
  }

  public void setText(String text) {
    mMainText.setText(text);
  }

  public void setSubText(String text) {
    mSubText.setText(text);
  }

  public void setSubText(int resId) {
    mSubText.setText(resId);
  }

  public void setTextColor(int color) {
    mMainText.setTextColor(color);
    mSubText.setTextColor(color);
  }
}
