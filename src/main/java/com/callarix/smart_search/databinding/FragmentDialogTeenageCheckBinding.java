/*
 * Gives typed access to the two buttons and three text views of the fragment_dialog_teenage_check
 * layout, whose root is a LinearLayout. inflate produces the view tree and hands it to bind, and
 * bind can also be used on its own with a view inflated elsewhere. Lookups run in a fixed order,
 * and the first absent view ends the method with a NullPointerException naming that id. A returned
 * instance therefore always has every field set.
 */
package com.callarix.smart_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callarix.smart_search.R;

public final class FragmentDialogTeenageCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final TextView firstLine;

  @NonNull
  public final Button goBackButton;

  @NonNull
  public final TextView maxPassengersTitle;

  @NonNull
  public final TextView secondLine;

  /**
   * Private; only bind creates instances, after finding every argument non-null.
   */
  private FragmentDialogTeenageCheckBinding(@NonNull LinearLayout rootView,
      @NonNull Button continueButton, @NonNull TextView firstLine, @NonNull Button goBackButton,
      @NonNull TextView maxPassengersTitle, @NonNull TextView secondLine) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.firstLine = firstLine;
    this.goBackButton = goBackButton;
    this.maxPassengersTitle = maxPassengersTitle;
    this.secondLine = secondLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Single-argument form, equivalent to passing a null parent and false.
   */
  @NonNull
  public static FragmentDialogTeenageCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogTeenageCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dialog_teenage_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogTeenageCheckBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookup order is continue_button, first_line, go_back_button, max_passengers_title,
    // second_line. If go_back_button is missing, id still equals R.id.go_back_button when the
    // block is left, and that name appears in the message.
    missingId: {
      id = R.id.continue_button;
      Button continueButton = rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.first_line;
      TextView firstLine = rootView.findViewById(id);
      if (firstLine == null) {
        break missingId;
      }

      id = R.id.go_back_button;
      Button goBackButton = rootView.findViewById(id);
      if (goBackButton == null) {
        break missingId;
      }

      id = R.id.max_passengers_title;
      TextView maxPassengersTitle = rootView.findViewById(id);
      if (maxPassengersTitle == null) {
        break missingId;
      }

      id = R.id.second_line;
      TextView secondLine = rootView.findViewById(id);
      if (secondLine == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentDialogTeenageCheckBinding((LinearLayout) rootView, continueButton,
          firstLine, goBackButton, maxPassengersTitle, secondLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
