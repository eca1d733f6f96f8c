/*
 * A labelled search-panel form field that reads its label, hint, calendar flag and optional
 * sub-text from XML attributes, and shows either a calendar graphic or an underlined text beside
 * the value. Callers fill it through setText, which clears the activated state. They validate it
 * through isNotPopulated, which marks an empty field activated and plays an error animation after
 * a delay.
 */
package com.callarix.jet2flightshybrid.UI.searchpanel.widgets;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callarix.jet2flightshybrid.R;

public class SearchPanelSelectorView extends LinearLayout {

  private TextView mLabelTextView;
  private TextView mValueTextView;
  private AnimatorSet errorAnimation;
  /**
   * Milliseconds added to the error animation's start delay for each unit of the delay argument to
   * isNotPopulated.
   */
  private static final int DELAY_INTERVAL = 125;

  public SearchPanelSelectorView(Context context) {
    this(context, null);
  }

  public SearchPanelSelectorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.search_panel_selector_view, this);
    mLabelTextView = findViewById(R.id.label);
    mValueTextView = findViewById(R.id.value);
    TypedArray a = context.obtainStyledAttributes(attrs,
        R.styleable.SearchPanelSelectorView);
    String label = a.getString(R.styleable.SearchPanelSelectorView_spsLabel);
    String hint = a.getString(R.styleable.SearchPanelSelectorView_spsHint);
    boolean isCalendar = a
        .getBoolean(R.styleable.SearchPanelSelectorView_spsCalendar, false);
    String subText = a.getString(R.styleable.SearchPanelSelectorView_spsSubText);
    mLabelTextView.setText(label);
    mValueTextView.setHint(hint);
    View selectorCalendar = findViewById(R.id.selector_calendar);
    TextView selectorText = findViewById(R.id.selector_text);
    // Exactly one of the two selector views is shown; the flag defaults to false, so the text view
    // shows unless spsCalendar is set.
    selectorCalendar.setVisibility(isCalendar ? VISIBLE : GONE);
    selectorText.setVisibility(!isCalendar ? VISIBLE : GONE);
    if (subText != null) {
      SpannableString content = new SpannableString(subText);
      // The underline spans the whole sub-text; without the attribute, selectorText keeps whatever
      // text the layout gives it.
      content.setSpan(new UnderlineSpan(), 0, subText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      selectorText.setText(content);
    }
    errorAnimation = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.form_field_error);
    errorAnimation.setTarget(this);
  }

  public void setText(String value) {
    mValueTextView.setText(value);
    setActivated(false);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Only direct children are toggled, not deeper descendants.
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).setEnabled(enabled);
    }
  }

  public boolean isNotPopulated(int delay) {
    boolean b = TextUtils.isEmpty(mValueTextView.getText());
    setActivated(b);
    if (b) {
      // Example: delay 2 starts the animation after 2 * 125 = 250 ms, so fields checked with 0, 1
      // and 2 animate one after another.
      errorAnimation.setStartDelay(delay * DELAY_INTERVAL);
      errorAnimation.start();
    }
    return b;
  }
}
