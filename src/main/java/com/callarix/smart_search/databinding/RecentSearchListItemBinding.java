/*
 * Wraps one inflated recent-search list item layout and exposes its child views as typed, non-null
 * fields, so callers skip repeated lookups. Either inflate method inflates the layout resource and
 * hands the root to bind. bind finds every required child by ID, checks each for null and passes
 * them all to the private constructor. Once bind returns, every field refers to a view inside the
 * same tree that getRoot returns, and none of the fields can be reassigned. A layout that lacks
 * any listed ID makes bind throw rather than return a partly filled object.
 */
package com.callarix.smart_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.callarix.jet2flightshybrid.widget.Jet2TextView;
import com.callarix.jet2flightshybrid.widget.PulseProgressIndicator;
import com.callarix.smart_search.R;

public final class RecentSearchListItemBinding implements ViewBinding {
  /**
   * Root of the bound layout; bind casts the view it is given to ConstraintLayout only after all
   * lookups succeed, so a layout with a different top view fails with ClassCastException at that
   * point.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnFindFlights;

  @NonNull
  public final PulseProgressIndicator findButtonProgressBar;

  @NonNull
  public final FrameLayout fmSearchPanelLayout;

  @NonNull
  public final AppCompatImageView imgClose;

  @NonNull
  public final ImageView imgFromDown;

  @NonNull
  public final ImageView imgToDown;

  @NonNull
  public final TableLayout tlContent;

  @NonNull
  public final TableRow trFromMore;

  @NonNull
  public final TableRow trReturnDate;

  @NonNull
  public final TableRow trToMore;

  @NonNull
  public final Jet2TextView tvDepartDate;

  @NonNull
  public final Jet2TextView tvEditSearch;

  @NonNull
  public final Jet2TextView tvExpiredLabel;

  @NonNull
  public final Jet2TextView tvFromDetails;

  @NonNull
  public final Jet2TextView tvFromExtra;

  @NonNull
  public final Jet2TextView tvOrEditSearch;

  @NonNull
  public final Jet2TextView tvPassengersCount;

  @NonNull
  public final Jet2TextView tvReturnDate;

  @NonNull
  public final Jet2TextView tvTimeAgo;

  @NonNull
  public final Jet2TextView tvToDetails;

  @NonNull
  public final Jet2TextView tvToExtra;

  /**
   * Private so instances only come from bind, which has already checked every argument for null;
   * the constructor itself only stores them.
   */
  private RecentSearchListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnFindFlights, @NonNull PulseProgressIndicator findButtonProgressBar,
      @NonNull FrameLayout fmSearchPanelLayout, @NonNull AppCompatImageView imgClose,
      @NonNull ImageView imgFromDown, @NonNull ImageView imgToDown, @NonNull TableLayout tlContent,
      @NonNull TableRow trFromMore, @NonNull TableRow trReturnDate, @NonNull TableRow trToMore,
      @NonNull Jet2TextView tvDepartDate, @NonNull Jet2TextView tvEditSearch,
      @NonNull Jet2TextView tvExpiredLabel, @NonNull Jet2TextView tvFromDetails,
      @NonNull Jet2TextView tvFromExtra, @NonNull Jet2TextView tvOrEditSearch,
      @NonNull Jet2TextView tvPassengersCount, @NonNull Jet2TextView tvReturnDate,
      @NonNull Jet2TextView tvTimeAgo, @NonNull Jet2TextView tvToDetails,
      @NonNull Jet2TextView tvToExtra) {
    this.rootView = rootView;
    this.btnFindFlights = btnFindFlights;
    this.findButtonProgressBar = findButtonProgressBar;
    this.fmSearchPanelLayout = fmSearchPanelLayout;
    this.imgClose = imgClose;
    this.imgFromDown = imgFromDown;
    this.imgToDown = imgToDown;
    this.tlContent = tlContent;
    this.trFromMore = trFromMore;
    this.trReturnDate = trReturnDate;
    this.trToMore = trToMore;
    this.tvDepartDate = tvDepartDate;
    this.tvEditSearch = tvEditSearch;
    this.tvExpiredLabel = tvExpiredLabel;
    this.tvFromDetails = tvFromDetails;
    this.tvFromExtra = tvFromExtra;
    this.tvOrEditSearch = tvOrEditSearch;
    this.tvPassengersCount = tvPassengersCount;
    this.tvReturnDate = tvReturnDate;
    this.tvTimeAgo = tvTimeAgo;
    this.tvToDetails = tvToDetails;
    this.tvToExtra = tvToExtra;
  }

  /**
   * Returns the same root view that was passed to bind, never null; this is the view to place on
   * screen.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater ignores the root's layout_* attributes, so the returned root
   * has no parent-derived layout params until the caller attaches it somewhere.
   */
  @NonNull
  public static RecentSearchListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentSearchListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attaching off, even when a parent is given: the parent still supplies
    // layout params for the root, and attaching is done by hand below so that the item root, not
    // the parent, goes on to bind.
    View root = inflater.inflate(R.layout.recent_search_list_item, parent, false);
    // parent must be non-null when attachToParent is true, since it is dereferenced here; the view
    // is added before bind runs, so it stays in the parent even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches the whole subtree, so views nested inside the table layout and its rows
   * are found as well as direct children of the root.
   */
  @NonNull
  public static RecentSearchListItemBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one is reported by its ID.
    int id;
    // Each failed check breaks out of this labeled block with id still holding the ID just tried;
    // only the return at the end of the block skips the throw below. The lookup order fixes which
    // ID is reported: if both tvTimeAgo and tvToExtra were missing, the error names tvTimeAgo
    // because it is checked first.
    missingId: {
      id = R.id.btnFindFlights;
      Button btnFindFlights = rootView.findViewById(id);
      if (btnFindFlights == null) {
        break missingId;
      }

      id = R.id.find_button_progress_bar;
      PulseProgressIndicator findButtonProgressBar = rootView.findViewById(id);
      if (findButtonProgressBar == null) {
        break missingId;
      }

      id = R.id.fmSearchPanelLayout;
      FrameLayout fmSearchPanelLayout = rootView.findViewById(id);
      if (fmSearchPanelLayout == null) {
        break missingId;
      }

      id = R.id.imgClose;
      AppCompatImageView imgClose = rootView.findViewById(id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.imgFromDown;
      ImageView imgFromDown = rootView.findViewById(id);
      if (imgFromDown == null) {
        break missingId;
      }

      id = R.id.imgToDown;
      ImageView imgToDown = rootView.findViewById(id);
      if (imgToDown == null) {
        break missingId;
      }

      id = R.id.tlContent;
      TableLayout tlContent = rootView.findViewById(id);
      if (tlContent == null) {
        break missingId;
      }

      id = R.id.trFromMore;
      TableRow trFromMore = rootView.findViewById(id);
      if (trFromMore == null) {
        break missingId;
      }

      id = R.id.trReturnDate;
      TableRow trReturnDate = rootView.findViewById(id);
      if (trReturnDate == null) {
        break missingId;
      }

      id = R.id.trToMore;
      TableRow trToMore = rootView.findViewById(id);
      if (trToMore == null) {
        break missingId;
      }

      id = R.id.tvDepartDate;
      Jet2TextView tvDepartDate = rootView.findViewById(id);
      if (tvDepartDate == null) {
        break missingId;
      }

      id = R.id.tvEditSearch;
      Jet2TextView tvEditSearch = rootView.findViewById(id);
      if (tvEditSearch == null) {
        break missingId;
      }

      id = R.id.tvExpiredLabel;
      Jet2TextView tvExpiredLabel = rootView.findViewById(id);
      if (tvExpiredLabel == null) {
        break missingId;
      }

      id = R.id.tvFromDetails;
      Jet2TextView tvFromDetails = rootView.findViewById(id);
      if (tvFromDetails == null) {
        break missingId;
      }

      id = R.id.tvFromExtra;
      Jet2TextView tvFromExtra = rootView.findViewById(id);
      if (tvFromExtra == null) {
        break missingId;
      }

      id = R.id.tvOrEditSearch;
      Jet2TextView tvOrEditSearch = rootView.findViewById(id);
      if (tvOrEditSearch == null) {
        break missingId;
      }

      id = R.id.tvPassengersCount;
      Jet2TextView tvPassengersCount = rootView.findViewById(id);
      if (tvPassengersCount == null) {
        break missingId;
      }

      id = R.id.tvReturnDate;
      Jet2TextView tvReturnDate = rootView.findViewById(id);
      if (tvReturnDate == null) {
        break missingId;
      }

      id = R.id.tvTimeAgo;
      Jet2TextView tvTimeAgo = rootView.findViewById(id);
      if (tvTimeAgo == null) {
        break missingId;
      }

      id = R.id.tvToDetails;
      Jet2TextView tvToDetails = rootView.findViewById(id);
      if (tvToDetails == null) {
        break missingId;
      }

      id = R.id.tvToExtra;
      Jet2TextView tvToExtra = rootView.findViewById(id);
      if (tvToExtra == null) {
        break missingId;
      }

      // Reached only when all 21 lookups returned non-null views.
      return new RecentSearchListItemBinding((ConstraintLayout) rootView, btnFindFlights,
          findButtonProgressBar, fmSearchPanelLayout, imgClose, imgFromDown, imgToDown, tlContent,
          trFromMore, trReturnDate, trToMore, tvDepartDate, tvEditSearch, tvExpiredLabel,
          tvFromDetails, tvFromExtra, tvOrEditSearch, tvPassengersCount, tvReturnDate, tvTimeAgo,
          tvToDetails, tvToExtra);
    }
    // getResourceName turns the numeric ID into its full resource name of the form
    // package:id/name, so the message names the view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException, so a caller that catches that type also
    // catches a layout missing one of these views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
