/*
 * Binds the calendar legend layout, whose LinearLayout root is exposed a second time as
 * legendLayout, plus one text view found under it. The inflate overloads pass the inflated root to
 * bind. If the text view is absent, bind throws an exception naming its id.
 */
package com.callarix.smart_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callarix.jet2flightshybrid.widget.Jet2TextView;
import com.callarix.smart_search.R;

public final class CalendarDayLegendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout legendLayout;

  @NonNull
  public final Jet2TextView legendText3;

  private CalendarDayLegendBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout legendLayout, @NonNull Jet2TextView legendText3) {
    this.rootView = rootView;
    this.legendLayout = legendLayout;
    this.legendText3 = legendText3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarDayLegendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarDayLegendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so bind receives the legend root; with attachToParent true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.calendar_day_legend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarDayLegendBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The root is cast and reused as legendLayout with no lookup, so it cannot be reported
      // missing; a non-LinearLayout root throws ClassCastException.
      LinearLayout legendLayout = (LinearLayout) rootView;

      // This is the only lookup; on failure, id keeps this value and the message names it.
      id = R.id.legendText3;
      Jet2TextView legendText3 = rootView.findViewById(id);
      if (legendText3 == null) {
        break missingId;
      }

      return new CalendarDayLegendBinding((LinearLayout) rootView, legendLayout, legendText3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
