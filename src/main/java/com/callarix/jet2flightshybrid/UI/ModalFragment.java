/*
 * Gives every full-screen modal the same dialog style, and a show method that still works after
 * the host has saved its state; subclasses only add their own content.
 */
package com.callarix.jet2flightshybrid.UI;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.callarix.jet2flightshybrid.R;

/**
 * Base of the full-screen modals (web pages, PDF and image viewers, file upload). Subclasses
 * inflate their own layout; this class gives them the full-screen dialog theme and a way to be
 * shown after the host's state has been saved.
 */
public class ModalFragment extends DialogFragment {

    /**
     * The framework recreates fragments through a public no-argument constructor, so subclasses
     * need one too.
     */
    public ModalFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ModalFragmentTheme);
    }

    /**
     * Like show(), but commits allowing state loss, so a modal asked for while the activity is
     * stopping is still added instead of throwing.
     */
    public void showAllowStateLoss(FragmentManager manager, String tag) {
        // A modal added this way may be absent after the activity is recreated, because the
        // transaction is not part of the saved state.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
