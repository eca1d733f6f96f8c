/*
 * Gives typed access to the views of the activity_calendar layout. inflate builds the layout
 * without attaching it, adds it to the parent itself when asked, and then calls bind. bind looks
 * up each required view by id and wraps the two included layouts in their own binding objects. If
 * any lookup finds nothing, bind throws naming that id, so a binding that is returned never holds
 * a null view.
 */
package com.callarix.smart_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.callarix.jet2flightshybrid.widget.Jet2TextView;
import com.callarix.smart_search.R;
import com.kizitonwose.calendarview.CalendarView;

public final class ActivityCalendarBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot; it is the top element of the layout, cast to
     * LinearLayout in bind.
     */
    @NonNull private final LinearLayout rootView;

    @NonNull public final CalendarView calendarView;

    @NonNull public final ImageView closeButton;

    @NonNull public final RelativeLayout displayMessageContainer;

    @NonNull public final RelativeLayout footer;

    @NonNull public final RelativeLayout header;

    /**
     * Holds the binding of the included busy dialog layout rather than its raw view, so the
     * children of that layout are reached through this object.
     */
    @NonNull public final BusyDialogBinding jet2BusyDialog;

    @NonNull public final AppCompatTextView lblTitle;

    @NonNull public final CalendarDayLegendBinding legendLayout;

    @NonNull public final Jet2TextView sameTravelMsgText;

    private ActivityCalendarBinding(@NonNull LinearLayout rootView,
            @NonNull CalendarView calendarView, @NonNull ImageView closeButton,
            @NonNull RelativeLayout displayMessageContainer, @NonNull RelativeLayout footer,
            @NonNull RelativeLayout header, @NonNull BusyDialogBinding jet2BusyDialog,
            @NonNull AppCompatTextView lblTitle, @NonNull CalendarDayLegendBinding legendLayout,
            @NonNull Jet2TextView sameTravelMsgText) {
        this.rootView = rootView;
        this.calendarView = calendarView;
        this.closeButton = closeButton;
        this.displayMessageContainer = displayMessageContainer;
        this.footer = footer;
        this.header = header;
        this.jet2BusyDialog = jet2BusyDialog;
        this.lblTitle = lblTitle;
        this.legendLayout = legendLayout;
        this.sameTravelMsgText = sameTravelMsgText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCalendarBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent nothing is attached, and no parent is available to give the root its
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCalendarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is always false, so the inflater returns the new root itself and
        // attaching is done afterwards with addView; when attachToParent is true, parent must be
        // non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_calendar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCalendarBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its id still in 'id'.
        int id;
        missingId: {
            id = R.id.calendar_view;
            CalendarView calendarView = rootView.findViewById(id);
            if (calendarView == null) {
                break missingId;
            }

            id = R.id.close_button;
            ImageView closeButton = rootView.findViewById(id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.displayMessageContainer;
            RelativeLayout displayMessageContainer = rootView.findViewById(id);
            if (displayMessageContainer == null) {
                break missingId;
            }

            id = R.id.footer;
            RelativeLayout footer = rootView.findViewById(id);
            if (footer == null) {
                break missingId;
            }

            id = R.id.header;
            RelativeLayout header = rootView.findViewById(id);
            if (header == null) {
                break missingId;
            }

            id = R.id.jet2BusyDialog;
            View jet2BusyDialog = rootView.findViewById(id);
            if (jet2BusyDialog == null) {
                break missingId;
            }
            // The included layout is bound as soon as its root is found, before any of the later
            // lookups run.
            BusyDialogBinding binding_jet2BusyDialog = BusyDialogBinding.bind(jet2BusyDialog);

            id = R.id.lblTitle;
            AppCompatTextView lblTitle = rootView.findViewById(id);
            if (lblTitle == null) {
                break missingId;
            }

            id = R.id.legendLayout;
            View legendLayout = rootView.findViewById(id);
            if (legendLayout == null) {
                break missingId;
            }
            // The legend's included layout is wrapped the same way, so callers reach its children
            // through CalendarDayLegendBinding.
            CalendarDayLegendBinding binding_legendLayout = CalendarDayLegendBinding.bind(legendLayout);

            id = R.id.sameTravelMsgText;
            Jet2TextView sameTravelMsgText = rootView.findViewById(id);
            if (sameTravelMsgText == null) {
                break missingId;
            }

            // The cast runs only after every lookup has succeeded; a layout whose top element is
            // not a LinearLayout throws ClassCastException here instead of the missing-view error.
            return new ActivityCalendarBinding((LinearLayout) rootView, calendarView, closeButton,
                    displayMessageContainer, footer, header, binding_jet2BusyDialog, lblTitle,
                    binding_legendLayout, sameTravelMsgText);
        }
        // If, say, the footer lookup fails, id still holds R.id.footer when the block is left, and
        // getResourceName turns it into the full package:type/entry name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
