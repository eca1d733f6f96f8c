/*
 * Shows a non-cancellable alert saying the device is offline or the server is unreachable.
 * showDialog stores the caller's listener in a static field, passes the reason as an argument and
 * adds the fragment. onCreateDialog later reads the reason back to choose the message. The button
 * dismisses the dialog before calling that stored listener.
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

/**
 * Tells the user the app could not reach the server (reason 0) or the device is offline
 * (reason 1) and offers a retry. It cannot be cancelled: the only way on is "Try again".
 */
public class NoInternetDialogFragment extends DialogFragment {
    private static final String TAG = NoInternetDialogFragment.class.getSimpleName();
    /**
     * Prefixed with the class name so the key stands apart from other keys in the same arguments
     * Bundle.
     */
    private static final String ARGUMENT_REASON = NoInternetDialogFragment.class.getSimpleName() + ".ARGUMENT_REASON";

    public interface NoInternetDialogFragmentListener {
        void onTryAgainButtonClick();
    }

    /**
     * Static like the other dialogs' listeners: it belongs to the latest showDialog call.
     */
    private static NoInternetDialogFragmentListener listener = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments or no stored reason, the offline message is used; only 1 selects it,
        // so 0 or any other value shows the server message.
        int reason = getArguments() == null ? 1 : getArguments().getInt(ARGUMENT_REASON, 1);
        setCancelable(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.no_internet_dialog_title)
                .setMessage(reason == 1 ? R.string.no_internet_dialog_offline_message : R.string.no_internet_dialog_server_message)
                .setPositiveButton(R.string.no_internet_dialog_try_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed first, with state loss allowed, so the retry callback starts
                        // with this dialog already gone and no exception is thrown if the host's
                        // state is saved.
                        dismissAllowingStateLoss();
                        if (listener != null) {
                            listener.onTryAgainButtonClick();
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void showDialog(FragmentManager manager, NoInternetDialogFragmentListener listener, int reason) {
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_REASON, reason);
        DialogFragment dialogFragment = new NoInternetDialogFragment();
        dialogFragment.setArguments(args);
        // Overwrites the listener of any earlier call, so an older dialog still on screen calls
        // back to this caller instead.
        NoInternetDialogFragment.listener = listener;
        try {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(dialogFragment, TAG);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // If adding fails, the dialog is simply not shown, and the listener set above stays
            // stored.
            Log.e("IllegalStateException", "Exception", e);
        }
    }
}
