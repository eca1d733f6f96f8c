/*
 * Loads destination airports for a departure on an IO coroutine, then groups them into one row per
 * country for an adapter, with an airport checked when its code appears in a previous selection.
 * Callers must call getAllDestinationAirports before filterListForAdapter, because grouping reads
 * the past selection stored there. Selection is held in the row models' isChecked flags, and a
 * boolean LiveData reports whether any airport is checked.
 */
package com.callarix.smart_search.ui.destination.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.callarix.network.model.AirportInformation
import com.callarix.smart_search.provider.SmartSearchDataProvider
import com.callarix.smart_search.ui.destination.model.Destination
import com.callarix.smart_search.ui.destination.model.DestinationLevelOne
import com.callarix.smart_search.ui.destination.model.DestinationRowModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DestinationViewModel : ViewModel() {

    private val destinationData: MutableLiveData<List<AirportInformation>> = MutableLiveData()
    val destinationLiveData get() = destinationData
    /**
     * Codes from this list decide which airports start checked when rows are built.
     */
    private var pastSelection: List<DestinationLevelOne> = mutableListOf()
    val destinationRowModelLiveData = MutableLiveData<List<DestinationRowModel>>()
    private var selectionList: List<DestinationRowModel> = ArrayList()

    private var isSelectionDone = MutableLiveData<Boolean>()
    val selectionDoneLiveData get() = isSelectionDone

    val selection: List<DestinationRowModel> get() = selectionList

    fun getAllDestinationAirports(
        pastSelection: ArrayList<DestinationLevelOne>,
        departureDataString: String,
    ) {
        // Stored before the load starts, so rows built from the result already see the previous
        // choices.
        this.pastSelection = pastSelection
        viewModelScope.launch(Dispatchers.IO) {
            val destinationList =
                SmartSearchDataProvider.getDestinationAirports(departureDataString)

            // LiveData.value may only be set on the main thread, so the result is handed back
            // there.
            withContext(Dispatchers.Main) {
                destinationData.value = destinationList
            }
        }
    }

    fun filterListForAdapter(destinationList: List<AirportInformation>) {
        val groupedByRegionList = mutableListOf<DestinationRowModel>()

        // Every airport rescans the whole list for its country, but only the first airport of each
        // country adds a row. For example, airports in countries A, B, A give two rows, and row A
        // holds both of its airports.
        destinationList.forEach { destinationItem ->
            val filteredAirports =
                destinationList.filter { it.country == destinationItem.country }
            val destinationData = destinationItem.asDestinationCountryDataList()

            val isExists = groupedByRegionList.any {
                it.destination.airportCountry == destinationData.airportCountry
            }

            if (!isExists) {
                groupedByRegionList.add(
                    DestinationRowModel(
                        destinationData,
                        filteredAirports.asDestinationAirportDataList()
                            .sortedBy { it.airportCountry }
                            .toMutableList(),
                        false,
                    )
                )
            }
        }

        if (groupedByRegionList.size > 1)
            // Rows are ordered alphabetically by country name.
            groupedByRegionList.sortBy { it.destination.airportCountry }
        destinationRowModelLiveData.value = groupedByRegionList
        // Selection counts as done when at least one airport in any row is checked.
        getCurrentSelection(groupedByRegionList.filter { destinationRowModel ->
            destinationRowModel.region.any { it.isChecked }
        })
    }

    private fun List<AirportInformation>.asDestinationAirportDataList(): List<DestinationLevelOne> {
        // Each airport's label has its code removed and is trimmed to form airportName. It is
        // checked only if its code matches a past selection code.
        val pastSelectionCodes = pastSelection.map { it.code }
        return map { region ->
            DestinationLevelOne(
                airportName = region.label.replace(region.code, "").trim(),
                code = region.code,
                airportCountry = region.country,
                airportUrlKey = region.airportUrlKey,
                isChecked = pastSelectionCodes.contains(region.code),
                airportId = region.code,
            )
        }
    }

    /**
     * The country header itself always starts unchecked; only airports carry the past selection.
     */
    private fun AirportInformation.asDestinationCountryDataList(): Destination {
        return Destination(
            countryId = this.countryId,
            airportUrlKey = this.airportUrlKey,
            code = this.code,
            isChecked = false,
            airportCountry = this.country,
            airportId = this.airportId
        )
    }

    private fun getCurrentSelection(filteredDestination: List<DestinationRowModel>) {
        isSelectionDone.value = filteredDestination.isNotEmpty()
    }

    fun updateTypeFilterSelection(selectedTypeFilteredDest: ArrayList<DestinationLevelOne>) {
        // The current row list is changed in place. Each airport becomes checked only if it equals
        // an entry in the given list, so any airport not in that list is unchecked.
        val updatedDestinationList = destinationRowModelLiveData.value
        updatedDestinationList?.forEach {
            it.region.forEach { destinationLevelOne ->
                destinationLevelOne.isChecked = selectedTypeFilteredDest.contains(destinationLevelOne)
            }
        }
        // postValue delivers the update on the main thread later, so observers do not see it
        // straight away.
        destinationRowModelLiveData.postValue(updatedDestinationList)
    }
}
