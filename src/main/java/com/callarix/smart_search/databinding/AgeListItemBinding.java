/*
 * Binds the age list item layout, whose LinearLayout root also serves as the ageItem field,
 * together with a radio button and a text view found under it. The inflate overloads inflate the
 * layout and pass its root to bind. bind throws an exception naming the first missing child id.
 */
package com.callarix.smart_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callarix.jet2flightshybrid.widget.Jet2TextView;
import com.callarix.smart_search.R;

public final class AgeListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout ageItem;

  @NonNull
  public final RadioButton ageItemRadioButton;

  @NonNull
  public final Jet2TextView ageItemText;

  private AgeListItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout ageItem,
      @NonNull RadioButton ageItemRadioButton, @NonNull Jet2TextView ageItemText) {
    this.rootView = rootView;
    this.ageItem = ageItem;
    this.ageItemRadioButton = ageItemRadioButton;
    this.ageItemText = ageItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AgeListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AgeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation so that bind always receives the item root;
    // passing true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.age_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AgeListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The root is cast and reused as ageItem with no lookup, so both fields refer to the same
      // view and no id is checked for it; a non-LinearLayout root throws ClassCastException here.
      LinearLayout ageItem = (LinearLayout) rootView;

      // Checked before the text view, so if both are absent the exception names only the radio
      // button id.
      id = R.id.age_item_radio_button;
      RadioButton ageItemRadioButton = rootView.findViewById(id);
      if (ageItemRadioButton == null) {
        break missingId;
      }

      id = R.id.age_item_text;
      Jet2TextView ageItemText = rootView.findViewById(id);
      if (ageItemText == null) {
        break missingId;
      }

      return new AgeListItemBinding((LinearLayout) rootView, ageItem, ageItemRadioButton,
          ageItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
