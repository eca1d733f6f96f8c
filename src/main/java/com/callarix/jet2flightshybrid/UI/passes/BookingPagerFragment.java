/*
 * Shows every booking held by the boarding-pass helper as a swipeable page, and each page is a
 * BookingDetailsFragment built from that booking's ID and surname. onViewCreated reads the
 * optional booking ID argument and loads the booking list. showBookings then clears the helper's
 * PLF status map, attaches the adapter, selects the page whose ID matches case-insensitively, and
 * binds the host's shared dot indicator to the pager. onResume sets the header title, hides the
 * Airship button, and makes the dots visible only when there are two or more bookings.
 */
package com.callarix.jet2flightshybrid.UI.passes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.callarix.jet2flightshybrid.Core.Entities.Booking;
import com.callarix.jet2flightshybrid.Core.Helpers.BoardingPassHelper;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.BaseFragment;
import com.callarix.jet2flightshybrid.firebase.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

/*
 * Displays the BookingDetailFragments in scrollable ViewPager.
 */

public class BookingPagerFragment extends BaseFragment {
    private static final String TAG = "BookingPagerFragment";

    private List<Booking> mBookings = new ArrayList<>();
    private ViewPager mViewPager;

    private DotPagerIndicator mIndicator;

    private static final String BOOKING_ID = "booking_id";

    private String bookingId = "";

    /**
     * Stores the booking to open first under BOOKING_ID. A fragment made with the plain
     * constructor has no arguments, so bookingId keeps its default.
     */
    public static BookingPagerFragment newInstance(String bookingId) {
        BookingPagerFragment fragment = new BookingPagerFragment();
        Bundle args = new Bundle();
        args.putString(BOOKING_ID, bookingId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.boarding_pass_pager_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewPager = view.findViewById(R.id.view_pager);

        // Arguments are optional, and a missing key falls back to the same default as the field.
        if(getArguments() != null)
            bookingId = getArguments().getString(BOOKING_ID, "");

		// The field is replaced rather than filled, so the adapter built in showBookings receives
		// this exact list instance.
		mBookings = BoardingPassHelper.INSTANCE.getAllBookings();
		showBookings();
    }

    @Override
    public void onResume() {
        super.onResume();

        mJet2FragmentNavigation.setHeaderLabels(getString(R.string.boarding_passes_fragment_title), "");

        mJet2FragmentNavigation.hideAirshipButton(true);

        // This branch only turns the dots on and never turns them off, so zero or one booking
        // leaves whatever visibility was set elsewhere.
        if (mBookings.size() > 1) {
            mJet2FragmentNavigation.setDotPagerIndicatorVisible(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsHelper.INSTANCE.sendScreenName(getActivity(), "Mobile Boarding Passes - bookings pager");
    }

    private void showBookings() {
        // The map is cleared before the new adapter exists, so it happens before any page fragment
        // of this pager is created.
        BoardingPassHelper.INSTANCE.getPlfStatusMap().clear();
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        ScreenSlidePagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager(), mBookings);
        mViewPager.setAdapter(pagerAdapter);

        // The adapter must be set before setCurrentItem, and the indicator is bound afterwards so
        // that createDots reads the already-selected page as its starting dot.
        mViewPager.setCurrentItem(getIndexOf(bookingId));

        mIndicator = mJet2FragmentNavigation.getDotPagerIndicator();
        mIndicator.setViewPager(mViewPager);
    }

    /*
        find the index of booking id in all bookings
     */
    private int getIndexOf(String bookingId) {
        int index = 0;
        for(Booking booking : mBookings) {
            if(bookingId.equalsIgnoreCase(booking.bookingID))
                return index;
            index++;
        }

        return -1;
    }

    @Override
    public boolean getHideMenu() {
        return true;
    }

    @Override
    public boolean getShowHeaderLogo() {
        return false;
    }

    @Override
    public boolean handleBackButton(boolean initiatedBySystem) {
        // Returns true for every back press, which reports it to the caller as handled.
        return true;
    }

    /**
     * Creates page fragments on demand for each position. As a state pager adapter, it may destroy
     * off-screen pages and keep only their saved state.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        private List<Booking> mBookings;

        public ScreenSlidePagerAdapter(FragmentManager fm, List<Booking> bookings) {
            super(fm);

            mBookings = bookings;
        }

        @Override
        public Fragment getItem(int position) {
            // position is expected to be below getCount, which is the size of the same list.
            Booking booking = mBookings.get(position);
            return BookingDetailsFragment.newInstance(booking.bookingID, booking.bookingSurname);
        }


        @Override
        public int getCount() {
            return mBookings.size();
        }
    }

}
