/*
 * Shows a single-choice list dialog whose title, items, preselected index and caller id come from
 * the arguments Bundle that showDialog packs. Tapping a row posts an ItemSelectDialogSelectedEvent
 * to the default EventBus and closes the dialog; Cancel closes it without posting anything.
 * onCreateDialog reads every value back from the arguments, so callers go through showDialog
 * rather than the constructor. The id is echoed in the event, which lets one subscriber tell apart
 * several dialogs that share the same event type.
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
 * Generic dialog with List items. Used for selecting options for various things around the app.
 */
public class ItemSelectDialogFragment extends DialogFragment {

    private static final String TAG = ItemSelectDialogFragment.class.getSimpleName();
    /**
     * Argument keys are prefixed with the class's simple name so they stay distinct from other
     * keys in the same Bundle.
     */
    private static final String ARGUMENT_ID = TAG + ".ARGUMENT_ID";
    private static final String ARGUMENT_TITLE = TAG + ".ARGUMENT_TITLE";
    private static final String ARGUMENT_ITEMS = TAG + ".ARGUMENT_ITEMS";
    private static final String ARGUMENT_CURRENT_SELECTION = TAG + ".ARGUMENT_CURRENT_SELECTION";

    private int id;
    /**
     * This is handed to setSingleChoiceItems, where -1 means no row is checked, so a caller
     * passing -1 gets a list with nothing preselected.
     */
    private int selected = -1;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        id = getArguments().getInt(ARGUMENT_ID);
        final String title = getArguments().getString(ARGUMENT_TITLE);
        final String[] items = getArguments().getStringArray(ARGUMENT_ITEMS);
        selected = getArguments().getInt(ARGUMENT_CURRENT_SELECTION);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // which is the zero-based index into items; tapping the third row posts
                        // selected 2.
                        selected = which;
                        EventBus.getDefault().post(new ItemSelectDialogSelectedEvent(id, selected));
                        dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Cancel posts no event, so subscribers only hear about real selections.
                        dismiss();
                    }
                });
        return builder.create();
    }

    public static void showDialog(final FragmentManager fragmentManager, int id, String title, String[] items, int currentSelection) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARGUMENT_ID, id);
        bundle.putString(ARGUMENT_TITLE, title);
        bundle.putStringArray(ARGUMENT_ITEMS, items);
        bundle.putInt(ARGUMENT_CURRENT_SELECTION, currentSelection);
        DialogFragment dialog = new ItemSelectDialogFragment();
        dialog.setArguments(bundle);
        // The tag joins the class name and the title, so dialogs with different titles are added
        // under different tags.
        dialog.show(fragmentManager, TAG+title);
    }

    /**
     * Payload of a selection: id is the value the caller gave showDialog and selected is the
     * zero-based index of the tapped row.
     */
    public static class ItemSelectDialogSelectedEvent {
        public final int id;
        public final int selected;

        public ItemSelectDialogSelectedEvent(int id, int selected) {
            this.id = id;
            this.selected = selected;
        }
    }
}
