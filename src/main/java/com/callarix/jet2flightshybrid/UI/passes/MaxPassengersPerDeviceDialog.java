/*
 * Bottom sheet that tells the user the per-device passenger limit for boarding passes. The limit
 * from Constants is formatted into both the title and the first line of text, and the OK button
 * dismisses the sheet. Like the download dialog, it forces the sheet to expand fully when shown.
 */
package com.callarix.jet2flightshybrid.UI.passes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.callarix.jet2flightshybrid.Constants;
import com.callarix.jet2flightshybrid.R;

public class MaxPassengersPerDeviceDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the Material sheet container to expanded once the dialog is shown.
        getDialog().setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        return inflater.inflate(R.layout.fragment_dialog_max_passengers, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The same constant fills both format strings, so the title and the text always show the
        // same number.
        int maxPassengersPerDevice = Constants.MAXIMUM_PASSENGERS_FOR_BOARDING_PASS;

        TextView titleTextView = view.findViewById(R.id.max_passengers_title);
        titleTextView.setText(getString(R.string.large_passenger_boarding_pass, maxPassengersPerDevice));

        TextView firstLine = view.findViewById(R.id.max_passengers_firstline);
        firstLine.setText(getString(R.string.max_passengers_dialog_text1, maxPassengersPerDevice));

        view.findViewById(R.id.max_passengers_ok).setOnClickListener(this);
    }


    /**
     * Only the OK button is registered with this listener, so every click it receives dismisses
     * the sheet.
     */
    @Override
    public void onClick(View view) {
        dismiss();
    }
}
