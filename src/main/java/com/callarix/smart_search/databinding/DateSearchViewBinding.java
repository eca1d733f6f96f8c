/*
 * Binds the date search view layout, whose ConstraintLayout root is exposed again as llMain,
 * holding an icon and two text views. The inflate overloads pass the inflated root to bind. bind
 * looks up the three children in order and throws with the first missing id; otherwise it returns
 * a binding with all fields non-null.
 */
package com.callarix.smart_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.callarix.smart_search.R;

public final class DateSearchViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout llMain;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final TextView searchTextDesc;

  @NonNull
  public final TextView searchTextTitle;

  private DateSearchViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout llMain, @NonNull ImageView searchIcon,
      @NonNull TextView searchTextDesc, @NonNull TextView searchTextTitle) {
    this.rootView = rootView;
    this.llMain = llMain;
    this.searchIcon = searchIcon;
    this.searchTextDesc = searchTextDesc;
    this.searchTextTitle = searchTextTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DateSearchViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DateSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so bind receives the view's root; manual attachment requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.date_search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DateSearchViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The root is cast and reused as llMain without a lookup, so it is never reported missing; a
      // non-ConstraintLayout root throws ClassCastException.
      ConstraintLayout llMain = (ConstraintLayout) rootView;

      // Checked first, so if the icon and both texts are absent, the message names only the icon
      // id.
      id = R.id.searchIcon;
      ImageView searchIcon = rootView.findViewById(id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.searchTextDesc;
      TextView searchTextDesc = rootView.findViewById(id);
      if (searchTextDesc == null) {
        break missingId;
      }

      id = R.id.searchTextTitle;
      TextView searchTextTitle = rootView.findViewById(id);
      if (searchTextTitle == null) {
        break missingId;
      }

      // rootView and llMain are passed as the same object.
      return new DateSearchViewBinding((ConstraintLayout) rootView, llMain, searchIcon,
          searchTextDesc, searchTextTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
