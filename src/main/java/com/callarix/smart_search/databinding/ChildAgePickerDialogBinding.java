/*
 * Binds the child age picker dialog layout, whose LinearLayout root holds one RecyclerView for the
 * age list. The inflate overloads pass the inflated root to bind. If the list is absent, bind
 * throws an exception naming its id.
 */
package com.callarix.smart_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.callarix.smart_search.R;

public final class ChildAgePickerDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView ageList;

  private ChildAgePickerDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView ageList) {
    this.rootView = rootView;
    this.ageList = ageList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildAgePickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildAgePickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets the dialog root; passing true needs a non-null parent.
    View root = inflater.inflate(R.layout.child_age_picker_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildAgePickerDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // This is the only lookup, so a failure always reports this id.
      id = R.id.ageList;
      RecyclerView ageList = rootView.findViewById(id);
      if (ageList == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, or ClassCastException is thrown.
      return new ChildAgePickerDialogBinding((LinearLayout) rootView, ageList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
