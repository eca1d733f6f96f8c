/*
 * Gives typed access to the views of the activity_destination layout. inflate builds the layout
 * detached, optionally adds it to the parent, and passes the root to bind. bind looks up each
 * required view by id in a fixed order and throws on the first one that is missing, naming it. The
 * footer's included layout is wrapped in FooterSmartSearchBinding, and mainLayout is the root
 * itself rather than a child found by id, so it and getRoot return the same view.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.callarix.jet2flightshybrid.widget.Jet2TextView;
import com.callarix.smart_search.R;

public final class ActivityDestinationBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    @NonNull public final ImageView closeButton;

    @NonNull public final RecyclerView countryList;

    @NonNull public final RelativeLayout destinationHeaderBackground;

    /**
     * Holds the included footer's binding, so callers reach the footer's own children through it
     * rather than through this class.
     */
    @NonNull public final FooterSmartSearchBinding footerLayout;

    @NonNull public final ImageView imgClear;

    @NonNull public final Jet2TextView lblQueryInfo;

    @NonNull public final AppCompatTextView lblTitle;

    /**
     * Refers to the same object as rootView; bind takes it from the root by a cast instead of a
     * lookup.
     */
    @NonNull public final LinearLayout mainLayout;

    @NonNull public final RelativeLayout relBottom;

    @NonNull public final RecyclerView rvAllDestinationFilter;

    @NonNull public final TextInputLayout textInputTypeFilter;

    @NonNull public final TextInputEditText txtSearch;

    private ActivityDestinationBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView closeButton, @NonNull RecyclerView countryList,
            @NonNull RelativeLayout destinationHeaderBackground,
            @NonNull FooterSmartSearchBinding footerLayout, @NonNull ImageView imgClear,
            @NonNull Jet2TextView lblQueryInfo, @NonNull AppCompatTextView lblTitle,
            @NonNull LinearLayout mainLayout, @NonNull RelativeLayout relBottom,
            @NonNull RecyclerView rvAllDestinationFilter,
            @NonNull TextInputLayout textInputTypeFilter, @NonNull TextInputEditText txtSearch) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.countryList = countryList;
        this.destinationHeaderBackground = destinationHeaderBackground;
        this.footerLayout = footerLayout;
        this.imgClear = imgClear;
        this.lblQueryInfo = lblQueryInfo;
        this.lblTitle = lblTitle;
        this.mainLayout = mainLayout;
        this.relBottom = relBottom;
        this.rvAllDestinationFilter = rvAllDestinationFilter;
        this.textInputTypeFilter = textInputTypeFilter;
        this.txtSearch = txtSearch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDestinationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDestinationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is never passed to the inflater, so the root comes back unattached and is
        // added to the parent only below, which must then be non-null.
        View root = inflater.inflate(R.layout.activity_destination, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDestinationBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its id still in 'id'.
        int id;
        // The lookups run in this order, and the first one that returns null ends the block with
        // its id left in id.
        missingId: {
            id = R.id.close_button;
            ImageView closeButton = rootView.findViewById(id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.country_list;
            RecyclerView countryList = rootView.findViewById(id);
            if (countryList == null) {
                break missingId;
            }

            id = R.id.destination_header_background;
            RelativeLayout destinationHeaderBackground = rootView.findViewById(id);
            if (destinationHeaderBackground == null) {
                break missingId;
            }

            id = R.id.footer_layout;
            View footerLayout = rootView.findViewById(id);
            if (footerLayout == null) {
                break missingId;
            }
            // The included footer is bound as soon as its root is found, before the later lookups
            // run.
            FooterSmartSearchBinding binding_footerLayout = FooterSmartSearchBinding.bind(footerLayout);

            id = R.id.imgClear;
            ImageView imgClear = rootView.findViewById(id);
            if (imgClear == null) {
                break missingId;
            }

            id = R.id.lblQueryInfo;
            Jet2TextView lblQueryInfo = rootView.findViewById(id);
            if (lblQueryInfo == null) {
                break missingId;
            }

            id = R.id.lblTitle;
            AppCompatTextView lblTitle = rootView.findViewById(id);
            if (lblTitle == null) {
                break missingId;
            }

            // This cast has no null check and no lookup; it throws ClassCastException if the top
            // element is not a LinearLayout, and it does so before the remaining views are
            // checked.
            LinearLayout mainLayout = (LinearLayout) rootView;

            id = R.id.relBottom;
            RelativeLayout relBottom = rootView.findViewById(id);
            if (relBottom == null) {
                break missingId;
            }

            id = R.id.rvAllDestinationFilter;
            RecyclerView rvAllDestinationFilter = rootView.findViewById(id);
            if (rvAllDestinationFilter == null) {
                break missingId;
            }

            id = R.id.textInputTypeFilter;
            TextInputLayout textInputTypeFilter = rootView.findViewById(id);
            if (textInputTypeFilter == null) {
                break missingId;
            }

            id = R.id.txtSearch;
            TextInputEditText txtSearch = rootView.findViewById(id);
            if (txtSearch == null) {
                break missingId;
            }

            // The same root object is passed twice, once as the private root and once as
            // mainLayout.
            return new ActivityDestinationBinding((LinearLayout) rootView, closeButton, countryList,
                    destinationHeaderBackground, binding_footerLayout, imgClear, lblQueryInfo,
                    lblTitle, mainLayout, relBottom, rvAllDestinationFilter, textInputTypeFilter,
                    txtSearch);
        }
        // If, for example, txtSearch is missing, id still holds R.id.txtSearch here, and
        // getResourceName turns it into its full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
