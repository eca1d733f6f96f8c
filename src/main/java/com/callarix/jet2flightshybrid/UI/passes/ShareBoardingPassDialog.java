/*
 * Bottom-sheet dialog that sends a boarding-pass share message to another app. Callers build its
 * arguments with getBundle. onViewCreated reads the booking reference and surname back under the
 * same keys. The send button turns those values into a plain-text ACTION_SEND intent. The sheet is
 * forced fully expanded when shown, and each button ends by dismissing it.
 */
package com.callarix.jet2flightshybrid.UI.passes;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dynatrace.android.callback.Callback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.callarix.jet2flightshybrid.R;

public class ShareBoardingPassDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Argument keys shared by getBundle, which writes them, and onViewCreated, which reads them;
     * renaming only one side leaves the fields null.
     */
    private static final String BOOK_REF = "booking_ref";
    private static final String SURNAME = "surname";

    private String bookingRef;
    private String surname;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Expanding in the show listener makes the sheet open at full height rather than in its
        // default collapsed peek state.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;

                View bottomSheet = d.findViewById(com.callarix.jet2flightshybrid.R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);

            }
        });
        // Resize mode lets the window shrink around the on-screen keyboard instead of being
        // covered by it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return inflater.inflate(R.layout.fragment_dialog_share_boarding_pass, container);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.share_boarding_dismiss).setOnClickListener(this);
        view.findViewById(R.id.share_boarding_send).setOnClickListener(this);

        // These values are only used when send is clicked, so they only need to be read once the
        // view exists.
        bookingRef = getArguments().getString(BOOK_REF);
        surname = getArguments().getString(SURNAME);
    }

    @Override
    public void onClick(View v) {
        // Enter and exit callbacks bracket the click, and the finally block makes the exit call
        // happen even if a handler throws.
        Callback.onClick_ENTER(v);
        try {
            switch (v.getId()) {
                case R.id.share_boarding_dismiss:
                    dismiss();
                    break;
                case R.id.share_boarding_send:
                    sendShareRequest();
                    break;
            }
        } finally {
            Callback.onClick_EXIT();
        }
    }

    private void sendShareRequest() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The message template takes the booking reference, the surname and a fixed link as
        // positional format arguments, in that order.
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_boarding_message, bookingRef, surname, "https://links.example/boarding"));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_boarding_send_to_mobile_subject));
        shareIntent.setType("text/plain");

        startActivity(shareIntent);
        // Dismissing right after handing the intent to the system means the sheet is not left open
        // when the user comes back.
        dismiss();
    }

    /**
     * Builds the arguments that onViewCreated expects; it must be passed to setArguments before
     * showing, or getArguments returns null there.
     */
    public static Bundle getBundle(String bookingReference, String surname) {
        Bundle bundle = new Bundle();
        bundle.putString(BOOK_REF, bookingReference);
        bundle.putString(SURNAME, surname);
        return bundle;
    }
}
