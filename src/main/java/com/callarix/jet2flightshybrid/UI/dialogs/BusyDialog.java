/*
 * Controls a busy overlay and a progress indicator that already exist in a given layout, changing
 * their visibility instead of opening a window. show draws a grey blocking overlay with a running
 * indicator, blockUser draws a transparent overlay with no indicator, and dismiss hides both.
 */
package com.callarix.jet2flightshybrid.UI.dialogs;

import android.view.View;

import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.utils.PulseProgressIndicator;

public class BusyDialog {

    private View background;

    private PulseProgressIndicator indicator;

    public BusyDialog(View view) {
        background = view.findViewById(R.id.busy_indicator);
        // The empty listener makes the overlay take every tap, so views beneath it cannot be
        // clicked while it is visible, including in blockUser's transparent state.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // do nothing
            }
        });
        indicator = view.findViewById(R.id.busy_progress_bar);
    }

    public void show() {
        background.setBackgroundResource(R.color.busy_grey);
        background.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.VISIBLE);
        indicator.resume();
    }

    public boolean isShowing() {
        // Only the overlay is checked, so this also returns true after blockUser.
        return (background.getVisibility() == View.VISIBLE);
    }

    public void dismiss() {
        // INVISIBLE rather than GONE keeps both views' layout space, so showing them again does
        // not change the layout.
        background.setVisibility(View.INVISIBLE);
        indicator.setVisibility(View.INVISIBLE);
        indicator.pause();
    }

    public void blockUser() {
        background.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.INVISIBLE);
        background.setBackgroundResource(android.R.color.transparent);
    }

    /**
     * show and blockUser each reset the background, so a color set here lasts only until one of
     * them runs.
     */
    public void setBackgroundColor(int color) {
        background.setBackgroundColor(color);
    }
}
