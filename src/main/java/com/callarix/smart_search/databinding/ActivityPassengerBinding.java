/*
 * Binds the activity_passenger layout while keeping no child views, only the root as a
 * ConstraintLayout. inflate builds the layout detached, adds it to the parent when asked, then
 * passes the root to bind, which checks it and casts it.
 */
package com.callarix.smart_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.callarix.smart_search.R;

public final class ActivityPassengerBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;

    private ActivityPassengerBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPassengerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPassengerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_passenger, parent, false);
        // The inflater never attaches the root itself, so when attachToParent is true the parent
        // must be non-null or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPassengerBinding bind(@NonNull View rootView) {
        // With no child lookups to fail, this check and the cast below are the only validation: a
        // null root throws with the message "rootView", and a non-null root of another type throws
        // ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ActivityPassengerBinding((ConstraintLayout) rootView);
    }
}
