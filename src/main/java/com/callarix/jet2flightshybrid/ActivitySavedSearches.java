/*
 * Shows the stored saved searches newest first and returns the user's choice to the calling
 * activity as a result code plus intent. onCreate loads every SavedSearch from the ObjectBox box,
 * reverses the list and hands it to SavedSearchesListAdapter, which calls back into onRemove,
 * onChangeSearch or onFindFlights. The savedSearches field is the list whose positions the adapter
 * reports, so it is reloaded and reversed again after each removal. Each exit path sets one of the
 * three result codes before finish().
 */
package com.callarix.jet2flightshybrid;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.callarix.jet2flightshybrid.Core.Entities.SavedSearch;
import com.callarix.jet2flightshybrid.Core.Helpers.ObjectBox;
import com.callarix.jet2flightshybrid.UI.airship.util.AirshipAttributeManager;
import com.callarix.jet2flightshybrid.UI.airship.util.AirshipTagManager;
import com.callarix.jet2flightshybrid.UI.savedsearches.SavedSearchesListAdapter;
import com.callarix.jet2flightshybrid.firebase.AnalyticsHelper;

import java.util.Collections;
import java.util.List;

/**
 * This activity presents the saved search list and allows the user to change the parameters and
 * re-run
 */
public class ActivitySavedSearches extends AppCompatActivity implements SavedSearchesListAdapter.ButtonPressedListener {

    /**
     * Result codes for the caller: CHANGE_SEARCH and FIND_FLIGHTS carry the search id under
     * "saved_search_to_change", while ON_CLOSE_RECENT_SEARCH returns an intent with no extras.
     */
    public static final int CHANGE_SEARCH = 1;
    public static final int ON_CLOSE_RECENT_SEARCH = 3;
    public static final int FIND_FLIGHTS = 2;

    protected SimpleDraweeView mBackgroundImage;
    protected TextView mTitleTextView;
    protected SavedSearchesListAdapter mAdapter;

    private List<SavedSearch> savedSearches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_searches);
        AnalyticsHelper.INSTANCE.sendScreenName(this,"Recent Searches - Flights");
        savedSearches = ObjectBox.savedsearchBox.getAll();
        // The box order is reversed in place, and onRemove repeats this after reloading so adapter
        // positions keep indexing the same ordering.
        Collections.reverse(savedSearches);

        mBackgroundImage = (SimpleDraweeView) findViewById(R.id.background);
        mTitleTextView = (TextView) findViewById(R.id.title);
        View actionBarClose = findViewById(com.callarix.app.R.id.close_button);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);

        mBackgroundImage.setImageURI(UriUtil.getUriForResourceId(R.raw.background_one));

        actionBarClose.setOnClickListener(view -> {
            Intent intent = new Intent();
            setResult(ON_CLOSE_RECENT_SEARCH, intent);
            finish();
        });

        mAdapter = new SavedSearchesListAdapter(this, this, savedSearches);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        mAdapter.updateSearchResultList(savedSearches);
        updateTitle(savedSearches.size());
    }

    @SuppressLint("StringFormatInvalid")
    private void updateTitle(int count) {
        // count both picks the plural form and fills the format argument, so 1 gives the singular
        // string and 3 gives the plural string showing 3.
        mTitleTextView.setText(getResources().getQuantityString(R.plurals.number_searches,
                count, count)
        );
    }

    @Override
    public void onRemove(SavedSearch search, int position) {
        // The id is read from savedSearches at the reported position rather than from search, so
        // position must match the reversed list the adapter shows.
        ObjectBox.savedsearchBox.remove(savedSearches.get(position).id);
        savedSearches = ObjectBox.savedsearchBox.getAll();
        // keep the newest-first order used when the list was first shown
        Collections.reverse(savedSearches);
        // The row removal is signalled first, then the adapter gets the freshly reloaded list and
        // the title is recounted.
        mAdapter.notifyItemRemoved(position);
        mAdapter.updateSearchResultList(savedSearches);
        updateTitle(savedSearches.size());
        // The recent-search attribute and two Airship tags are cleared; the tag values are the
        // airport names of the removed search.
        AirshipAttributeManager.removeRecentSearchAttribute();
        AirshipTagManager.removeTag("recent_search_departure_airport", search.getFromAirport().name);
        AirshipTagManager.removeTag("recent_search_destination", search.getToAirport().name);
    }

    @Override
    public void onChangeSearch(SavedSearch search) {
        AnalyticsHelper.INSTANCE.sendClickEvent("Change Recent Search", "Jet2.com");
        Intent intent = new Intent();
        intent.putExtra("saved_search_to_change", search.id);
        setResult(CHANGE_SEARCH, intent);
        finish();
    }

    @Override
    public void onFindFlights(SavedSearch search) {
        AnalyticsHelper.INSTANCE.sendClickEvent("Resume Recent Search", "Jet2.com");
        Intent intent = new Intent();
        // Same extra key as onChangeSearch; the caller tells the two actions apart only by the
        // result code.
        intent.putExtra("saved_search_to_change", search.id);
        setResult(FIND_FLIGHTS, intent);
        finish();
    }
}
