/*
 * Binds modal_header, a RelativeLayout with a close image and a header text view. bind looks up
 * imgClose and lblHeader by id and throws NullPointerException with the resource name of the first
 * one missing. It then reuses the root as modalHeader.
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

public final class ModalHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final TextView lblHeader;

  /**
   * Refers to the same RelativeLayout as rootView.
   */
  @NonNull
  public final RelativeLayout modalHeader;

  private ModalHeaderBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgClose,
      @NonNull TextView lblHeader, @NonNull RelativeLayout modalHeader) {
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
  public static ModalHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModalHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then attached by hand. attachToParent true with a null parent makes
    // addView throw NullPointerException.
    View root = inflater.inflate(R.layout.modal_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModalHeaderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can be reported by name.
    int id;
    // A break leaves id at the failed lookup, so the throw below reports that name. For example,
    // id is R.id.lblHeader when imgClose exists and lblHeader does not.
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

      // The root doubles as modalHeader; a root of another type throws ClassCastException here
      // instead of the missing-view message.
      RelativeLayout modalHeader = (RelativeLayout) rootView;

      return new ModalHeaderBinding((RelativeLayout) rootView, imgClose, lblHeader, modalHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
