/*
 * Binds the guest_selector_done_button_layout view tree: it looks up six child views by id and
 * keeps them in public final fields next to the root LinearLayout. Callers either use inflate,
 * which always ends in bind, or call bind on a view they already hold. Either way, a binding is
 * built only when every child was found, so none of its fields is null. A missing child stops bind
 * with a NullPointerException that names that id.
 */
package com.callarix.smart_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.callarix.jet2flightshybrid.widget.Jet2TextView;
import com.callarix.smart_search.R;

public final class GuestSelectorDoneButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgInfo;

  @NonNull
  public final Jet2TextView lblChildAges;

  @NonNull
  public final Jet2TextView lblChildInfo;

  @NonNull
  public final Jet2TextView lblGroupBooking;

  @NonNull
  public final Jet2TextView lblGroupBookingInfo;

  @NonNull
  public final RecyclerView recyclerView;

  private GuestSelectorDoneButtonLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgInfo, @NonNull Jet2TextView lblChildAges,
      @NonNull Jet2TextView lblChildInfo, @NonNull Jet2TextView lblGroupBooking,
      @NonNull Jet2TextView lblGroupBookingInfo, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.imgInfo = imgInfo;
    this.lblChildAges = lblChildAges;
    this.lblChildInfo = lblChildInfo;
    this.lblGroupBooking = lblGroupBooking;
    this.lblGroupBookingInfo = lblGroupBookingInfo;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuestSelectorDoneButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no parent-derived layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuestSelectorDoneButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, inflate returns the layout's own root rather than the parent. The
    // root is attached below, so attachToParent true needs a non-null parent or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.guest_selector_done_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuestSelectorDoneButtonLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can be reported by name.
    int id;
    // Each failed lookup breaks out of this labelled block with id still set to the view that was
    // not found, and only a full set of views reaches the return. For example, if imgInfo is found
    // but lblChildAges is not, id is R.id.lblChildAges when control reaches the throw.
    // findViewById searches rootView itself and all its descendants.
    missingId: {
      id = R.id.imgInfo;
      ImageView imgInfo = rootView.findViewById(id);
      if (imgInfo == null) {
        break missingId;
      }

      id = R.id.lblChildAges;
      Jet2TextView lblChildAges = rootView.findViewById(id);
      if (lblChildAges == null) {
        break missingId;
      }

      id = R.id.lblChildInfo;
      Jet2TextView lblChildInfo = rootView.findViewById(id);
      if (lblChildInfo == null) {
        break missingId;
      }

      id = R.id.lblGroupBooking;
      Jet2TextView lblGroupBooking = rootView.findViewById(id);
      if (lblGroupBooking == null) {
        break missingId;
      }

      id = R.id.lblGroupBookingInfo;
      Jet2TextView lblGroupBookingInfo = rootView.findViewById(id);
      if (lblGroupBookingInfo == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast runs only after all six lookups succeed, so a root that is not a LinearLayout
      // throws ClassCastException here.
      return new GuestSelectorDoneButtonLayoutBinding((LinearLayout) rootView, imgInfo,
          lblChildAges, lblChildInfo, lblGroupBooking, lblGroupBookingInfo, recyclerView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
