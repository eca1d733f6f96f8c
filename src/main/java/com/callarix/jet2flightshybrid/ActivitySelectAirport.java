/*
 * Lets the user pick a departure or destination airport from up to three lists (UK, by country, A
 * to Z) switched by a radio group, and returns the choice with a result code. Intent extras set
 * the mode, the preselected airport code and which tab to restore. tabResId follows the checked
 * tab and is echoed in every result so the caller can pass it back on the next launch. onCreate
 * wires the views and the radio listener before displayAirportList fills the adapters, so checking
 * a tab there already drives list visibility. The adapters report a pick through
 * onAirportSelected.
 */
package com.callarix.jet2flightshybrid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.callarix.jet2flightshybrid.Core.Entities.Airport;
import com.callarix.jet2flightshybrid.Core.Helpers.AirportHelper;
import com.callarix.jet2flightshybrid.UI.searchpanel.modals.AirportByCountrySelectorAdapter;
import com.callarix.jet2flightshybrid.UI.searchpanel.modals.AirportSelectorAdapter;
import com.callarix.jet2flightshybrid.UI.searchpanel.modals.AirportSelectorListener;
import com.callarix.jet2flightshybrid.firebase.AnalyticsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivitySelectAirport extends AppCompatActivity implements AirportSelectorListener {

    private static final String TAG = "ActivityAirportSelector";

    private TextView titleTextView;
    private RecyclerView ukList;
    private RecyclerView byCountryList;
    private RecyclerView azList;
    private View closeButton;
    private RadioGroup airportSortingRadioGroup;
    /**
     * Set once from the intent; decides the title, which lists are filled and the result key.
     */
    private boolean isDepartureAirport;
    private String selectedAirportCode;
    /**
     * Holds the view id of the checked radio button, or -1 when none was passed in.
     */
    private int tabResId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_airport);

        // Defaults to true, so a launch without this extra opens in departure mode.
        isDepartureAirport = getIntent().getBooleanExtra("departure_airport", true);
        selectedAirportCode = getIntent().getStringExtra("airport_code");
        tabResId = getIntent().getIntExtra("mTabResId", -1);

        AnalyticsHelper.INSTANCE.sendScreenName(this,isDepartureAirport ? "search panel - departure airport" : "search panel - destination airport");

        titleTextView = (TextView) findViewById(R.id.title);
        ukList = (RecyclerView) findViewById(R.id.first_list);
        byCountryList = (RecyclerView) findViewById(R.id.second_list);
        azList = (RecyclerView) findViewById(R.id.third_list);
        airportSortingRadioGroup = (RadioGroup) findViewById(R.id.destination_switch);
        closeButton = findViewById(com.callarix.app.R.id.close_button);

        if (isDepartureAirport) {
            titleTextView.setText(R.string.search_departure_title);
        } else {
            titleTextView.setText(R.string.search_destination_title);
        }

        // Closing returns AIRPORT_SELECT_CLOSE with the current tab, matching onBackPressed.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("mTabResId", tabResId);
                setResult(Constants.AIRPORT_SELECT_CLOSE, intent);
                finish();
            }
        });

        // One decoration instance is shared by the UK and A to Z lists; the by-country list gets
        // none.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        ukList.addItemDecoration(dividerItemDecoration);
        azList.addItemDecoration(dividerItemDecoration);

        airportSortingRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the checked button's id, so exactly one list is visible; an id matching
                // none of the three tabs hides them all.
                ukList.setVisibility(i == R.id.first_tab ? View.VISIBLE : View.GONE);
                byCountryList.setVisibility(i == R.id.second_tab ? View.VISIBLE : View.GONE);
                azList.setVisibility(i == R.id.third_tab ? View.VISIBLE : View.GONE);
                // Remembered so every result can report the tab the user last chose.
                tabResId = i;
            }
        });

        displayAirportList();
    }

    private void displayAirportList() {
        if (isDepartureAirport) {
            List<Airport> departureAirportsUK = AirportHelper.INSTANCE.getUKAirports();
            AirportSelectorAdapter airportSelectorAdapter = new AirportSelectorAdapter(departureAirportsUK,
                    ActivitySelectAirport.this, selectedAirportCode);
            ukList.setAdapter(airportSelectorAdapter);
            // The adapter maps the preselected code to a row index so each list opens scrolled to
            // the current airport.
            ukList.scrollToPosition(airportSelectorAdapter.getSelectedIndexFromAirportCode(selectedAirportCode));

            List<Airport> departureAirportsByCountry = AirportHelper.INSTANCE.getByCountryAirports();
            AirportByCountrySelectorAdapter airportByCountryAdapter = new AirportByCountrySelectorAdapter(departureAirportsByCountry,
                    ActivitySelectAirport.this, selectedAirportCode);
            byCountryList.setAdapter(airportByCountryAdapter);
            byCountryList.scrollToPosition(airportByCountryAdapter.getSelectedIndexFromAirportCode(selectedAirportCode));

            List<Airport> departureAirportsAZ = AirportHelper.INSTANCE.getAZAirports();
            AirportSelectorAdapter airportSelectorAdapterA2Z = new AirportSelectorAdapter(departureAirportsAZ,
                    ActivitySelectAirport.this, selectedAirportCode);
            azList.setAdapter(airportSelectorAdapterA2Z);
            azList.scrollToPosition(airportSelectorAdapterA2Z.getSelectedIndexFromAirportCode(selectedAirportCode));

            // Checking a tab fires the listener above, which sets visibility; with -1 nothing is
            // checked here and the layout's initial state applies.
            if (tabResId != -1) {
                airportSortingRadioGroup.check(tabResId);
            }
        } else {
            String departureAirportCode = getIntent().getStringExtra("departureAirportCode");
            // Destinations depend on the departure code passed in the intent.
            List<Airport> destinationAirportsA2Z = AirportHelper.INSTANCE.getDestinationAirportsA2Z(departureAirportCode);
            AirportSelectorAdapter airportSelectorAdapterA2Z = new AirportSelectorAdapter(destinationAirportsA2Z,
                    ActivitySelectAirport.this, selectedAirportCode);
            azList.setAdapter(airportSelectorAdapterA2Z);

            // Sorting a copy leaves the list already given to the A to Z adapter in its original
            // order.
            List<Airport> destinationAirportsByCountry = new ArrayList<>(destinationAirportsA2Z);
            // Orders by country, then by name within a country, so two airports in the same
            // country appear alphabetically.
            Collections.sort(destinationAirportsByCountry, (a1, a2) -> {
                int result = a1.country.compareTo(a2.country);
                if(result == 0) {
                    return a1.name.compareTo(a2.name);
                } else {
                    return result;
                }
            });
            AirportByCountrySelectorAdapter airportByCountryAdapter = new AirportByCountrySelectorAdapter(destinationAirportsByCountry,
                    ActivitySelectAirport.this, selectedAirportCode);
            byCountryList.setAdapter(airportByCountryAdapter);

            ((RadioButton)findViewById(R.id.first_tab)).setVisibility(View.GONE);

            // Destination mode has no UK tab; without a saved tab it falls back to the by-country
            // tab, whose check also fires the listener.
            if (tabResId != -1) {
                airportSortingRadioGroup.check(tabResId);
            } else {
                ((RadioButton)findViewById(R.id.second_tab)).setChecked(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("mTabResId", tabResId);
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives the tab.
        setResult(Constants.AIRPORT_SELECT_CLOSE, intent);
        super.onBackPressed();
    }

    @Override
    public void onAirportSelected(Airport airport) {
        Intent intent = new Intent();
        if (isDepartureAirport) {
            // The airport id goes under a key that depends on the mode, telling the caller which
            // end of the route changed.
            intent.putExtra("departure_airport", airport.id);
        } else {
            intent.putExtra("destination_airport", airport.id);
        }
        intent.putExtra("mTabResId", tabResId);
        // AIRPORT_SELECT_SUCCESS tells the caller an airport id is present, unlike the close
        // result.
        setResult(Constants.AIRPORT_SELECT_SUCCESS, intent);
        finish();
    }
}
