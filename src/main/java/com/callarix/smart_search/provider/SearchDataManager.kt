/*
 * Keeps the recent-search history in memory along with the search being edited, and writes the
 * history through smartSearchData on IO threads. updateRecentSearch copies a search into
 * selectedSearchData. updateSearchDataInDB then merges it into searchDataList, drops duplicates,
 * stores the newest ten and reloads. refreshAndGetSearchDataHistory returns the list as it is now
 * while a background reload replaces it, so callers see reloaded data only on a later call.
 */
package com.callarix.smart_search.provider

import android.util.Log
import com.callarix.smart_search.model.SearchData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

object SearchDataManager : SmartSearchManager(), CoroutineScope {
    /**
     * Unsorted in-memory history, saved by removeSearchData and updateSearchDataInDB and replaced
     * whole by refreshAndGetSearchDataHistory.
     */
    var searchDataList: ArrayList<SearchData> = arrayListOf()
    var selectedSearchData: SearchData = SearchData(1)
    private const val MAX_SEARCH_COUNT = 10
    private var job: Job = Job()

    /**
     * Launched coroutines start on the main thread under the shared job, and each storage step
     * switches to Dispatchers.IO.
     */
    override val coroutineContext: CoroutineContext
        get() {
            return Dispatchers.Main + job
        }

    fun getRecentSearchData(): SearchData
        {
            return selectedSearchData
        }

    fun updateRecentSearch(searchData: SearchData) {
        // The copy starts with updatedAt 0, so updateSearchDataInDB treats it as a new search and
        // stamps it with the current time. Its lists and passengers are its own, so changing the
        // current search leaves the history entry as it was.
        val newSearchData = SearchData(2).also {
            it.departureDataList = ArrayList(searchData.departureDataList)
            it.destinationDataList = ArrayList(searchData.destinationDataList)
            it.isReturn = searchData.isReturn
            it.isUKAirports = searchData.isUKAirports
            it.departDateSelected = searchData.departDateSelected
            it.returnDateSelected = searchData.returnDateSelected
            // childAges is copied into a new array, so changing ages on the new search does not
            // reach the source search.
            it.passengers = searchData.passengers.copy(childAges = searchData.passengers.childAges?.copyOf())
            it.updatedAt = 0L
        }
        selectedSearchData = newSearchData
    }

    interface ApiValidity {
        fun apiCallDone()
        fun apiCallFailed()
    }


    /**
     * Returns at once, sorted newest first, from the list as it was before the launched reload
     * runs; if loading throws NullPointerException, the previous list is kept.
     */
    fun refreshAndGetSearchDataHistory(): List<SearchData> {
        launch {
            withContext(Dispatchers.IO) {
                try {
                    searchDataList =
                        smartSearchData.getRecentSearchData() as ArrayList<SearchData>
                    searchDataList.sortedByDescending { it.updatedAt }
                } catch (e: NullPointerException) {
                    Log.e("data not found", "$e.message")
                }
            }
        }
        return searchDataList.sortedByDescending { it.updatedAt }
    }

    /**
     * Removes only the first entry with the same updatedAt, then saves the whole remaining list
     * without the ten-entry cap.
     */
    fun removeSearchData(searchData: SearchData) {
        val iterator: MutableIterator<SearchData> = searchDataList.iterator()
        while (iterator.hasNext()) {
            val data = iterator.next()
            if (data.updatedAt == searchData.updatedAt) {
                iterator.remove()
                break
            }
        }

        launch {
            withContext(Dispatchers.IO) {
                smartSearchData.addRecentSearchData(searchDataList)
            }
        }
    }

    fun updateSearchDataInDB() {
        val search = selectedSearchData
        // An entry with the same updatedAt is the same search and ends the scan. Any earlier entry
        // with equal departures, destinations, dates and passengers is removed as a duplicate, so
        // repeating a search leaves one entry. isReturn and isUKAirports are not compared.
        val iterator = searchDataList.iterator()
        while (iterator.hasNext()) {
            val data = iterator.next()
            if (data.updatedAt == search.updatedAt) {
                iterator.remove()
                break
            } else if (data.departureDataList == search.departureDataList &&
                data.destinationDataList == search.destinationDataList &&
                data.departDateSelected == search.departDateSelected &&
                data.returnDateSelected == search.returnDateSelected &&
                data.passengers == search.passengers
            ) {
                iterator.remove()
            }
        }

        // Only copies made by updateRecentSearch still hold 0; existing entries keep their earlier
        // time.
        if (search.updatedAt == 0L) {
            search.updatedAt = System.currentTimeMillis()
        }
        searchDataList.add(search)

        launch {
            withContext(Dispatchers.IO) {
                // With 12 entries, sorting newest first and taking subList(0, 10) stores the ten
                // newest; the two oldest stay in memory until the reload replaces the list.
                val sortedDataList =
                    searchDataList.sortedByDescending { it.updatedAt }
                if (sortedDataList.isNotEmpty()) {
                    if (sortedDataList.size > MAX_SEARCH_COUNT) {
                        smartSearchData.addRecentSearchData(
                            sortedDataList.subList(
                                0,
                                MAX_SEARCH_COUNT
                            )
                        )
                    } else {
                        smartSearchData.addRecentSearchData(sortedDataList)
                    }

                    // Reloads after the write so that searchDataList matches what was stored.
                    refreshAndGetSearchDataHistory()
                }
            }
        }
    }

    /**
     * Reports at most MAX_SEARCH_COUNT. For example, 12 held entries give 10, which matches how
     * many updateSearchDataInDB stores.
     */
    fun getSearchHistoryCount(): Int {
        if (searchDataList.size > MAX_SEARCH_COUNT) {
            return MAX_SEARCH_COUNT
        } else {
            return searchDataList.size
        }
    }

}
