/*
 * Shows an HTML message with up to two buttons, whose labels are string resource ids, and reports
 * the outcome to a listener along with a dialog id the caller chooses. showDialog puts the id, the
 * text and the button ids in the arguments. The listener goes in a static field instead, so every
 * instance shares it and each showDialog call replaces it. A button press sends its own callback
 * and marks the click. onDismiss sends a negative callback for any dismissal that had no click,
 * and listener exceptions are caught and dropped on every path.
 */
package com.callarix.jet2flightshybrid.UI.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class ExtendedMessageDialogFragment extends DialogFragment {
    private static final String TAG = ExtendedMessageDialogFragment.class.getSimpleName();
    private static final String ARGUMENT_ID = ExtendedMessageDialogFragment.class.getSimpleName() + ".ARGUMENT_ID";
    private static final String ARGUMENT_MESSAGE = ExtendedMessageDialogFragment.class.getSimpleName() + ".ARGUMENT_MESSAGE_RES_ID";
    private static final String ARGUMENT_NEGATIVE_BUTTON = ExtendedMessageDialogFragment.class.getSimpleName() + ".ARGUMENT_NEG_BUTTON";
    private static final String ARGUMENT_POSITIVE_BUTTON = ExtendedMessageDialogFragment.class.getSimpleName() + ".ARGUMENT_POS_BUTTON";

    public interface ExtendedMessageDialogFragmentListener {
        void onPositiveDialogButtonClick(int id, int which);
        void onNegativeDialogButtonClick(int id, int which);
    }

    /**
     * Static, so it is not stored in the arguments and is shared by all instances; showing a
     * second dialog before the first is answered redirects the first dialog's callbacks to the new
     * listener.
     */
    private static ExtendedMessageDialogFragmentListener listener = null;

    /**
     * Read from the arguments in onCreateDialog and passed back with every callback, so one
     * listener can tell several dialogs apart.
     */
    private int dialogId;

    /**
     * Per instance; it stops onDismiss from sending a second callback after a button press.
     */
    private boolean buttonClicked = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogId = getArguments().getInt(ARGUMENT_ID);
        String message = getArguments().getString(ARGUMENT_MESSAGE);
        // Both ids default to -1, and a button is added only for an id above 0, so 0 or -1 leaves
        // it out. With both left out, the dialog closes only by back or an outside tap, which
        // reports a negative click.
        int negativeButton = getArguments().getInt(ARGUMENT_NEGATIVE_BUTTON,-1);
        int positiveButton = getArguments().getInt(ARGUMENT_POSITIVE_BUTTON,-1);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(Html.fromHtml(message));
        if (positiveButton > 0) {
            builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                try {
                                    listener.onPositiveDialogButtonClick(dialogId, which);
                                } catch (Exception e) {}
                            }
                            // Clicking a button reaches the listener once, here with the
                            // button's "which"; onDismiss then reports nothing further.
                            buttonClicked = true;
                            dismiss();
                        }
                    });
        }
        if (negativeButton > 0) {
            builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                try {
                                    listener.onNegativeDialogButtonClick(dialogId, which);
                                } catch (Exception e) {
                                }
                            }
                            // Set before dismiss because dismiss leads to onDismiss, which reads
                            // this flag.
                            buttonClicked = true;
                            dismiss();
                        }
                    });
        }
        return builder.create();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null && !buttonClicked) {
            try {
                // Every other dismissal, including back or an outside tap, is reported as a negative
                // click with which 0.
                listener.onNegativeDialogButtonClick(dialogId, 0);
            } catch (Exception e) {}
        }
    }
    @Override
    public void onStart() {
        super.onStart();

        // android.R.id.message is the TextView AlertDialog uses; LinkMovementMethod makes links in
        // the HTML message respond to taps.
        TextView messageView = (TextView) getDialog().findViewById(android.R.id.message);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void showDialog(FragmentManager manager, int id, String message, int negativeId, int positiveId, ExtendedMessageDialogFragmentListener listener) {
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_ID, id);
        args.putString(ARGUMENT_MESSAGE, message);
        args.putInt(ARGUMENT_POSITIVE_BUTTON, positiveId);
        args.putInt(ARGUMENT_NEGATIVE_BUTTON, negativeId);

        DialogFragment dialogFragment = new ExtendedMessageDialogFragment();
        dialogFragment.setArguments(args);
        // The listener is assigned before the commit, so it is in place before any button can be
        // pressed. Unlike the other dialogs here, this one is not put on the back stack.
        ExtendedMessageDialogFragment.listener = listener;
        // The tag is built from the message text, so identical messages share one tag. Like
        // ErrorDialogFragment, it is committed allowing state loss.
        manager.beginTransaction().add(dialogFragment, TAG + message).commitAllowingStateLoss();
    }
}
