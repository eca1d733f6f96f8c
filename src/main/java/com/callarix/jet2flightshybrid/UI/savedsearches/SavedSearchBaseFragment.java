/*
 * Base for saved-search screens that gives each subclass the SearchViewModel scoped to the host
 * activity, so every such fragment in one activity shares one instance and its state.
 */
package com.callarix.jet2flightshybrid.UI.savedsearches;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.callarix.jet2flightshybrid.UI.LoadedBackgroundFragment;
import com.callarix.jet2flightshybrid.UI.searchpanel.SearchViewModel;

public abstract class SavedSearchBaseFragment extends LoadedBackgroundFragment {
    protected SearchViewModel mViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewModel = ViewModelProviders.of(getActivity()).get(SearchViewModel.class);
    }
}
