/*
 * Shows the saved recent flight searches as a list, newest first, and lets the user remove, edit
 * or rerun one. onCreate inflates the layout and calls initView, which picks a two-column grid on
 * tablets or a single column otherwise, then fills the adapter from a sorted copy of
 * SearchDataManager.searchDataList. The adapter calls back through OnInteractionListener: removal
 * changes only the local copy, while edit and find hand the chosen SearchData to
 * searchPanelListener and close the screen.
 */
package com.callarix.smart_search.ui.recentSearch

import android.os.Bundle
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.callarix.jet2flightshybrid.widget.Jet2BusyDialog
import com.callarix.smart_search.R
import com.callarix.smart_search.model.SearchData
import com.callarix.smart_search.provider.SearchDataManager
import com.callarix.smart_search.ui.SearchBaseActivity
import com.callarix.smart_search.ui.recentSearch.adapter.RecentSearchAdapter

import javax.inject.Inject

import kotlinx.coroutines.Job

class RecentSearchActivity : SearchBaseActivity(), RecentSearchAdapter.OnInteractionListener {

    companion object {

        /**
         * Number of grid columns, used only when the isTablet resource is true.
         */
        const val TILE_COUNT = 2
    }

    /**
     * Built in onCreate from the busy_indicator and pulse_progress_bar views, so it is null before
     * that.
     */
    private var jet2BusyDialog: Jet2BusyDialog? = null
    lateinit var recentSearchAdapter: RecentSearchAdapter

    @Inject
    lateinit var searchFlightData: SearchData
    /**
     * Local copy shown by the adapter, so removing entries here leaves
     * SearchDataManager.searchDataList untouched.
     */
    var recentSearchList = ArrayList<SearchData>()
    private var job: Job = Job()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recent_search_activity)
        jet2BusyDialog = Jet2BusyDialog(findViewById(R.id.busy_indicator), findViewById(R.id.pulse_progress_bar))

        initView()
    }


    private fun initView() {

        //Close button tapped
        findViewById<ImageView>(R.id.close_button).setOnClickListener {
            finish()
        }

        // Both branches are a LinearLayoutManager, since GridLayoutManager extends it, so either
        // can go to the RecyclerView.
        val gridLayoutManager = if (resources.getBoolean(R.bool.isTablet))
            GridLayoutManager(this, TILE_COUNT)
        else LinearLayoutManager(this)


        findViewById<RecyclerView>(R.id.rvRecentSearchList)?.layoutManager = gridLayoutManager

        //set recent search adapter
        recentSearchAdapter = RecentSearchAdapter(this@RecentSearchActivity, this)
        findViewById<RecyclerView>(R.id.rvRecentSearchList)?.adapter = recentSearchAdapter

        // Sorts by updatedAt, largest first, into a new list. For example, values 100, 300 and 200
        // are shown as 300, 200, 100.
        recentSearchList = ArrayList(SearchDataManager.searchDataList.sortedByDescending { it.updatedAt })
        recentSearchAdapter.updateSearchDataAdapter(recentSearchList)


    }

    /**
     * Removes every entry whose updatedAt matches, not just the first. The iterator's remove
     * avoids a ConcurrentModificationException while looping.
     */
    override fun removeItemFromList(updatedAt: Long) {
        val iterator = recentSearchList.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().updatedAt == updatedAt) {
                iterator.remove()
            }
        }
        // Pushes the list again even when nothing matched.
        recentSearchAdapter.updateSearchDataAdapter(recentSearchList)
    }

    /**
     * The manager is updated before the panel fields are filled. finish then returns to the screen
     * that opened this one.
     */
    override fun updateRecentSearchData(searchData: SearchData) {
        searchAnalytics.sendEventRecentSearchEdit()
        SearchDataManager.updateRecentSearch(searchData)
        searchPanelListener?.updateSearchPanelFields(searchData)
        finish()
    }

    /**
     * Closes the screen after passing the search on, so the flight search runs on the calling
     * screen.
     */
    override fun findMyFlightsClicked(searchData: SearchData, isRecentSearch: Boolean) {
         searchPanelListener?.findFlightsRecentSearch(searchData,isRecentSearch);
         finish()
    }
}
