/*
 * Binds one region row of fragment_region_list_item, made up of a tri-state checkbox, a Space, a
 * text view and the RelativeLayout root. bind looks up the three children by id and fails with a
 * NullPointerException naming the first one absent. The root is exposed twice, through getRoot and
 * as rlRowRegionBackground, since the background field is taken from the root view rather than
 * looked up.
 */
package com.callarix.smart_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callarix.jet2flightshybrid.widget.CheckBoxTriStates;
import com.callarix.jet2flightshybrid.widget.Jet2TextView;
import com.callarix.smart_search.R;

public final class FragmentRegionListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBoxTriStates checkboxRegion;

  @NonNull
  public final Space dummyView;

  @NonNull
  public final Jet2TextView regionDestination;

  @NonNull
  public final RelativeLayout rlRowRegionBackground;

  private FragmentRegionListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBoxTriStates checkboxRegion, @NonNull Space dummyView,
      @NonNull Jet2TextView regionDestination,
      @NonNull RelativeLayout rlRowRegionBackground) {
    this.rootView = rootView;
    this.checkboxRegion = checkboxRegion;
    this.dummyView = dummyView;
    this.regionDestination = regionDestination;
    this.rlRowRegionBackground = rlRowRegionBackground;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegionListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, since the row is inflated with attach set to
   * false and then added with parent.addView.
   */
  @NonNull
  public static FragmentRegionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_region_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegionListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookup order is checkboxRegion, dummyView, region_destination. A row missing both the
    // checkbox and the text reports only checkboxRegion.
    missingId: {
      id = R.id.checkboxRegion;
      CheckBoxTriStates checkboxRegion = rootView.findViewById(id);
      if (checkboxRegion == null) {
        break missingId;
      }

      id = R.id.dummyView;
      Space dummyView = rootView.findViewById(id);
      if (dummyView == null) {
        break missingId;
      }

      id = R.id.region_destination;
      Jet2TextView regionDestination = rootView.findViewById(id);
      if (regionDestination == null) {
        break missingId;
      }

      // No lookup is done for the background because it is the root itself, so no missing-id check
      // applies and only the cast can fail. This field and rootView reference the same object, so
      // changes made through one show through the other.
      RelativeLayout rlRowRegionBackground = (RelativeLayout) rootView;

      return new FragmentRegionListItemBinding((RelativeLayout) rootView, checkboxRegion, dummyView,
          regionDestination, rlRowRegionBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
