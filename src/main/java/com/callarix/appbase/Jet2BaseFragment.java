/*
 * Gives the tab fragments defaults for how the host presents them: header logo shown, menu not
 * hidden, back press not consumed, no home-style back button, and nothing done when the hub opens.
 * Subclasses override only what differs.
 */
package com.callarix.appbase;

import androidx.fragment.app.Fragment;

/**
 * Base of the tab fragments that MainActivity hosts: each says how the header and menu look while it is
 * shown and whether it handles the back button itself.
 */
public abstract class Jet2BaseFragment extends Fragment {

    public Jet2BaseFragment() {
        super();
    }

    public boolean getShowHeaderLogo() {
        return true;
    }

    public boolean getHideMenu() {
        return false;
    }

    /** True when the fragment consumed the back press; false lets the activity pop its back stack. */
    public boolean handleBackButton(boolean initiatedBySystem) {
        return false;
    }

    public boolean showBackButtonAsHome() {
        return false;
    }

    public void hubOpened() {
    }
}
