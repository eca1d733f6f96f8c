/*
 * Holds direct references to the views of one departure airport row in the
 * departure_airport_selector_list_item layout, so callers read fields instead of repeating
 * findViewById. Both inflate overloads inflate the layout and end in bind, and bind can also be
 * handed a row inflated elsewhere. bind looks up nine child views in a fixed order and stops at
 * the first one that is missing, reporting its resource name in a NullPointerException. When every
 * lookup succeeds it builds an instance whose final fields point at the live views of that row.
 */
package com.callarix.smart_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.callarix.jet2flightshybrid.widget.Jet2TextView;
import com.callarix.smart_search.R;

public final class DepartureAirportSelectorListItemBinding implements ViewBinding {
  /**
   * Top-level view of the row. bind casts the given root to LinearLayout, so the layout's root
   * element must be one, and getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox checkbox;

  @NonNull
  public final AppCompatImageView ivNearestLocation;

  @NonNull
  public final ConstraintLayout lcDepartureBg;

  @NonNull
  public final LinearLayout llFindNearest;

  @NonNull
  public final Jet2TextView tvDepartureAirportCode;

  @NonNull
  public final Jet2TextView tvDepartureAirportName;

  @NonNull
  public final Jet2TextView tvMiles;

  @NonNull
  public final Jet2TextView tvSectionHeading;

  @NonNull
  public final View viewSeparator;

  /**
   * Private, so instances only come from bind, which has already checked that every argument was
   * found.
   */
  private DepartureAirportSelectorListItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox checkbox, @NonNull AppCompatImageView ivNearestLocation,
      @NonNull ConstraintLayout lcDepartureBg, @NonNull LinearLayout llFindNearest,
      @NonNull Jet2TextView tvDepartureAirportCode, @NonNull Jet2TextView tvDepartureAirportName,
      @NonNull Jet2TextView tvMiles, @NonNull Jet2TextView tvSectionHeading,
      @NonNull View viewSeparator) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.ivNearestLocation = ivNearestLocation;
    this.lcDepartureBg = lcDepartureBg;
    this.llFindNearest = llFindNearest;
    this.tvDepartureAirportCode = tvDepartureAirportCode;
    this.tvDepartureAirportName = tvDepartureAirportName;
    this.tvMiles = tvMiles;
    this.tvSectionHeading = tvSectionHeading;
    this.viewSeparator = viewSeparator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false). Without a parent, the root's layout_ attributes are
   * not turned into layout params until the view is added to some container.
   */
  @NonNull
  public static DepartureAirportSelectorListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to LayoutInflater.inflate only so the root gets matching layout params,
   * with attach set to false. The view is then added by hand when attachToParent is true, so a
   * true flag requires a non-null parent.
   */
  @NonNull
  public static DepartureAirportSelectorListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.departure_airport_selector_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DepartureAirportSelectorListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labelled block lets every failed lookup jump to the single error path below with id
    // still holding the view that was not found. Reaching the return means all nine were found.
    // For example, if tv_miles is absent, the first six lookups succeed, id holds R.id.tv_miles,
    // and the message ends with that id's full package:type/entry name.
    missingId: {
      id = R.id.checkbox;
      AppCompatCheckBox checkbox = rootView.findViewById(id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.iv_nearest_location;
      AppCompatImageView ivNearestLocation = rootView.findViewById(id);
      if (ivNearestLocation == null) {
        break missingId;
      }

      id = R.id.lcDepartureBg;
      ConstraintLayout lcDepartureBg = rootView.findViewById(id);
      if (lcDepartureBg == null) {
        break missingId;
      }

      id = R.id.ll_find_nearest;
      LinearLayout llFindNearest = rootView.findViewById(id);
      if (llFindNearest == null) {
        break missingId;
      }

      id = R.id.tv_departure_airport_code;
      Jet2TextView tvDepartureAirportCode = rootView.findViewById(id);
      if (tvDepartureAirportCode == null) {
        break missingId;
      }

      id = R.id.tv_departure_airport_name;
      Jet2TextView tvDepartureAirportName = rootView.findViewById(id);
      if (tvDepartureAirportName == null) {
        break missingId;
      }

      id = R.id.tv_miles;
      Jet2TextView tvMiles = rootView.findViewById(id);
      if (tvMiles == null) {
        break missingId;
      }

      id = R.id.tv_section_heading;
      Jet2TextView tvSectionHeading = rootView.findViewById(id);
      if (tvSectionHeading == null) {
        break missingId;
      }

      id = R.id.view_separator;
      View viewSeparator = rootView.findViewById(id);
      if (viewSeparator == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, such as when bind is
      // handed some other view.
      return new DepartureAirportSelectorListItemBinding((LinearLayout) rootView, checkbox,
          ivNearestLocation, lcDepartureBg, llFindNearest, tvDepartureAirportCode,
          tvDepartureAirportName, tvMiles, tvSectionHeading, viewSeparator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
