/*
 * Inflates or wraps the passenger-selection modal layout and exposes nine of its child views as
 * typed final fields, so callers can reach them without repeated lookups. Callers get an instance
 * through either inflate overload, which inflates the layout and passes its root to bind, or by
 * calling bind directly on a root that is already inflated. bind finds each view by id in a fixed
 * order and builds the instance only when every lookup succeeds. The first absent id stops binding
 * with an exception that names that id. The instance holds no other state and does not change
 * after construction.
 */
package com.callarix.smart_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.callarix.jet2flightshybrid.widget.DropdownSelectionBox;
import com.callarix.smart_search.R;

/**
 * Every public field is non-null once an instance exists, because bind throws before reaching the
 * constructor if any view is absent.
 */
public final class ActivitySelectPassengersModalBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts the root to RelativeLayout, so a
   * root of any other type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DropdownSelectionBox adultPicker;

  @NonNull
  public final AppCompatButton btnDone;

  @NonNull
  public final DropdownSelectionBox childPicker;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView guestErrorMessageDescription;

  @NonNull
  public final LinearLayout guestErrorMessageHolder;

  @NonNull
  public final TextView guestErrorMessageText;

  @NonNull
  public final ImageView guestErrorPanelIcon;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private ActivitySelectPassengersModalBinding(@NonNull RelativeLayout rootView,
      @NonNull DropdownSelectionBox adultPicker, @NonNull AppCompatButton btnDone,
      @NonNull DropdownSelectionBox childPicker, @NonNull View divider,
      @NonNull TextView guestErrorMessageDescription,
      @NonNull LinearLayout guestErrorMessageHolder, @NonNull TextView guestErrorMessageText,
      @NonNull ImageView guestErrorPanelIcon, @NonNull NestedScrollView nestedScrollView) {
    this.rootView = rootView;
    this.adultPicker = adultPicker;
    this.btnDone = btnDone;
    this.childPicker = childPicker;
    this.divider = divider;
    this.guestErrorMessageDescription = guestErrorMessageDescription;
    this.guestErrorMessageHolder = guestErrorMessageHolder;
    this.guestErrorMessageText = guestErrorMessageText;
    this.guestErrorPanelIcon = guestErrorPanelIcon;
    this.nestedScrollView = nestedScrollView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout params are not resolved against any container and
   * the view is returned detached.
   */
  @NonNull
  public static ActivitySelectPassengersModalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectPassengersModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root itself rather than
    // the parent; attaching is done by hand below, so bind receives the layout root in both cases.
    View root = inflater.inflate(R.layout.activity_select_passengers_modal, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is reassigned before each lookup, so after a break it still holds the id that failed. For
   * example, if btnDone is absent, the adultPicker lookup succeeds, id becomes R.id.btnDone, the
   * null check breaks out, and the exception reports the resource name of btnDone.
   */
  @NonNull
  public static ActivitySelectPassengersModalBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.adultPicker;
      DropdownSelectionBox adultPicker = rootView.findViewById(id);
      if (adultPicker == null) {
        break missingId;
      }

      id = R.id.btnDone;
      AppCompatButton btnDone = rootView.findViewById(id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.childPicker;
      DropdownSelectionBox childPicker = rootView.findViewById(id);
      if (childPicker == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.guest_error_message_description;
      TextView guestErrorMessageDescription = rootView.findViewById(id);
      if (guestErrorMessageDescription == null) {
        break missingId;
      }

      id = R.id.guest_error_message_holder;
      LinearLayout guestErrorMessageHolder = rootView.findViewById(id);
      if (guestErrorMessageHolder == null) {
        break missingId;
      }

      id = R.id.guest_error_message_text;
      TextView guestErrorMessageText = rootView.findViewById(id);
      if (guestErrorMessageText == null) {
        break missingId;
      }

      id = R.id.guest_error_panel_icon;
      ImageView guestErrorPanelIcon = rootView.findViewById(id);
      if (guestErrorPanelIcon == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = rootView.findViewById(id);
      if (nestedScrollView == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null.
      return new ActivitySelectPassengersModalBinding((RelativeLayout) rootView, adultPicker,
          btnDone, childPicker, divider, guestErrorMessageDescription, guestErrorMessageHolder,
          guestErrorMessageText, guestErrorPanelIcon, nestedScrollView);
    }
    // Turns the numeric id into its resource name so the message is readable; this runs only after
    // a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
