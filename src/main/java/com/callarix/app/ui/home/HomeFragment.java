/*
 * Builds the home menu: three buttons with an icon drawn after the text, a promo flipper and a
 * saved-searches shortcut that is shown only when searches exist. Opening the view clears the
 * cached flight search. Each onResume refreshes the saved-search count and resets a one-tap guard,
 * so only the first tap navigates until the screen resumes again. showRateAppDialog keeps an open
 * counter and a last-open time in preferences to decide whether to offer the rate-app dialog.
 */
package com.callarix.app.ui.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.callarix.app.Constants;
import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.ui.AbstractFragment;
import com.callarix.app.ui.dialogs.RateAppDialogFragment;
import com.callarix.app.ui.savedsearches.SavedSearchManager;
import com.callarix.app.ui.savedsearches.SavedSearchesListFragment;
import com.callarix.app.ui.widget.CentredImageSpan;
import com.callarix.app.utils.NetworkUtils;
import com.callarix.app.utils.PrefsUtils;

public class HomeFragment extends AbstractFragment implements View.OnClickListener {

    public interface IHomeFragmentListener {
        void showBookFlight();

        void showMyFlights();

        void showFlightStatus();

        void showFeedback();

    }

    private static final String TAG = HomeFragment.class.getSimpleName();

    private View savedSearchContainer;
    private TextView savedSearchCountView;

    /**
     * Set by the first handled tap and cleared in onResume, so repeated taps before the screen
     * changes do not open two screens.
     */
    private boolean hasSelectedOption;

    public HomeFragment() {
        hasSelectedOption = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // clear flight search cache whenever home page opens
        User.getDefault().getFlightSearch().clearCache();

        Button bookBtn = (Button) view.findViewById(R.id.book_flight_B);
        // The three trailing spaces leave room for the icon that setRightImageSpanOnButton places
        // on the middle space.
        String bookStr = getActivity().getResources().getString(R.string.find_flights) + "   ";
        setRightImageSpanOnButton(bookBtn, bookStr, R.drawable.button_home_icon_book_flight);
        bookBtn.setOnClickListener(this);

        Button myFlightsBtn = (Button) view.findViewById(R.id.my_flights_B);
        String myFlightsStr = getActivity().getResources().getString(R.string.my_bookings) + "   ";
        setRightImageSpanOnButton(myFlightsBtn, myFlightsStr, R.drawable.button_home_icon_my_flights);
        myFlightsBtn.setOnClickListener(this);

        // The button with the flight status id is labelled and handled as car hire; onClick routes
        // that id to openCarhire.
        Button carHireBtn = (Button) view.findViewById(R.id.flight_status_B);
        String carHireStr = getActivity().getResources().getString(R.string.home_car_hire) + "   ";
        setRightImageSpanOnButton(carHireBtn, carHireStr, R.drawable.ic_caricon);
        carHireBtn.setOnClickListener(this);

        ViewFlipper promoFlipper = (ViewFlipper) view.findViewById(R.id.kpi_flipper);
        promoFlipper.setInAnimation(getActivity(), R.anim.push_left_in);
        promoFlipper.setOutAnimation(getActivity(), R.anim.push_left_out);

        savedSearchCountView = (TextView) view.findViewById(R.id.recent_search_count);
        savedSearchContainer = view.findViewById(R.id.recent_search_widget);
        savedSearchContainer.setOnClickListener(this);

    }

