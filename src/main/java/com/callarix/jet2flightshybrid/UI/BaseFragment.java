/*
 * Base for fragments whose host activity implements Jet2FragmentNavigation. The host is captured
 * on attach, and each resume tells it whether to show the header logo and the menu, using the
 * getShowHeaderLogo and getHideMenu flags.
 */
package com.callarix.jet2flightshybrid.UI;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.callarix.appbase.Jet2BaseFragment;
import com.callarix.jet2flightshybrid.UI.utils.NetworkUtils;

abstract public class BaseFragment extends Jet2BaseFragment {

    protected Jet2FragmentNavigation mJet2FragmentNavigation;

    public BaseFragment() {
        super();

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here at attach, with its name in
            // the message, instead of failing later in onResume.
            mJet2FragmentNavigation = (Jet2FragmentNavigation) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement Jet2FragmentNavigation");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Menu callbacks are requested only when hiding, so onCreateOptionsMenu can clear the
        // items.
        this.setHasOptionsMenu(getHideMenu());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (getHideMenu())
        {
            menu.clear();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        mJet2FragmentNavigation.showHeaderLogo(getShowHeaderLogo());
        mJet2FragmentNavigation.showMenu(!getHideMenu());

        // Being offline hides the menu even when getHideMenu is false.
        if (!NetworkUtils.isOnline(getActivity())) {
            mJet2FragmentNavigation.showMenu(false);
        }

    }


}
