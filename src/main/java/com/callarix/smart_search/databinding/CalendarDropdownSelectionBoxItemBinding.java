/*
 * Wraps the dropdown item layout, whose root is itself a TextView exposed as text1; bind does no
 * child lookups, only a null check and a cast.
 */
package com.callarix.smart_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callarix.smart_search.R;

public final class CalendarDropdownSelectionBoxItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private CalendarDropdownSelectionBoxItemBinding(@NonNull TextView rootView,
      @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarDropdownSelectionBoxItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarDropdownSelectionBoxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets the TextView root; attaching by hand needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.calendar_dropdown_selection_box_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarDropdownSelectionBoxItemBinding bind(@NonNull View rootView) {
    // An explicit null check stands in for the missing-id path, because there are no children to
    // look up; a root that is not a TextView fails with ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text1 and the root are the same view object.
    TextView text1 = (TextView) rootView;

    return new CalendarDropdownSelectionBoxItemBinding((TextView) rootView, text1);
  }
}
