/*
 * Binds one destination row layout that holds a checkbox, a label, a divider and a nested
 * RecyclerView. inflate inflates the layout and passes its root to bind. bind looks up five
 * children by ID in a fixed order and stops at the first missing one with a NullPointerException
 * naming it. On success every field refers into the same view tree, and getRoot returns the top
 * RelativeLayout.
 */
package com.callarix.smart_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.callarix.jet2flightshybrid.widget.CheckBoxTriStates;
import com.callarix.jet2flightshybrid.widget.Jet2TextView;
import com.callarix.smart_search.R;

public final class RowSelectDestinationCheckedListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBoxTriStates checkboxDestination;

  /**
   * Typed as plain View, so the layout may use any view class for this ID; only its presence is
   * checked.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final Jet2TextView lblDestination;

  /**
   * Only the RecyclerView is bound here; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView regionRecycler;

  /**
   * Unlike the region row binding, which reuses its root as the background, this background layout
   * is found by its own ID.
   */
  @NonNull
  public final RelativeLayout relativeRowListBackground;

  private RowSelectDestinationCheckedListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBoxTriStates checkboxDestination, @NonNull View divider,
      @NonNull Jet2TextView lblDestination, @NonNull RecyclerView regionRecycler,
      @NonNull RelativeLayout relativeRowListBackground) {
    this.rootView = rootView;
    this.checkboxDestination = checkboxDestination;
    this.divider = divider;
    this.lblDestination = lblDestination;
    this.regionRecycler = regionRecycler;
    this.relativeRowListBackground = relativeRowListBackground;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSelectDestinationCheckedListItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSelectDestinationCheckedListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is off during inflation so the row root goes to bind; when attachToParent is true,
    // parent must be non-null and receives the root by the addView below.
    View root = inflater.inflate(R.layout.row_select_destination_checked_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSelectDestinationCheckedListItemBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.checkboxDestination;
      CheckBoxTriStates checkboxDestination = rootView.findViewById(id);
      if (checkboxDestination == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.lblDestination;
      Jet2TextView lblDestination = rootView.findViewById(id);
      if (lblDestination == null) {
        break missingId;
      }

      id = R.id.regionRecycler;
      RecyclerView regionRecycler = rootView.findViewById(id);
      if (regionRecycler == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout independently of this lookup, so a layout whose top
      // view is another type still fails after this check passes.
      id = R.id.relative_row_list_background;
      RelativeLayout relativeRowListBackground = rootView.findViewById(id);
      if (relativeRowListBackground == null) {
        break missingId;
      }

      return new RowSelectDestinationCheckedListItemBinding((RelativeLayout) rootView,
          checkboxDestination, divider, lblDestination, regionRecycler, relativeRowListBackground);
    }
    // id is left over from the failed lookup. For example, if regionRecycler is absent, the checks
    // for checkboxDestination, divider and lblDestination pass and the message names
    // regionRecycler's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
