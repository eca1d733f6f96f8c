/*
 * Gives typed access to the views of the activity_departure layout. inflate builds the layout
 * detached, adds it to the parent only when asked, and hands the root to bind. bind finds ten
 * views by id in a fixed order and throws on the first one that is absent, naming it. This layout
 * has no included layouts, so every field holds a plain view, and the root is cast to
 * ConstraintLayout.
 */
package com.callarix.smart_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.callarix.jet2flightshybrid.widget.PulseProgressIndicator;
import com.callarix.smart_search.R;

public final class ActivityDepartureBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind requires the layout's top element to be a ConstraintLayout.
     */
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final RelativeLayout busyIndicator;

    @NonNull public final ImageView closeButton;

    @NonNull public final RecyclerView destinationAirportList;

    @NonNull public final RelativeLayout header;

    @NonNull public final AppCompatTextView lblTitle;

    @NonNull public final PulseProgressIndicator pulseProgressBar;

    @NonNull public final AppCompatRadioButton radioByCountry;

    /**
     * The group and its two buttons are looked up separately, each from the root; bind checks that
     * each one exists but not that the buttons sit inside the group.
     */
    @NonNull public final RadioGroup radioGroupAirports;

    @NonNull public final AppCompatRadioButton radioUkAirports;

    @NonNull public final RelativeLayout relBottom;

    private ActivityDepartureBinding(@NonNull ConstraintLayout rootView,
            @NonNull RelativeLayout busyIndicator, @NonNull ImageView closeButton,
            @NonNull RecyclerView destinationAirportList, @NonNull RelativeLayout header,
            @NonNull AppCompatTextView lblTitle, @NonNull PulseProgressIndicator pulseProgressBar,
            @NonNull AppCompatRadioButton radioByCountry, @NonNull RadioGroup radioGroupAirports,
            @NonNull AppCompatRadioButton radioUkAirports, @NonNull RelativeLayout relBottom) {
        this.rootView = rootView;
        this.busyIndicator = busyIndicator;
        this.closeButton = closeButton;
        this.destinationAirportList = destinationAirportList;
        this.header = header;
        this.lblTitle = lblTitle;
        this.pulseProgressBar = pulseProgressBar;
        this.radioByCountry = radioByCountry;
        this.radioGroupAirports = radioGroupAirports;
        this.radioUkAirports = radioUkAirports;
        this.relBottom = relBottom;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDepartureBinding inflate(@NonNull LayoutInflater inflater) {
        // Produces a detached root: there is no parent, so nothing is attached and no parent
        // layout params are applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDepartureBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never told to attach, so it always returns the new root, which bind
        // needs; attaching with a null parent makes addView throw NullPointerException.
        View root = inflater.inflate(R.layout.activity_departure, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDepartureBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its id still in 'id'.
        int id;
        // The order of the lookups decides which id is reported when several views are missing,
        // because only the first one found absent is named.
        missingId: {
            id = R.id.busy_indicator;
            RelativeLayout busyIndicator = rootView.findViewById(id);
            if (busyIndicator == null) {
                break missingId;
            }

            id = R.id.close_button;
            ImageView closeButton = rootView.findViewById(id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.destination_airport_list;
            RecyclerView destinationAirportList = rootView.findViewById(id);
            if (destinationAirportList == null) {
                break missingId;
            }

            id = R.id.header;
            RelativeLayout header = rootView.findViewById(id);
            if (header == null) {
                break missingId;
            }

            id = R.id.lblTitle;
            AppCompatTextView lblTitle = rootView.findViewById(id);
            if (lblTitle == null) {
                break missingId;
            }

            id = R.id.pulse_progress_bar;
            PulseProgressIndicator pulseProgressBar = rootView.findViewById(id);
            if (pulseProgressBar == null) {
                break missingId;
            }

            id = R.id.radio_by_country;
            AppCompatRadioButton radioByCountry = rootView.findViewById(id);
            if (radioByCountry == null) {
                break missingId;
            }

            id = R.id.radio_group_airports;
            RadioGroup radioGroupAirports = rootView.findViewById(id);
            if (radioGroupAirports == null) {
                break missingId;
            }

            id = R.id.radio_uk_airports;
            AppCompatRadioButton radioUkAirports = rootView.findViewById(id);
            if (radioUkAirports == null) {
                break missingId;
            }

            id = R.id.relBottom;
            RelativeLayout relBottom = rootView.findViewById(id);
            if (relBottom == null) {
                break missingId;
            }

            // All ten lookups have succeeded by this point; a top element of another type fails
            // the ConstraintLayout cast with ClassCastException rather than with the missing-view
            // error.
            return new ActivityDepartureBinding((ConstraintLayout) rootView, busyIndicator,
                    closeButton, destinationAirportList, header, lblTitle, pulseProgressBar,
                    radioByCountry, radioGroupAirports, radioUkAirports, relBottom);
        }
        // For example, if the radio group is absent, id still equals R.id.radio_group_airports
        // when the block is left, and getResourceName gives its full package:type/entry name for
        // the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
