/*
 * Binds the child age item layout: a RelativeLayout root holding an error text view, an error
 * container, an arrow image, an age picker label and a title. The inflate overloads pass the
 * inflated root to bind. bind looks up the five children in a fixed order and builds the instance
 * only when all of them are found. Otherwise it throws with the resource name of the first missing
 * id.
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
import androidx.viewbinding.ViewBinding;

import com.callarix.jet2flightshybrid.widget.Jet2TextView;
import com.callarix.smart_search.R;

public final class ChildAgeItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Jet2TextView errorAgeSelection;

  @NonNull
  public final LinearLayout errorField;

  @NonNull
  public final ImageView imageArrow;

  @NonNull
  public final TextView lblAgePicker;

  @NonNull
  public final Jet2TextView title;

  private ChildAgeItemBinding(@NonNull RelativeLayout rootView,
      @NonNull Jet2TextView errorAgeSelection, @NonNull LinearLayout errorField,
      @NonNull ImageView imageArrow, @NonNull TextView lblAgePicker, @NonNull Jet2TextView title) {
    this.rootView = rootView;
    this.errorAgeSelection = errorAgeSelection;
    this.errorField = errorField;
    this.imageArrow = imageArrow;
    this.lblAgePicker = lblAgePicker;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildAgeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildAgeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view, so bind receives the item root; manual attachment
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.child_age_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildAgeItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run from error text to title, and id is reset before each one. If errorField and
      // title are both absent, the error text lookup succeeds, id becomes R.id.errorField, the
      // break fires, and only errorField is named.
      id = R.id.error_age_selection;
      Jet2TextView errorAgeSelection = rootView.findViewById(id);
      if (errorAgeSelection == null) {
        break missingId;
      }

      id = R.id.errorField;
      LinearLayout errorField = rootView.findViewById(id);
      if (errorField == null) {
        break missingId;
      }

      id = R.id.image_arrow;
      ImageView imageArrow = rootView.findViewById(id);
      if (imageArrow == null) {
        break missingId;
      }

      id = R.id.lblAgePicker;
      TextView lblAgePicker = rootView.findViewById(id);
      if (lblAgePicker == null) {
        break missingId;
      }

      id = R.id.title;
      Jet2TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all five lookups return non-null; the cast requires a RelativeLayout
      // root.
      return new ChildAgeItemBinding((RelativeLayout) rootView, errorAgeSelection, errorField,
          imageArrow, lblAgePicker, title);
    }
    // Runs only after a break, turning the failing numeric id into a resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
