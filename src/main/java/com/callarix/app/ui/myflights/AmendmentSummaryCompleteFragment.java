/*
 * Shows the confirmation screen once an amendment is complete. onViewCreated reads the current
 * booking from the default User and fills in its reference number and its total, formatted with
 * the currencyCode inherited from AbstractBookingSummary. The back button and the next button both
 * lead home. Back goes through MainActivity, and next goes through the fragment navigation field,
 * so neither steps back into the finished amendment flow.
 */
package com.callarix.app.ui.myflights;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.domain.Booking;
import com.callarix.app.ui.bookflights.AbstractBookingSummary;
import com.callarix.app.ui.main.MainActivity;
import com.callarix.app.utils.CurrencyUtils;

public class AmendmentSummaryCompleteFragment extends AbstractBookingSummary implements View.OnClickListener {
    private static final String TAG = AmendmentSummaryCompleteFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_amendment_summary_complete, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The booking comes from the shared User state, not from fragment arguments, so it shows
        // whatever booking was stored there when the view was built.
        Booking booking = User.getDefault().getBooking();

        TextView bookingReference_TV = view.findViewById(R.id.booking_reference_TV);
        bookingReference_TV.setText(booking.getBookingNumber());

        TextView total_TV = view.findViewById(R.id.summary_total);
        total_TV.setText(CurrencyUtils.format(currencyCode, booking.getTotalAmount()));

        view.findViewById(R.id.next_B).setOnClickListener(this);
    }

    @Override
    public Drawable getBackButtonDrawable() {
        return getResources().getDrawable(R.drawable.ic_home_white);
    }

    @Override
    protected String getGAScreenName() {
        return "Amend Confirmation";
    }

    @Override
    public String getTitle() {
        return getString(R.string.booking_confirmation_title);
    }

    /**
     * The cast requires the host to be a MainActivity; any other host throws ClassCastException.
     * The method returns true only when the fragment is still attached and the activity has sent
     * the user home, and false when getActivity is null.
     */
    @Override
    public boolean handleBackButton(boolean aToggleButtonBack) {
        MainActivity activity = (MainActivity) getActivity();
        if ( activity != null ) {
            activity.returnToHome();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_B:
                nextStep();
                break;
            default:
                break;
        }
    }

    /**
     * Return to Home
     */
    protected void nextStep() {
        mJet2FragmentNavigation.returnToHome();
    }

}
