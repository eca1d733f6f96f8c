/*
 * Shows an error alert with an OK button and reports the press back to a caller. showDialog packs
 * an error code and a message into the arguments and can name a target fragment. When OK is
 * pressed the dialog is dismissed and the result goes to that target through onActivityResult;
 * without a target it goes to the hosting activity, if that activity implements
 * ErrorDialogListener. onStart makes links in the HTML text respond to taps.
 */
package com.callarix.jet2flightshybrid.UI.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.callarix.jet2flightshybrid.R;

public class ErrorDialogFragment extends DialogFragment {
    private static final String TAG = ErrorDialogFragment.class.getSimpleName();
    private static final String ARGUMENT_MESSAGE = ErrorDialogFragment.class.getSimpleName() + ".ARGUMENT_MESSAGE_RES_ID";
    private static final String ARGUMENT_ERROR_CODE = ErrorDialogFragment.class.getSimpleName() + ".ARGUMENT_MESSAGE_ERROR_CODE";

    public interface ErrorDialogListener {
        void onErrorDialogCancelled();
    }

    /**
     * Set in onAttach only when the host context implements ErrorDialogListener; otherwise it
     * stays null.
     */
    private ErrorDialogListener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = getArguments().getString(ARGUMENT_MESSAGE);
        int errorCode = getArguments().getInt(ARGUMENT_ERROR_CODE);

        // The text shown comes from the no-network string resource for every error code, because
        // errorCode 1 picks the same resource as the default.
        String default_message = getString(R.string.no_network_error_message);
        String custom_message = default_message;
        if (errorCode == 1) {
            custom_message = getString(R.string.no_network_error_message);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(Html.fromHtml(custom_message))
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog is dismissed first and then reported. A target takes
                        // precedence, so a listener activity is not called when a target is set.
                        // Result code 0 equals Activity.RESULT_CANCELED, and the intent is null.
                        dismiss();
                        Fragment target = getTargetFragment();
                        if (target != null) {
                            target.onActivityResult(getTargetRequestCode(), 0, null);
                        } else if (mListener != null) {
                            mListener.onErrorDialogCancelled();
                        }
                    }
                });
        return builder.create();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();

        // android.R.id.message is the TextView AlertDialog uses for its message; setting
        // LinkMovementMethod here, once the dialog exists, makes links in the HTML respond to
        // taps.
        TextView messageView = (TextView) getDialog().findViewById(android.R.id.message);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void showDialog(FragmentManager manager, int errorCode, String message) {
        // Passes no target and request code -1, so the result reaches only a host that implements
        // ErrorDialogListener.
        showDialog(manager, errorCode, message, null, -1);
    }

    public static void showDialog(FragmentManager manager, int errorCode, String message, Fragment target, int targetRequestCode) {
        Bundle args = new Bundle();
        args.putString(ARGUMENT_MESSAGE, message);
        args.putInt(ARGUMENT_ERROR_CODE, errorCode);
        DialogFragment dialogFragment = new ErrorDialogFragment();
        dialogFragment.setArguments(args);
        if (target != null) {
            dialogFragment.setTargetFragment(target, targetRequestCode);
        }

        try {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            // The tag is TAG followed by the message text. The transaction goes on the back stack
            // and is committed allowing state loss, and an IllegalStateException is logged with no
            // dialog shown.
            fragmentTransaction.add(dialogFragment, TAG + message).addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface is not an error; the listener simply
            // stays null.
            mListener = (ErrorDialogListener) context;
        } catch (ClassCastException e) {
            //Do Nothing
        }
    }
}
