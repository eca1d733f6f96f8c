/*
 * Holds typed references to the nineteen child views of the fragment_search layout under a
 * FrameLayout root: panels for dates, route and guests, their error rows, the journey-type radio
 * controls, the search button with its progress indicator, and recent-search controls. Both
 * inflate methods inflate the layout detached and then pass it to bind, and bind also works on an
 * existing tree. bind resolves the ids in alphabetical id order and stops at the first missing
 * one, throwing a NullPointerException that names it. The binding is constructed only when all
 * nineteen resolve.
 */
package com.callarix.smart_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;

import com.callarix.jet2flightshybrid.widget.Jet2TextView;
import com.callarix.jet2flightshybrid.widget.PulseProgressIndicator;
import com.callarix.smart_search.R;
import com.callarix.smart_search.ui.widget.SmartSearchDateView;
import com.callarix.smart_search.ui.widget.SmartSearchFromToView;
import com.callarix.smart_search.ui.widget.SmartSearchReturnView;

public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backgroundImageView;

  @NonNull
  public final LinearLayout btRecentSearch;

  @NonNull
  public final SmartSearchDateView departDatePanel;

  @NonNull
  public final LinearLayout departError;

  @NonNull
  public final PulseProgressIndicator findButtonProgressBar;

  @NonNull
  public final LinearLayout fromError;

  @NonNull
  public final SmartSearchFromToView fromPanel;

  /**
   * guestsPanel has the same SmartSearchFromToView type as fromPanel and toPanel, so code written
   * for that type can act on any of the three.
   */
  @NonNull
  public final SmartSearchFromToView guestsPanel;

  @NonNull
  public final LinearLayout llLeavingNight;

  @NonNull
  public final RadioGroup radioGroupJourneyType;

  /**
   * radioOneWay and radioReturn are held apart from radioGroupJourneyType, so callers can set or
   * read either button directly as well as through the group.
   */
  @NonNull
  public final AppCompatRadioButton radioOneWay;

  @NonNull
  public final AppCompatRadioButton radioReturn;

  @NonNull
  public final Jet2TextView recentSearchesLabel;

  @NonNull
  public final SmartSearchReturnView returnDatePanel;

  @NonNull
  public final LinearLayout returnError;

  @NonNull
  public final Button searchPanelButton;

  @NonNull
  public final FrameLayout searchPanelButtonHolder;

  @NonNull
  public final LinearLayout toError;

  @NonNull
  public final SmartSearchFromToView toPanel;

  /**
   * Private, with one parameter per field in the same order as the assignments, and only bind
   * calls it. Adding a view therefore means changing the fields, this signature, bind's lookups
   * and its final call together.
   */
  private FragmentSearchBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView backgroundImageView, @NonNull LinearLayout btRecentSearch,
      @NonNull SmartSearchDateView departDatePanel, @NonNull LinearLayout departError,
      @NonNull PulseProgressIndicator findButtonProgressBar, @NonNull LinearLayout fromError,
      @NonNull SmartSearchFromToView fromPanel, @NonNull SmartSearchFromToView guestsPanel,
      @NonNull LinearLayout llLeavingNight, @NonNull RadioGroup radioGroupJourneyType,
      @NonNull AppCompatRadioButton radioOneWay, @NonNull AppCompatRadioButton radioReturn,
      @NonNull Jet2TextView recentSearchesLabel, @NonNull SmartSearchReturnView returnDatePanel,
      @NonNull LinearLayout returnError, @NonNull Button searchPanelButton,
      @NonNull FrameLayout searchPanelButtonHolder, @NonNull LinearLayout toError,
      @NonNull SmartSearchFromToView toPanel) {
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.btRecentSearch = btRecentSearch;
    this.departDatePanel = departDatePanel;
    this.departError = departError;
    this.findButtonProgressBar = findButtonProgressBar;
    this.fromError = fromError;
    this.fromPanel = fromPanel;
    this.guestsPanel = guestsPanel;
    this.llLeavingNight = llLeavingNight;
    this.radioGroupJourneyType = radioGroupJourneyType;
    this.radioOneWay = radioOneWay;
    this.radioReturn = radioReturn;
    this.recentSearchesLabel = recentSearchesLabel;
    this.returnDatePanel = returnDatePanel;
    this.returnError = returnError;
    this.searchPanelButton = searchPanelButton;
    this.searchPanelButtonHolder = searchPanelButtonHolder;
    this.toError = toError;
    this.toPanel = toPanel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false), so the root gets no parent layout params.
   */
  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true needs a non-null parent, because the root is added with
   * parent.addView after being inflated with attach set to false.
   */
  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // With nineteen lookups, the order matters for diagnosis, because when several ids are absent
    // only the earliest in this sequence is reported. For example, a layout missing both
    // from_error and to_panel reports from_error.
    missingId: {
      id = R.id.backgroundImageView;
      ImageView backgroundImageView = rootView.findViewById(id);
      if (backgroundImageView == null) {
        break missingId;
      }

      id = R.id.bt_recent_search;
      LinearLayout btRecentSearch = rootView.findViewById(id);
      if (btRecentSearch == null) {
        break missingId;
      }

      id = R.id.depart_date_panel;
      SmartSearchDateView departDatePanel = rootView.findViewById(id);
      if (departDatePanel == null) {
        break missingId;
      }

      id = R.id.depart_error;
      LinearLayout departError = rootView.findViewById(id);
      if (departError == null) {
        break missingId;
      }

      id = R.id.find_button_progress_bar;
      PulseProgressIndicator findButtonProgressBar = rootView.findViewById(id);
      if (findButtonProgressBar == null) {
        break missingId;
      }

      id = R.id.from_error;
      LinearLayout fromError = rootView.findViewById(id);
      if (fromError == null) {
        break missingId;
      }

      id = R.id.from_panel;
      SmartSearchFromToView fromPanel = rootView.findViewById(id);
      if (fromPanel == null) {
        break missingId;
      }

      id = R.id.guests_panel;
      SmartSearchFromToView guestsPanel = rootView.findViewById(id);
      if (guestsPanel == null) {
        break missingId;
      }

      id = R.id.ll_leaving_night;
      LinearLayout llLeavingNight = rootView.findViewById(id);
      if (llLeavingNight == null) {
        break missingId;
      }

      id = R.id.radio_group_journey_type;
      RadioGroup radioGroupJourneyType = rootView.findViewById(id);
      if (radioGroupJourneyType == null) {
        break missingId;
      }

      id = R.id.radio_one_way;
      AppCompatRadioButton radioOneWay = rootView.findViewById(id);
      if (radioOneWay == null) {
        break missingId;
      }

      id = R.id.radio_return;
      AppCompatRadioButton radioReturn = rootView.findViewById(id);
      if (radioReturn == null) {
        break missingId;
      }

      id = R.id.recent_searches_label;
      Jet2TextView recentSearchesLabel = rootView.findViewById(id);
      if (recentSearchesLabel == null) {
        break missingId;
      }

      id = R.id.return_date_panel;
      SmartSearchReturnView returnDatePanel = rootView.findViewById(id);
      if (returnDatePanel == null) {
        break missingId;
      }

      id = R.id.return_error;
      LinearLayout returnError = rootView.findViewById(id);
      if (returnError == null) {
        break missingId;
      }

      id = R.id.search_panel_button;
      Button searchPanelButton = rootView.findViewById(id);
      if (searchPanelButton == null) {
        break missingId;
      }

      // search_panel_button and search_panel_button_holder are separate ids of different types, a
      // Button and a FrameLayout, so each is checked on its own.
      id = R.id.search_panel_button_holder;
      FrameLayout searchPanelButtonHolder = rootView.findViewById(id);
      if (searchPanelButtonHolder == null) {
        break missingId;
      }

      id = R.id.to_error;
      LinearLayout toError = rootView.findViewById(id);
      if (toError == null) {
        break missingId;
      }

      id = R.id.to_panel;
      SmartSearchFromToView toPanel = rootView.findViewById(id);
      if (toPanel == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new FragmentSearchBinding((FrameLayout) rootView, backgroundImageView, btRecentSearch,
          departDatePanel, departError, findButtonProgressBar, fromError, fromPanel, guestsPanel,
          llLeavingNight, radioGroupJourneyType, radioOneWay, radioReturn, recentSearchesLabel,
          returnDatePanel, returnError, searchPanelButton, searchPanelButtonHolder, toError,
          toPanel);
    }
    // getResourceName runs only on the failure path. It turns the numeric id into its
    // package:type/entry name for the message, and throws Resources.NotFoundException itself if
    // the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
