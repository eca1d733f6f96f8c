/*
 * Loads departure airport lists on an IO coroutine and publishes them as LiveData for the UI.
 * getAllUKAirports stores the filtered UK list twice: once as a base copy and once as the
 * observable list. getUKAirportsWithLocation later passes that base copy through
 * LocationData.getAllDepartureWithLocation and republishes the result, so it has no effect until
 * the UK list has loaded. getAllAirportsByCountry builds a grouped list with a title row per
 * country. Every LiveData write happens after switching to Dispatchers.Main, because setting a
 * LiveData value must happen on the main thread.
 */
package com.callarix.smart_search.ui.departure.viewmodel

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callarix.network.model.AirportInformation
import com.callarix.smart_search.provider.SmartSearchDataProvider
import com.callarix.smart_search.ui.departure.location.LocationData
import com.callarix.smart_search.ui.departure.model.DepartureData
import com.callarix.smart_search.ui.departure.model.DepartureListItemType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DepartureViewModel : ViewModel() {
    private val unwantedLocation: Array<String> = arrayOf("JER")
    /**
     * Holds the UK list as first built, so each location update starts from this data rather than
     * from an earlier location-processed result.
     */
    private var mainAllUKLocation: MutableLiveData<List<DepartureData>> = MutableLiveData()
    private var allUKAirportsList: MutableLiveData<List<DepartureData>> = MutableLiveData()
    private var allAirportsListByCountry: MutableLiveData<List<DepartureData>> = MutableLiveData()

    private var showProgress = MutableLiveData(false)

    val ukAirportList: LiveData<List<DepartureData>> get() = allUKAirportsList

    val airportListByCountry: LiveData<List<DepartureData>> get() = allAirportsListByCountry

    val isShowProgress: LiveData<Boolean> get() = showProgress

    fun getAllUKAirports() {
        viewModelScope.launch(Dispatchers.IO) {
            val list: List<AirportInformation> = SmartSearchDataProvider.getUKAirports()
            val allAirportList = list.asDepartureDataList()
            withContext(Dispatchers.Main) {
                mainAllUKLocation.value = allAirportList
                allUKAirportsList.value = allAirportList
            }
        }
    }

    fun getAllAirportsByCountry() {
        viewModelScope.launch(Dispatchers.IO) {
            val list: List<AirportInformation> = SmartSearchDataProvider.getAirportsByCountry()
            // Sorting by country and then by label keeps each country's airports together, which
            // the title grouping in asByCountryDepartureDataList depends on.
            val sortedList = list.sortedWith(compareBy(AirportInformation::country,
                    AirportInformation::label))
            val allAirportList = sortedList.asByCountryDepartureDataList()
            withContext(Dispatchers.Main) {
                allAirportsListByCountry.value = allAirportList
            }
        }
    }

    fun getUKAirportsWithLocation(resourcesString: Array<String>, currentLocation: Location?) {
        // Set on the caller's thread before the coroutine starts, so this method must be called
        // from the main thread.
        showProgress.value = true
        viewModelScope.launch(Dispatchers.IO) {
            // The safe cast yields null if the UK list has not loaded yet or is not an ArrayList;
            // then updateList is null too.
            val allList: ArrayList<DepartureData>? = mainAllUKLocation.value as? ArrayList<DepartureData>
            val updateList: java.util.ArrayList<DepartureData>? = allList?.let { data ->
                LocationData.getAllDepartureWithLocation(
                        resourcesString,
                        data, currentLocation)
            }
            withContext(Dispatchers.Main) {
                showProgress.value = false
                // A null or empty result leaves the previously shown list in place, although the
                // progress flag is still cleared.
                if (!updateList.isNullOrEmpty()) {
                    allUKAirportsList.value = updateList
                }
            }
        }
    }

    private fun List<AirportInformation>.asDepartureDataList(): List<DepartureData> {
        val result = mutableListOf<DepartureData>()
        for (data in this) {
            // Airports whose code is in unwantedLocation are dropped from the UK list only; the
            // by-country list keeps them.
            if (!unwantedLocation.contains(data.code)) {
                // The code is removed from the label to form the name, e.g. label "Manchester MAN"
                // with code "MAN" gives "Manchester".
                result += DepartureData(airportName = data.label.replace(data.code, "").trim(),
                        airportCode = data.code, airportCountry = data.country, countryCode = data.countryId,
                        destinationIataCodes = data.destinationIataCodes,
                        airportUrlKey = data.airportUrlKey, itemType = DepartureListItemType.NORMAL_LIST_ITEM,
                )
            }
        }
        return result
    }

    private fun List<AirportInformation>.asByCountryDepartureDataList(): List<DepartureData> {
        val result = mutableListOf<DepartureData>()
        var country = ""
        // Titles are emitted only when the country changes, so unsorted input would repeat a
        // country's title for each separate run.
        for (data in this) {
            // A title row is added whenever the country changes
            if (country != data.country) {
                result += DepartureData(title = data.country, itemType = DepartureListItemType.TITLE_ITEM)
                country = data.country
            }
            result += DepartureData(airportName = data.label.replace(data.code, "").trim(),
                    airportCode = data.code, airportCountry = data.country, countryCode = data.countryId,
                    destinationIataCodes = data.destinationIataCodes,
                    airportUrlKey = data.airportUrlKey, itemType = DepartureListItemType.NORMAL_LIST_ITEM,
            )
        }
        return result
    }
}
