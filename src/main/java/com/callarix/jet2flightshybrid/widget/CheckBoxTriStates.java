/*
 * Keeps its own three-valued state alongside the check box's checked flag. setState is the one
 * place that sets both, along with the tint, and toggle routes clicks through it. Both
 * constructors map the checked flag from XML to CHECKED or UNCHECKED.
 */
package com.callarix.jet2flightshybrid.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

/**
 * Check box with a third, partial state: -1 = some of its children checked, 0 = unchecked,
 * 1 = checked. A click moves the state on (0 to 1, 1 to 0, -1 to 1) before the click listener
 * runs, so the listener reads the new state.
 */
public class CheckBoxTriStates extends AppCompatCheckBox {

  public static final int PARTIAL = -1;
  public static final int UNCHECKED = 0;
  public static final int CHECKED = 1;

  private static final int COLOR_CHECKED = Color.parseColor("#1565C0");
  private static final int COLOR_PARTIAL = Color.parseColor("#90A4AE");
  private static final int COLOR_UNCHECKED = Color.parseColor("#616161");

  /**
   * Always -1, 0 or 1, because setState maps every other value to 0.
   */
  private int state = UNCHECKED;

  public CheckBoxTriStates(Context context) {
    this(context, null);
  }

  public CheckBoxTriStates(Context context, AttributeSet attrs) {
    super(context, attrs);
    // A box marked checked in its layout starts as CHECKED; it never starts as PARTIAL.
    setState(isChecked() ? CHECKED : UNCHECKED);
  }

  public CheckBoxTriStates(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setState(isChecked() ? CHECKED : UNCHECKED);
  }

  public int getState() {
    return state;
  }

  /**
   * Any value other than -1 and 1 counts as unchecked.
   */
  public void setState(int state) {
    // For example, setState(2) stores UNCHECKED.
    this.state = state == PARTIAL || state == CHECKED ? state : UNCHECKED;
    // The partial state shows as a ticked box in a paler colour.
    super.setChecked(this.state != UNCHECKED);
    int color = this.state == CHECKED ? COLOR_CHECKED
        : this.state == PARTIAL ? COLOR_PARTIAL : COLOR_UNCHECKED;
    // The tint replaces any tint from the layout on every state change.
    CompoundButtonCompat.setButtonTintList(this, ColorStateList.valueOf(color));
  }

  /**
   * Called by performClick before the click listener.
   */
  @Override
  public void toggle() {
    setState(state == CHECKED ? UNCHECKED : CHECKED);
  }
}
