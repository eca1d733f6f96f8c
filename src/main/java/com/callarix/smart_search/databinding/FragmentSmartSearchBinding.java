/*
 * Wraps the FrameLayout root of fragment_smart_search behind the ViewBinding interface. Both
 * inflate overloads end in bind, which looks up no child views and only checks and casts the root.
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

import java.util.Objects;

public final class FragmentSmartSearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentSmartSearchBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmartSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmartSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout parameters. If attachToParent
    // is true, the parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_smart_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmartSearchBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException whose message is rootView. A root that is
    // not a FrameLayout fails at the cast with ClassCastException.
    Objects.requireNonNull(rootView, "rootView");

    return new FragmentSmartSearchBinding((FrameLayout) rootView);
  }
}
