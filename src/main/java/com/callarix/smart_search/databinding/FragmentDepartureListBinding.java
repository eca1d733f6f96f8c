/*
 * Wraps the fragment_departure_list layout, whose FrameLayout root is the only view it exposes; no
 * child views are looked up.
 */
package com.callarix.smart_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callarix.smart_search.R;

public final class FragmentDepartureListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentDepartureListBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDepartureListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with the parent but with attach set to false lets the root take layout params from
   * that parent. The root is added by hand only when attachToParent is true, which then needs a
   * non-null parent.
   */
  @NonNull
  public static FragmentDepartureListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_departure_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With no children to find, bind only checks rootView for null, throwing a NullPointerException
   * whose message is "rootView". It then casts rootView to FrameLayout, which throws if the root
   * is of another type.
   */
  @NonNull
  public static FragmentDepartureListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentDepartureListBinding((FrameLayout) rootView);
  }
}
