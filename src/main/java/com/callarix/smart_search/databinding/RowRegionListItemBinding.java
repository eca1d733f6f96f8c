/*
 * Binds one region row layout and exposes its parts as non-null fields. inflate inflates the
 * layout and passes the root to bind, which looks up the checkbox and two text views by ID. The
 * row's background field is the root view itself rather than a looked-up child. A missing child ID
 * makes bind throw with that ID's resource name.
 */
package com.callarix.smart_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.callarix.jet2flightshybrid.widget.CheckBoxTriStates;
import com.callarix.jet2flightshybrid.widget.Jet2TextView;
import com.callarix.smart_search.R;

public final class RowRegionListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBoxTriStates cbRegion;

  @NonNull
  public final Jet2TextView regionDestination;

  @NonNull
  public final Jet2TextView regionTitle;

  /**
   * Holds the same object as rootView, so changing its background or visibility changes the whole
   * row.
   */
  @NonNull
  public final ConstraintLayout rlRowRegionBackground;

  private RowRegionListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBoxTriStates cbRegion, @NonNull Jet2TextView regionDestination,
      @NonNull Jet2TextView regionTitle, @NonNull ConstraintLayout rlRowRegionBackground) {
    this.rootView = rootView;
    this.cbRegion = cbRegion;
    this.regionDestination = regionDestination;
    this.regionTitle = regionTitle;
    this.rlRowRegionBackground = rlRowRegionBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowRegionListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowRegionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attaching off so the row root, not the parent, goes to bind; parent, which
    // must be non-null when attachToParent is true, only supplies layout params and receives the
    // manual addView.
    View root = inflater.inflate(R.layout.row_region_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowRegionListItemBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.cb_region;
      CheckBoxTriStates cbRegion = rootView.findViewById(id);
      if (cbRegion == null) {
        break missingId;
      }

      id = R.id.region_destination;
      Jet2TextView regionDestination = rootView.findViewById(id);
      if (regionDestination == null) {
        break missingId;
      }

      id = R.id.region_title;
      Jet2TextView regionTitle = rootView.findViewById(id);
      if (regionTitle == null) {
        break missingId;
      }

      // No lookup here: the root is reused directly, so this cast, like the one below it, throws
      // ClassCastException if the top view is not a ConstraintLayout, and only after the three
      // checks above pass.
      ConstraintLayout rlRowRegionBackground = (ConstraintLayout) rootView;

      return new RowRegionListItemBinding((ConstraintLayout) rootView, cbRegion, regionDestination,
          regionTitle, rlRowRegionBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
