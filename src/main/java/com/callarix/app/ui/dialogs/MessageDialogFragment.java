/*
 * Shows a message with a single OK button and posts a MessageDialogDismissedEvent on the EventBus
 * whenever the dialog closes, so listeners can carry on once the user has read it. showDialog puts
 * the message in the fragment arguments, and onCreateDialog reads it back from there. Arguments
 * survive the fragment being recreated, which a plain field would not.
 */
package com.callarix.app.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.callarix.app.R;

import de.greenrobot.event.EventBus;

/**
 * A message with an OK button; a MessageDialogDismissedEvent is posted when it goes away.
 */
public class MessageDialogFragment extends DialogFragment {

    private static final String TAG = MessageDialogFragment.class.getSimpleName();
    private static final String ARGUMENT_MESSAGE = TAG + ".ARGUMENT_MESSAGE";

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getArguments().getString(ARGUMENT_MESSAGE))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // OK only dismisses the dialog. The event comes from onDismiss, so Back or
                        // a touch outside the dialog posts it too.
                        dismiss();
                    }
                });
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.getDefault().post(new MessageDialogDismissedEvent());
    }

    public static void showDialog(final FragmentManager fragmentManager, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_MESSAGE, message);
        DialogFragment dialog = new MessageDialogFragment();
        dialog.setArguments(bundle);
        // commitAllowingStateLoss adds the dialog even after the activity has saved its state,
        // where commit would throw.
        fragmentManager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
    }

    public static class MessageDialogDismissedEvent {
    }
}
