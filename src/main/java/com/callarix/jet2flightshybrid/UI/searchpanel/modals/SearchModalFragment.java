/*
 * Base for the search modals. Each one gets a SearchViewModel shared across the host activity, a
 * title from the subclass's getTitleResId and a close button that dismisses it. Subclasses can
 * call dismissAfterDelay to close after a short pause.
 */
package com.callarix.jet2flightshybrid.UI.searchpanel.modals;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.dynatrace.android.callback.Callback;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.ModalFragment;
import com.callarix.jet2flightshybrid.UI.searchpanel.SearchViewModel;

public abstract class SearchModalFragment extends ModalFragment  {

    protected static final int DISMISS_DELAY_MS = 400;
    protected SearchViewModel mViewModel;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so every search modal in that activity gets the same
        // SearchViewModel instance.
        mViewModel = ViewModelProviders.of(getActivity()).get(SearchViewModel.class);
    }


    @Override
    public void onViewCreated(View v, Bundle savedInstanceState)
    {
        ((TextView)v.findViewById(R.id.title)).setText(getTitleResId());

        v.findViewById(com.callarix.app.R.id.close_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Callback.onClick_ENTER(v);
                try
                {
                    // Allowing state loss lets the close button work even after the activity has
                    // saved its state.
                    dismissAllowingStateLoss();
                }
                finally
                {
                    Callback.onClick_EXIT();
                }
            }
        });
    }


    protected void dismissAfterDelay()
    {
        // getView() is null before onViewCreated and after the view is destroyed, so call this
        // only while the view exists; the runnable runs after 250 ms.
        getView().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                dismissAllowingStateLoss();
            }
        }, 250L);
    }


    protected abstract int getTitleResId();
}
