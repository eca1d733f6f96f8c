/*
 * Binds the footer_smart_search layout's three child views under its ConstraintLayout root: a done
 * button, a clear-selection text view and a divider. Both inflate overloads inflate detached and
 * then call bind. bind checks the children in order and throws a NullPointerException naming the
 * first one it cannot find.
 */
package com.callarix.smart_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.callarix.jet2flightshybrid.widget.Jet2TextView;
import com.callarix.smart_search.R;

public final class FooterSmartSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnDone;

  @NonNull
  public final Jet2TextView clearSelection;

  @NonNull
  public final View divider;

  private FooterSmartSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnDone, @NonNull Jet2TextView clearSelection,
      @NonNull View divider) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.clearSelection = clearSelection;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterSmartSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent, because the view is added with
   * parent.addView after being inflated with attach set to false.
   */
  @NonNull
  public static FooterSmartSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.footer_smart_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterSmartSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookup order is btnDone, clearSelection, divider. Only the first missing id reaches the
    // message, so a layout lacking both of the last two reports clearSelection.
    missingId: {
      id = R.id.btnDone;
      AppCompatButton btnDone = rootView.findViewById(id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.clearSelection;
      Jet2TextView clearSelection = rootView.findViewById(id);
      if (clearSelection == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FooterSmartSearchBinding((ConstraintLayout) rootView, btnDone, clearSelection,
          divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
