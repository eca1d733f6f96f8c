/*
 * Warning screen shown when there is no connection. Its try-again button appears only when at
 * least one booking has downloaded passes, and it opens the boarding-pass pager; a second button
 * opens the travel document screen. Each resume checks connectivity: when online, it switches to
 * the home tab and shows the bottom navigation; when offline, it hides both the bottom navigation
 * and the back button. onPause brings the back button back, and a back press finishes the hosting
 * activity.
 */
package com.callarix.jet2flightshybrid.UI.passes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.callarix.jet2flightshybrid.Core.Entities.Booking;
import com.callarix.jet2flightshybrid.Core.Helpers.BoardingPassDownloadManager;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.BaseFragment;
import com.callarix.jet2flightshybrid.UI.passes.covidWallet.fragments.TravelDocumentFragment;
import com.callarix.jet2flightshybrid.UI.utils.NetworkUtils;

import java.util.List;

/*
 * Displays for the bookings with downloaded passes when there is no internet.
 */

public class BookingsNoInternetWarningFragment extends BaseFragment {
    private static final String TAG = "BookingsNoInternetWarningFragment";

    public BookingsNoInternetWarningFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bookings_no_internet_warning, container, false);


        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        List<Booking> bookings = BoardingPassDownloadManager.getInstance(getActivity()).getAllBookingsWithDownloadedPasses();

        Button tryAgainButton = view.findViewById(R.id.try_again_button);
        Button btnDocument = view.findViewById(R.id.btnViewDocument);
        // Try again is hidden when the download manager has no stored passes for any booking.
        if(!bookings.isEmpty()) {
            tryAgainButton.setVisibility(View.VISIBLE);
        } else {
            tryAgainButton.setVisibility(View.GONE);
        }

        // The pager is created without a booking ID argument, so it has no specific booking to
        // open first.
        tryAgainButton.setOnClickListener(view1 -> mJet2FragmentNavigation.showFragment(new BookingPagerFragment()));
        btnDocument.setOnClickListener(v -> mJet2FragmentNavigation.showFragment(new TravelDocumentFragment()));
    }


    @Override
    public void onResume() {
        super.onResume();

        mJet2FragmentNavigation.hideAirshipButton(true);

        // Connectivity is rechecked on every resume, so coming back while online moves the user on
        // to the home tab.
        if(NetworkUtils.isOnline(getActivity())) {
            mJet2FragmentNavigation.showTabByPosition(R.id.home_tab);
            mJet2FragmentNavigation.hideBottomNavigationBar(false);
        }
        else {
            mJet2FragmentNavigation.hideBottomNavigationBar(true);
            mJet2FragmentNavigation.hideBackButton(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the back button that onResume or getHideMenu hid, so the next screen starts
        // with it visible.
        mJet2FragmentNavigation.hideBackButton(false);
    }

    @Override
    public boolean getHideMenu() {
        // When the host asks for the menu flag, this also hides the back button as a side effect.
        mJet2FragmentNavigation.hideBackButton(true);
        return true;
    }

    @Override
    public boolean handleBackButton(boolean initiatedBySystem) {
        // Finishes the whole activity instead of going back to an earlier fragment, and reports
        // the press as handled.
        getActivity().finish();
        return true;
    }
}