    private void setRightImageSpanOnButton(Button button, String text, int resourceId) {
        final Spannable bookStrSpan = new SpannableString(text);
        // The image span replaces the second-to-last character, e.g. for "Find flights   " it
        // covers the middle trailing space, leaving one space on each side; the text must be at
        // least two characters long.
        bookStrSpan.setSpan(new CentredImageSpan(getActivity(), resourceId), text.length() - 2, text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        button.setText(bookStrSpan);
    }

    @Override
    public void onResume() {
        super.onResume();

        hasSelectedOption = false;

        // The count is read on every resume, so searches added or deleted elsewhere show up when
        // the user returns, and the widget is hidden at zero.
        SavedSearchManager savedSearchManager = new SavedSearchManager(getContext());
        int numberOfSavedSearches = savedSearchManager.getNumberSavedSearches();
        if (numberOfSavedSearches > 0) {
            savedSearchContainer.setVisibility(View.VISIBLE);
            savedSearchCountView.setText(String.valueOf(numberOfSavedSearches));

        } else {
            savedSearchContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getGAScreenName() {
        return "Home";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recent_search_widget:
                if (!hasSelectedOption) {
                    showNextFragment(new SavedSearchesListFragment());

                    hasSelectedOption = true;
                }
                break;
            case R.id.flight_status_B:
                if (!hasSelectedOption) {
                    openCarhire();
                    hasSelectedOption = true;
                }
                break;
            case R.id.book_flight_B:
                if (!hasSelectedOption) {
                    getListener().showBookFlight();
                    hasSelectedOption = true;
                }
                break;
            case R.id.my_flights_B:

                if (!hasSelectedOption) {
                    getListener().showMyFlights();
                    hasSelectedOption = true;
                }
                break;
            default:
                Log.w(TAG, "Unexpected view in onClick handler");
                break;
        }
    }

    private void openCarhire() {
        // The click is logged to analytics before the browser is opened.
        googleAnalyticsHelper.trackClickEvent("Car Hire", "MMB");

        try {
            // If no installed app can handle the view intent, the catch below shows a toast.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vehiclerental.example"));
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.unable_to_open_page, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The "ratemyapp" preference holds either an open counter or the RATE_APP_COMPLETE or
     * RATE_APP_PAUSED marker, and "rateapplastopen" holds the time of the previous call.
     */
    public void showRateAppDialog() {
        SharedPreferences preferences;
        long currentTime = System.currentTimeMillis();
        long rateAppLastOpenTime;
        int current;

        preferences = PrefsUtils.getPrefs(getActivity());
        SharedPreferences.Editor editor = preferences.edit();
        current = preferences.getInt("ratemyapp", 0);
        rateAppLastOpenTime = preferences.getLong("rateapplastopen", 0);
        // The previous open time is saved in a local first, so the check below compares against
        // the last call rather than this one.
        editor.putLong("rateapplastopen", currentTime);
        editor.commit();

        switch (current) {
            case Constants.RATE_APP_COMPLETE:
                //stop the dialog
                break;
            case Constants.RATE_APP_PAUSED:
                // has paused the Application rating; resume counting once the pause has expired
                long currentTimeCheck = System.currentTimeMillis();
                long pauseTime = preferences.getLong("rateapppaused", 0);
                if (currentTimeCheck > pauseTime) {
                    editor.putInt("ratemyapp", 0);
                    editor.commit();
                }
                break;
            default:
                // normal ..
                current++;
                editor.putInt("ratemyapp", current);
                editor.commit();
                boolean need_rate = true;
                if (current < Constants.RATE_APP_INTERVAL) {
                    //the app has been opened fewer than 5 times, so don't rate
                    need_rate = false;
                } else if ((rateAppLastOpenTime + 172800000L) < currentTime) {
                    //last open time was more than 2 days time ago, don't rate
                    need_rate = false;
                }

                // The dialog also needs a network connection and is hosted by this fragment's
                // child fragment manager.
                if (need_rate && NetworkUtils.hasNetworkConnection(getActivity())) {
                    RateAppDialogFragment dialog = RateAppDialogFragment.newInstance();
                    dialog.show(getChildFragmentManager(), "rateAppDialog");
                }

        }
    }


    //---------------------------------------------------------------------------------------------
    // Helpers
    //---------------------------------------------------------------------------------------------

    private IHomeFragmentListener getListener() {
        // Rethrowing adds a message naming this fragment when the activity does not implement the
        // listener.
        try {
            return (IHomeFragmentListener) getActivity();
        } catch (ClassCastException ce) {
            throw new ClassCastException(TAG + " must implement IHomeFragmentListener interface");
        }
    }


}
