package com.callarix.jet2flightshybrid.UI.savedsearches

import com.callarix.jet2flightshybrid.Core.Entities.Airport
import com.callarix.jet2flightshybrid.Core.Entities.Passengers
import com.callarix.jet2flightshybrid.Core.Entities.SavedSearch
import com.callarix.jet2flightshybrid.Core.Entities.SavedSearch_
import com.callarix.jet2flightshybrid.Core.Helpers.ObjectBox

import java.util.Calendar

object SavedSearchManager {

    /**
     * How many searches to save on the device
     */
    private const val NUMBER_SAVED_SEARCHES = 10

    /**
     * Only unique searches are saved
     */
    fun saveSearch(
        aFromAirport: Airport,
        aToAirport: Airport,
        aDepart: Calendar,
        aReturn: Calendar?,
        aPassengers: Passengers
    ) {
        // Only the airport codes are stored, so two searches with different Airport objects but
        // equal codes build equal searches.
        val search = SavedSearch(aDepart, aReturn, aFromAirport.code, aToAirport.code)
        // setting the objectBox relationships
        search.setObjectBoxRelationshipTargets(aPassengers)

        // Looking for the duplicate - only save if unique search
        val mostRecentSaved = savedSearches

        // Matching is done by isSameAs rather than id, since the new search has not been stored
        // yet.
        val hasMatchingSearch = mostRecentSaved.any { existingSearch ->
            existingSearch.isSameAs(search)
        }

        // If this is not the same then insert
        if (!hasMatchingSearch) {
            // Removing the last one in the list if we have already reached the maximum number we want to save
            if (mostRecentSaved.size >= NUMBER_SAVED_SEARCHES) {
                val lastSearch = mostRecentSaved[mostRecentSaved.size - 1]
                remove(lastSearch)
            }

            ObjectBox.savedsearchBox.put(search)
        }
    }


    /**
     * Get the most recent searches (most recent first)
     */
    val savedSearches: List<SavedSearch>
        get() {
            val query = ObjectBox.savedsearchBox
                .query()
                .orderDesc(SavedSearch_.id)
                .eager(SavedSearch_.mPassengers)

            return query.build().find()
        }

    /**
     * Remove a search
     */
    fun remove(savedSearch: SavedSearch) {
        ObjectBox.savedsearchBox.remove(savedSearch)
    }
}
