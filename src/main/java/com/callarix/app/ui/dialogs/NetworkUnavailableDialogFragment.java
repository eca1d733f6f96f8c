/*
 * Shows a network-unavailable message with a button that opens the system Wi-Fi settings, a cancel
 * button and, only when a caller id was supplied, a retry button. Retry posts a
 * NetworkUnavailableDialogRetryEvent carrying that id to the default EventBus. showDialog passes
 * the -1 sentinel, so that variant never offers retry, while showDialogWithRetry stores the id in
 * the arguments for onCreateDialog to read back. The fragment is added in a transaction committed
 * with commitAllowingStateLoss, so it can be shown even after the host has saved its state.
 */
package com.callarix.app.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.callarix.app.R;

import de.greenrobot.event.EventBus;

public class NetworkUnavailableDialogFragment extends DialogFragment {

    private static final String TAG = NetworkUnavailableDialogFragment.class.getSimpleName();
    private static final String ARGUMENT_ID = TAG + ".ARGUMENT_ID";
    /**
     * Sentinel meaning no retry; a caller that passes -1 to showDialogWithRetry also gets no retry
     * button.
     */
    private static final int ID_NOT_SET = -1;

    private int id;

    public NetworkUnavailableDialogFragment() {
        id = ID_NOT_SET;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Falls back to the sentinel when the key is absent, which leaves the retry button off.
        id = getArguments().getInt(ARGUMENT_ID, ID_NOT_SET);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.network_unavailable)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                        dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                    }
                });

        if (id != ID_NOT_SET) {
            builder.setNeutralButton(R.string.retry, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The click parameter named id shadows the field and holds the button index,
                    // so the outer instance is named explicitly to send the caller's id.
                    EventBus.getDefault().post(new NetworkUnavailableDialogRetryEvent(NetworkUnavailableDialogFragment.this.id));
                    dismiss();
                }
            });
        }
        return builder.create();
    }

    public static void showDialog(final FragmentManager fragmentManager) {
        showDialogWithRetry(fragmentManager, ID_NOT_SET);
    }

    public static void showDialogWithRetry(final FragmentManager fragmentManager, int id) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARGUMENT_ID, id);
        DialogFragment dialog = new NetworkUnavailableDialogFragment();
        dialog.setArguments(bundle);
        // commitAllowingStateLoss does not throw once the activity's state is saved; the price is
        // that the dialog can be lost if that state is later restored.
        fragmentManager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
    }

    public static class NetworkUnavailableDialogRetryEvent {
        public final int id;

        public NetworkUnavailableDialogRetryEvent(int id) {
            this.id = id;
        }
    }
}
