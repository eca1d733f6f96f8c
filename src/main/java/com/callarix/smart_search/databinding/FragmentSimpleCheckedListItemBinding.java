/*
 * Binds a checkbox row from fragment_simple_checked_list_item, made up of an AppCompatCheckBox, an
 * AppCompatTextView title and the LinearLayout root. bind finds the two children by id and fails
 * with a NullPointerException naming the first one missing. It reuses the root as
 * rlRowRegionBackground instead of looking that view up.
 */
package com.callarix.smart_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.callarix.smart_search.R;

public final class FragmentSimpleCheckedListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox checkbox;

  @NonNull
  public final AppCompatTextView regionTitle;

  /**
   * Same object as rootView, set from the root in bind, so it exists whenever the binding does.
   */
  @NonNull
  public final LinearLayout rlRowRegionBackground;

  private FragmentSimpleCheckedListItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox checkbox, @NonNull AppCompatTextView regionTitle,
      @NonNull LinearLayout rlRowRegionBackground) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.regionTitle = regionTitle;
    this.rlRowRegionBackground = rlRowRegionBackground;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSimpleCheckedListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated with attach set to false and then added by hand, so a true attachToParent
   * needs a non-null parent.
   */
  @NonNull
  public static FragmentSimpleCheckedListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_simple_checked_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSimpleCheckedListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // checkbox is checked before region_title, so a layout lacking both reports checkbox.
      id = R.id.checkbox;
      AppCompatCheckBox checkbox = rootView.findViewById(id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.region_title;
      AppCompatTextView regionTitle = rootView.findViewById(id);
      if (regionTitle == null) {
        break missingId;
      }

      // If the root is not a LinearLayout, this cast throws before the constructor call's own cast
      // is reached. No missing-id path applies to this field.
      LinearLayout rlRowRegionBackground = (LinearLayout) rootView;

      return new FragmentSimpleCheckedListItemBinding((LinearLayout) rootView, checkbox, regionTitle,
          rlRowRegionBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
