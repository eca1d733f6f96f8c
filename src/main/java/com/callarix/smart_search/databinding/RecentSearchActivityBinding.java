/*
 * Binds recent_search_activity, whose LinearLayout root holds a close button, a header background,
 * a title text view, a FrameLayout and a RecyclerView for the list. inflate creates the tree and
 * calls bind. bind looks up five children by id in declaration order, reuses the root as
 * llRecentMain, and returns only once all five are found. The first missing child ends bind with a
 * NullPointerException naming its resource.
 */
package com.callarix.smart_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.callarix.smart_search.R;

public final class RecentSearchActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final RelativeLayout destinationHeaderBackground;

  @NonNull
  public final AppCompatTextView lblTitle;

  /**
   * Same object as rootView, not looked up by id.
   */
  @NonNull
  public final LinearLayout llRecentMain;

  @NonNull
  public final FrameLayout mainLayout;

  @NonNull
  public final RecyclerView rvRecentSearchList;

  private RecentSearchActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeButton, @NonNull RelativeLayout destinationHeaderBackground,
      @NonNull AppCompatTextView lblTitle, @NonNull LinearLayout llRecentMain,
      @NonNull FrameLayout mainLayout, @NonNull RecyclerView rvRecentSearchList) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.destinationHeaderBackground = destinationHeaderBackground;
    this.lblTitle = lblTitle;
    this.llRecentMain = llRecentMain;
    this.mainLayout = mainLayout;
    this.rvRecentSearchList = rvRecentSearchList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentSearchActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentSearchActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so parent only supplies layout parameters. If attachToParent is
    // true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.recent_search_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentSearchActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can be reported by name.
    int id;
    // Each break leaves this labelled block with id still naming the failed lookup. For example,
    // if close_button, destination_header_background and lblTitle exist but main_layout does not,
    // id is R.id.main_layout at the throw.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.destination_header_background;
      RelativeLayout destinationHeaderBackground = rootView.findViewById(id);
      if (destinationHeaderBackground == null) {
        break missingId;
      }

      id = R.id.lblTitle;
      AppCompatTextView lblTitle = rootView.findViewById(id);
      if (lblTitle == null) {
        break missingId;
      }

      // The root is cast here, between lookups, so a root that is not a LinearLayout throws
      // ClassCastException after three lookups have passed and before main_layout is checked.
      LinearLayout llRecentMain = (LinearLayout) rootView;

      id = R.id.main_layout;
      FrameLayout mainLayout = rootView.findViewById(id);
      if (mainLayout == null) {
        break missingId;
      }

      // Last check. Reaching the constructor therefore means all five children and the root are
      // non-null.
      id = R.id.rvRecentSearchList;
      RecyclerView rvRecentSearchList = rootView.findViewById(id);
      if (rvRecentSearchList == null) {
        break missingId;
      }

      return new RecentSearchActivityBinding((LinearLayout) rootView, closeButton,
          destinationHeaderBackground, lblTitle, llRecentMain, mainLayout, rvRecentSearchList);
    }
    // getResourceName turns the integer id into a readable package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
