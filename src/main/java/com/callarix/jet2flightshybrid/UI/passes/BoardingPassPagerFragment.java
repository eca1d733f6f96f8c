/*
 * Shows a booking's boarding passes as swipeable pages, with an optional cover page at the end,
 * and keeps them behind a loading panel while downloads are still queued. When the view is created
 * it loads the booking by id and chooses the pass list. Bookings above the passenger limit use the
 * helper's selection-based list; other bookings use the flight at the given position. It also
 * picks a cover URI from a first pass. While the download queue is non-empty, a local broadcast
 * receiver waits for the queue to drain, then rebuilds the pager and unregisters itself.
 * retryLoadingBoardingPasses counts the retry, registers the receiver again and restarts the
 * downloads; every page it creates receives a flag saying whether any retry has happened.
 */
package com.callarix.jet2flightshybrid.UI.passes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.callarix.jet2flightshybrid.Constants;
import com.callarix.jet2flightshybrid.Core.Entities.BoardingPass;
import com.callarix.jet2flightshybrid.Core.Entities.Booking;
import com.callarix.jet2flightshybrid.Core.Entities.Flight;
import com.callarix.jet2flightshybrid.Core.Helpers.BoardingPassDownloadManager;
import com.callarix.jet2flightshybrid.Core.Helpers.BoardingPassHelper;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.BaseFragment;
import com.callarix.jet2flightshybrid.UI.utils.PulseProgressIndicator;
import com.callarix.jet2flightshybrid.firebase.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

public class BoardingPassPagerFragment extends BaseFragment {

    private static final String TAG = "BoardingPassPagerFragment";
    private static final String BOOKING_ID = "booking_id";
    private static final String FLIGHT_ID = "flight_id";
    private static final String BOOKING_DETAIL_POSITION = "booking_detail_position";

    private ViewPager mViewPager;
    private DotPagerIndicator mIndicator;
    private int bookingDetailPosition;
    private List<BoardingPass> mBoardingPasses;
    private View mLoadingContainer;
    private PulseProgressIndicator mLoadingIndicator;
    private Booking mBooking;
    private BoardingPassDownloadManager mBoardingPassManager;
    private int mRetryCount;
    private String mCoverUri;
    private Flight mFlight;
    private boolean mErrorMessageDisplayed = false;

    /**
     * Puts the ids and the position into the fragment arguments so that the framework can restore
     * them if it recreates the fragment.
     */
    public static BoardingPassPagerFragment newInstance(String bookingId, String flightId,
                                                        int bookingDetailPosition) {
        BoardingPassPagerFragment fragment = new BoardingPassPagerFragment();
        Bundle args = new Bundle();
        args.putString(BOOKING_ID, bookingId);
        args.putString(FLIGHT_ID, flightId);
        args.putInt(BOOKING_DETAIL_POSITION, bookingDetailPosition);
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

        String bookingId = getArguments().getString(BOOKING_ID);
        bookingDetailPosition = getArguments().getInt(BOOKING_DETAIL_POSITION);

        // The download manager is shared through getInstance, so its queue state can reflect
        // downloads that began outside this fragment.
        mBoardingPassManager = BoardingPassDownloadManager.getInstance(getContext());
        mBooking = BoardingPassHelper.INSTANCE.loadBooking(bookingId);
        mBoardingPasses = new ArrayList<>();

        mCoverUri = null;

        // Above the passenger limit the passes come from the helper's selection for this position,
        // not straight from one flight. The cover comes from the first flight whose first pass has
        // a non-empty coverURI, and the null check keeps that earliest match.
        if (BoardingPassHelper.INSTANCE.passengerCount(mBooking) > Constants.MAXIMUM_PASSENGERS_FOR_BOARDING_PASS) {
            mBoardingPasses = BoardingPassHelper.INSTANCE.getBoardingPassesForPassengerSelection(mBooking, bookingDetailPosition);

            for (Flight flight : mBooking.flightList) {
                if (mCoverUri == null && flight.boardingPassList.size() > 0) {
                    String coverUri = flight.boardingPassList.get(0).coverURI;

                    if (coverUri != null && coverUri.length() > 0) {
                        mCoverUri = coverUri;
                    }
                }
            }
        } else {
            // Otherwise the list is the flight's own boardingPassList. It is assigned by
            // reference, so the pager reads that same list object.
            mBoardingPasses = mBooking.flightList.get(bookingDetailPosition).boardingPassList;

            // Only the first pass of this flight is checked. A null or empty coverURI leaves
            // mCoverUri null, and then getCount adds no cover page.
            if (mCoverUri == null && !mBoardingPasses.isEmpty()) {
                String coverUri = mBooking.flightList.get(bookingDetailPosition).boardingPassList.get(0).coverURI;

                if (coverUri != null && coverUri.length() > 0) {
                    mCoverUri = coverUri;
                }
            }
        }

        mViewPager = view.findViewById(R.id.view_pager);
        mLoadingIndicator = view.findViewById(R.id.loading_indicator);
        mLoadingContainer = view.findViewById(R.id.loading_container);

        // The pages are built before the queue check, so passes already available can be set up at
        // once. If downloads are still pending, the pager is hidden until the receiver rebuilds
        // it.
        showBoardingPasses();

        if (!mBoardingPassManager.isDownloadQueueEmpty()) {
            mLoadingContainer.setVisibility(View.VISIBLE);
            mLoadingIndicator.resume();
            mViewPager.setVisibility(View.GONE);

            // Listens on the local broadcast manager for the "BoardingPassDownloadService" action.
            // The receiver is removed either when the queue drains or in onDestroyView.
            IntentFilter filter = new IntentFilter("BoardingPassDownloadService");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mFileDownloadBroadCastReceiver, filter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mJet2FragmentNavigation.setDotPagerIndicatorVisible(true);
        mJet2FragmentNavigation.hideTopNavBar(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsHelper.INSTANCE.sendScreenName(getActivity(), "Mobile Boarding Passes - pass pager");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver may already have unregistered itself when the queue drained; this call
        // covers the case where the view goes away while downloads are still pending.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mFileDownloadBroadCastReceiver);
    }

    private BroadcastReceiver mFileDownloadBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while downloads remain do nothing. Once the queue is empty,
            // the adapter is rebuilt, the loader is hidden and paused, and the receiver is removed
            // so that later broadcasts cause no further rebuilds.
            if (mBoardingPassManager.isDownloadQueueEmpty()) {
                showBoardingPasses();
                mLoadingContainer.setVisibility(View.GONE);
                mLoadingIndicator.pause();
                mViewPager.setVisibility(View.VISIBLE);

                LocalBroadcastManager.getInstance(getContext())
                        .unregisterReceiver(mFileDownloadBroadCastReceiver);
            }
        }
    };

