/*
 * Binds the busy dialog layout, exposing its RelativeLayout root a second time as busyIndicator,
 * along with one pulse progress indicator found under it. The inflate overloads pass the inflated
 * root to bind. If the progress indicator is absent, bind throws an exception naming its id.
 */
package com.callarix.smart_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callarix.jet2flightshybrid.widget.PulseProgressIndicator;
import com.callarix.smart_search.R;

public final class BusyDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout busyIndicator;

  @NonNull
  public final PulseProgressIndicator pulseProgressBar;

  private BusyDialogBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout busyIndicator,
      @NonNull PulseProgressIndicator pulseProgressBar) {
    this.rootView = rootView;
    this.busyIndicator = busyIndicator;
    this.pulseProgressBar = pulseProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BusyDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BusyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind gets the layout root; manual attachment then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.busy_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BusyDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // busyIndicator is the root itself, cast rather than looked up, so it can never be reported
      // missing; a root of another type throws ClassCastException.
      RelativeLayout busyIndicator = (RelativeLayout) rootView;

      // This is the only lookup, so if the break fires, id still holds this value and the error
      // message names it.
      id = R.id.pulse_progress_bar;
      PulseProgressIndicator pulseProgressBar = rootView.findViewById(id);
      if (pulseProgressBar == null) {
        break missingId;
      }

      return new BusyDialogBinding((RelativeLayout) rootView, busyIndicator, pulseProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
