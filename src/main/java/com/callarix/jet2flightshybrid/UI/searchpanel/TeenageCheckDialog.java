/*
 * A bottom-sheet dialog that shows a warning string passed in through its arguments and opens
 * fully expanded. It reports which of its two buttons was pressed to the target fragment via
 * onActivityResult, with resultCode 0 for go back and 1 for continue, then dismisses itself.
 */
package com.callarix.jet2flightshybrid.UI.searchpanel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.callarix.jet2flightshybrid.R;

public class TeenageCheckDialog extends BottomSheetDialogFragment implements View.OnClickListener {

	public static final String ARGS_WARNING = "warning";

	public static final int GO_BACK_BUTTON = 0;
	public static final int CONTINUE_BUTTON = 1;

	/**
	 * The warning goes into the arguments bundle, so it is restored when the fragment is
	 * recreated.
	 */
	public static TeenageCheckDialog newInstance(String warning) {

		TeenageCheckDialog dialog = new TeenageCheckDialog();
		Bundle args = new Bundle();

		args.putString(ARGS_WARNING, warning );

		dialog.setArguments(args);

		return dialog;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {


		// The listener runs when the dialog appears and forces the sheet's behavior to the
		// expanded state instead of a partial peek.
		getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				BottomSheetDialog d = (BottomSheetDialog) dialog;
				BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(d.findViewById(R.id.design_bottom_sheet));
				behavior.setState(BottomSheetBehavior.STATE_EXPANDED );
			}
		});

		View view = inflater.inflate(R.layout.fragment_dialog_teenage_check, container);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		String warning = getArguments().getString(ARGS_WARNING);

		TextView warningView = view.findViewById(R.id.first_line);

		warningView.setText(warning );

		view.findViewById(R.id.go_back_button).setOnClickListener(this);
		view.findViewById(R.id.continue_button).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Any click not from the go-back button counts as continue.
		int buttonType = v.getId() == R.id.go_back_button ? GO_BACK_BUTTON : CONTINUE_BUTTON;

		Fragment targetFragment = getTargetFragment();
		if (targetFragment != null) {
			// The button choice travels as the result code under the request code set with
			// setTargetFragment; no intent is sent.
			targetFragment.onActivityResult(getTargetRequestCode(), buttonType, null);
		}

		// Allowing state loss lets the dismissal go through even after the host's state has been
		// saved.
		dismissAllowingStateLoss();
	}

}
