/*
 * Shows a message with Retry and Cancel buttons and reports the choice on the EventBus. The
 * caller's int id travels in the fragment arguments and comes back inside the retry event, so a
 * subscriber can tell which request to repeat. A cancel event carries no id.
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
 * A message with Retry and Cancel; Retry posts a RetryMessageDialogRetryEvent with the id given,
 * Cancel (or backing out) a RetryMessageDialogCancelEvent.
 */
public class RetryMessageDialogFragment extends DialogFragment {

    private static final String TAG = RetryMessageDialogFragment.class.getSimpleName();
    private static final String ARGUMENT_MESSAGE = TAG + ".ARGUMENT_MESSAGE";
    private static final String ARGUMENT_ID = TAG + ".ARGUMENT_ID";

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Read once here and captured by the Retry listener below.
        final int retryId = getArguments().getInt(ARGUMENT_ID);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getArguments().getString(ARGUMENT_MESSAGE))
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        EventBus.getDefault().post(new RetryMessageDialogRetryEvent(retryId));
                        // The event is posted before dismiss. A button dismiss does not go through
                        // onCancel, so Retry never also produces a cancel event.
                        dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        EventBus.getDefault().post(new RetryMessageDialogCancelEvent());
                        // Because a button dismiss skips onCancel, this is the only cancel event
                        // the Cancel button produces.
                        dismiss();
                    }
                });
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        EventBus.getDefault().post(new RetryMessageDialogCancelEvent());
    }

    public static void showDialog(final FragmentManager fragmentManager, String message, int id) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_MESSAGE, message);
        bundle.putInt(ARGUMENT_ID, id);
        DialogFragment dialog = new RetryMessageDialogFragment();
        dialog.setArguments(bundle);
        // As in MessageDialogFragment, the dialog is added under the class's simple name even
        // after state has been saved.
        fragmentManager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
    }

    public static class RetryMessageDialogRetryEvent {
        public final int id;

        public RetryMessageDialogRetryEvent(int id) {
            this.id = id;
        }
    }

    public static class RetryMessageDialogCancelEvent {
    }
}
