/*
 * Binds a calendar day cell, whose FrameLayout root is exposed again as rlCalendarDay and holds a
 * background view and two text views. The inflate overloads pass the inflated root to bind. bind
 * looks up the three children by id and returns a binding only when all of them exist; otherwise
 * it throws with the first missing id.
 */
package com.callarix.smart_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callarix.jet2flightshybrid.widget.Jet2TextView;
import com.callarix.smart_search.R;

public final class CalendarDayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View bgView;

  @NonNull
  public final FrameLayout rlCalendarDay;

  @NonNull
  public final Jet2TextView tvCalendarDay;

  @NonNull
  public final Jet2TextView tvDepartReturn;

  private CalendarDayBinding(@NonNull FrameLayout rootView, @NonNull View bgView,
      @NonNull FrameLayout rlCalendarDay, @NonNull Jet2TextView tvCalendarDay,
      @NonNull Jet2TextView tvDepartReturn) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.rlCalendarDay = rlCalendarDay;
    this.tvCalendarDay = tvCalendarDay;
    this.tvDepartReturn = tvDepartReturn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached by the inflater itself, so bind always gets the cell root; a
    // true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.calendar_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarDayBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in the order bgView, day text, then depart/return text; if bgView and the day
      // text are both absent, the message names only bgView.
      id = R.id.bgView;
      View bgView = rootView.findViewById(id);
      if (bgView == null) {
        break missingId;
      }

      // The root is cast and reused as rlCalendarDay between lookups; it needs no id, and id is
      // overwritten before the next lookup.
      FrameLayout rlCalendarDay = (FrameLayout) rootView;

      id = R.id.tv_calendar_day;
      Jet2TextView tvCalendarDay = rootView.findViewById(id);
      if (tvCalendarDay == null) {
        break missingId;
      }

      id = R.id.tv_depart_return;
      Jet2TextView tvDepartReturn = rootView.findViewById(id);
      if (tvDepartReturn == null) {
        break missingId;
      }

      // rootView and rlCalendarDay are passed as the same object.
      return new CalendarDayBinding((FrameLayout) rootView, bgView, rlCalendarDay, tvCalendarDay,
          tvDepartReturn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
