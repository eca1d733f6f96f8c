/*
 * Presents the start screen for managing bookings, offering car hire, flights and holidays.
 * onViewCreated gives the two BookingTabButton views a title, an example string and a logo, and
 * routes their clicks, along with the car hire view's, to onClick. Car hire opens an external web
 * page through a view intent. Flights and holidays each record an analytics click and then ask the
 * host activity, reached through getListener, to switch to the matching screen.
 */
package com.callarix.app.ui.myflights;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.callarix.app.R;
import com.callarix.app.ui.AbstractFragment;

/**
 * Type: BookingEntryFragment
 * Description: MMB Start screen - entry point to flights or holidays for MMB
 */
public class BookingEntryFragment  extends AbstractFragment implements View.OnClickListener {
    private static final String TAG = BookingEntryFragment.class.getSimpleName();

    /**
     * The host activity implements this, so the activity, not this fragment, decides what each
     * product choice displays.
     */
    public interface IBookingEntryFragmentListener {
        void showBookingSearch();
        void showBookingHolidays();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_booking_maintab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.mmb_maintab_carhire).setOnClickListener(this);

        // The same local variable is reused for the holidays button once the flights button is set
        // up.
        BookingTabButton button = view.findViewById(R.id.mmb_maintab_flightsbutton);
        button.setup(getString(R.string.mmb_maintab_flightbutton_title), getString(R.string.mmb_maintab_flightbutton_example), R.drawable.logo_small_jet2);
        button.setOnClickListener(this);

        button = view.findViewById(R.id.mmb_maintab_holidaysbutton);
        button.setup(getString(R.string.mmb_maintab_holidaybutton_title), getString(R.string.mmb_maintab_holidaybutton_example), R.drawable.logo_small_holidays);
        button.setOnClickListener(this);
    }

    @Override
    public String getTitle() {
        return getString(R.string.mmb_title);
    }

    @Override
    protected String getGAScreenName() {
        return "MMB Product Selection";
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            // We have 3 different buttons, each launching a different UI
            case R.id.mmb_maintab_carhire:
                openCarhire();
                break;
            case R.id.mmb_maintab_flightsbutton:
                openFlights();
                break;
            case R.id.mmb_maintab_holidaysbutton:
                openHolidays();
                break;
            default:
                Log.w(TAG, "Unexpected view id in onClick handler");
        }
    }

    private void openCarhire() {
        // The click is tracked before launching, so it is recorded even when the page cannot be
        // opened. When no installed app handles the view intent, startActivity throws
        // ActivityNotFoundException and a long toast is shown instead of crashing.
        googleAnalyticsHelper.trackClickEvent("Car Hire", "MMB");

        try {
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.carhire.example"));
            startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.unable_to_open_page, Toast.LENGTH_LONG).show();
        }
    }
    private void openFlights() {
        googleAnalyticsHelper.trackClickEvent("Skyline.example Select", "MMB");

        getListener().showBookingSearch();
    }
    private void openHolidays() {
        googleAnalyticsHelper.trackClickEvent("Skylineholidays Select", "MMB");

        getListener().showBookingHolidays();
    }

    /**
     * A host activity that does not implement IBookingEntryFragmentListener fails the cast, and
     * the ClassCastException is rethrown with a message that starts with this fragment's TAG.
     */
    private IBookingEntryFragmentListener getListener() {
        try {
            return (IBookingEntryFragmentListener) getActivity();
        }
        catch (ClassCastException e) {
            throw new ClassCastException(TAG+" must implement IBookingSearchFragmenttListener interface");
        }
    }
}
