/*
 * Shows an alert that says a phone number cannot be called, with a single OK button. showDialog
 * stores the number in the arguments and onCreateDialog reads it back, so instances must be
 * created through showDialog; creating one directly leaves getArguments null.
 */
package com.callarix.jet2flightshybrid.UI.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.callarix.jet2flightshybrid.R;

public class CallNotAvailableDialogFragment extends DialogFragment {
    private static final String TAG = "CallNotAvailableDialogFragment";
    private static final String ARG_TELEPHONE_NUMBER = "telephone_number";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String telephoneNumber = getArguments().getString(ARG_TELEPHONE_NUMBER);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The number fills the format placeholder in the no-telephony string resource.
        builder.setMessage(getString(R.string.no_telephony_message, telephoneNumber))
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Dismissing while allowing state loss avoids an exception if the host
                        // state has already been saved.
                        dismissAllowingStateLoss();
                    }
                });
        return builder.create();
    }

    public static void showDialog(FragmentManager manager, String telephoneNumber) {
        Bundle args = new Bundle();
        args.putString(ARG_TELEPHONE_NUMBER, telephoneNumber);
        DialogFragment dialogFragment = new CallNotAvailableDialogFragment();
        dialogFragment.setArguments(args);
        try {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            // The tag joins TAG and the number, so dialogs for different numbers get separate
            // tags. The transaction goes on the back stack, so pressing back removes the dialog.
            fragmentTransaction.add(dialogFragment, TAG + telephoneNumber).addToBackStack(null);
            // Committing this way does not throw when state has been saved; an
            // IllegalStateException from the transaction is logged, and the dialog is not shown.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
        }
    }
}
