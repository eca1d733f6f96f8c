/*
 * Binds passenger_modal_header, a RelativeLayout with a close image and a header text view. It
 * uses the same child ids, imgClose and lblHeader, as the modal_header binding but inflates its
 * own layout. bind returns a binding only when both children are found and reuses the root as
 * modalHeader.
 */
package com.callarix.smart_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callarix.smart_search.R;

public final class PassengerModalHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final TextView lblHeader;

  /**
   * Same object as rootView, filled by casting the root rather than by an id lookup.
   */
  @NonNull
  public final RelativeLayout modalHeader;

  private PassengerModalHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgClose, @NonNull TextView lblHeader,
      @NonNull RelativeLayout modalHeader) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.lblHeader = lblHeader;
    this.modalHeader = modalHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PassengerModalHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PassengerModalHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added to parent by hand. attachToParent true with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.passenger_modal_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PassengerModalHeaderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can be reported by name.
    int id;
    // Lookups run imgClose then lblHeader, and a break keeps id at the failed one. If both are
    // absent, the message names imgClose.
    missingId: {
      id = R.id.imgClose;
      ImageView imgClose = rootView.findViewById(id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.lblHeader;
      TextView lblHeader = rootView.findViewById(id);
      if (lblHeader == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; otherwise this cast throws ClassCastException once both
      // lookups have passed.
      RelativeLayout modalHeader = (RelativeLayout) rootView;

      return new PassengerModalHeaderBinding((RelativeLayout) rootView, imgClose, lblHeader,
          modalHeader);
    }
    // Converts the failed id to its package:type/entry resource name so the exception names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