    /**
     * With an empty pass list nothing is set, so the pager keeps its previous adapter, or none at
     * all. Each call creates a new adapter, so the pages are recreated with the current retry
     * count, and the shared dot indicator is bound to this pager again.
     */
    private void showBoardingPasses() {
        if (!mBoardingPasses.isEmpty()) {
            ScreenSlidePagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager(), mBoardingPasses, mCoverUri, mBooking.bookingID, mBooking.bookingSurname);
            mViewPager.setAdapter(pagerAdapter);
            mIndicator = mJet2FragmentNavigation.getDotPagerIndicator();
            mIndicator.setViewPager(mViewPager);
        }
    }

    /**
     * Shows one page per pass, followed by one cover page when the cover URI is non-empty. For
     * example, 3 passes plus a cover give a count of 4: positions 0 to 2 are pass pages and
     * position 3 is the cover.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        private List<BoardingPass> mBoardingPasses;
        private String mBookingRef;
        private final String mSurname;
        private final String mCoverUri;

        public ScreenSlidePagerAdapter(FragmentManager fm, List<BoardingPass> mBoardingPassList, String coverUri, String bookingRef, String surname) {
            super(fm);
            mBoardingPasses = mBoardingPassList;
            mBookingRef = bookingRef;
            mSurname = surname;
            mCoverUri = coverUri;
        }

        @Override
        public Fragment getItem(int position) {
            if (position < mBoardingPasses.size()) {
                // Hands the page the pass's PNG and PDF locations, the booking reference and
                // surname, an empty string, and whether the outer fragment has retried.
                // mRetryCount is read when the page is created.
                return BoardingPassImageFragment.newInstance(mBoardingPasses.get(position).passPNG, mBoardingPasses.get(position).passPDF, mBookingRef, mSurname, "", mRetryCount > 0);
            } else {
                // The cover page receives the same URI for both the image and the document
                // argument.
                return BoardingPassImageFragment.newInstance(mCoverUri, mCoverUri, mBookingRef, mSurname, false, mRetryCount > 0);

            }
        }

        @Override
        public int getCount() {
            return mBoardingPasses.size() + (mCoverUri != null && mCoverUri.length() > 0 ? 1 : 0);
        }
    }

    public void retryLoadingBoardingPasses() {
        mRetryCount += 1;

        // The receiver is registered before the download starts, so that a broadcast sent during
        // downloadBoardingPasses is received.
        IntentFilter filter = new IntentFilter("BoardingPassDownloadService");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mFileDownloadBroadCastReceiver, filter);

        mBoardingPassManager.downloadBoardingPasses(mBooking);

        // If the queue is already empty straight after the request, the pages are shown at once;
        // the receiver then stays registered until a later empty-queue broadcast or onDestroyView.
        if (!mBoardingPassManager.isDownloadQueueEmpty()) {
            mLoadingContainer.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            mLoadingIndicator.resume();
        } else {
            showBoardingPasses();
        }
    }

    @Override
    public boolean getHideMenu() {
        return true;
    }

    @Override
    public boolean getShowHeaderLogo() {
        return false;
    }
}
