/*
 * Builds the ordered list of departure rows (section titles plus airports) for the departure
 * picker. With no location, it returns three header rows followed by every airport sorted by name.
 * With a location, it reverse-geocodes the position to set UK or Ireland region flags. It then
 * measures miles to each airport from a fixed coordinate table and splits the airports into a
 * nearest section and a remaining section. The region flags are object-level state that is reset
 * at the start of each call.
 */
package com.callarix.smart_search.ui.departure.location

import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.util.Log
import com.callarix.jet2flightshybrid.context_provider.ContextProvider
import com.callarix.smart_search.ui.departure.model.DepartureData
import com.callarix.smart_search.ui.departure.model.DepartureListItemType
import java.util.Locale

const val ADMIN_AREA_ENGLAND = "England"
const val ADMIN_AREA_NORTHERN_IRELAND = "Northern Ireland"
const val COUNTRY_ENGLAND = "United Kingdom"
const val COUNTRY_IRELAND = "Ireland"

object LocationData {

    /**
     * Set by the geocoding step and read by the list-building step of the same call; when both
     * stay false, the airports are listed by name with miles cleared.
     */
    private var isUk = false
    private var isIreland = false

    // Map for BFS, BRS, BHX, EMA, EDI, GLA, LBA, STN, MAN, NCL
    private val geoMap: Map<String, GeoLocation> = mapOf(
        "BFS" to GeoLocation(54.6557, -6.2193),
        "BRS" to GeoLocation(51.3836, -2.7135),
        "BHX" to GeoLocation(52.4524, -1.7435),
        "EMA" to GeoLocation(52.8294, -1.3321),
        "EDI" to GeoLocation(55.9508, -3.3615),
        "GLA" to GeoLocation(55.8691, -4.4351),
        "LBA" to GeoLocation(53.8679, -1.6615),
        "STN" to GeoLocation(51.886, -0.2389),
        "MAN" to GeoLocation(53.3588, -2.2727),
        "NCL" to GeoLocation(55.0393, -1.6931)
    )

    /**
     * stringRes is read by index: 0, 1 and 2 when there is no location, and 0 and 3 otherwise. The
     * DepartureData objects passed in are mutated in place (miles, itemType) even though the list
     * holding them is copied.
     */
    fun getAllDepartureWithLocation(
        stringRes: Array<String>,
        airportList: ArrayList<DepartureData>,
        currentLocation: Location?
    ): ArrayList<DepartureData> {
        isUk = false
        isIreland = false

        val allDepartureList: ArrayList<DepartureData> = arrayListOf()
        // Copying lets sortBy and removeAll below reorder and shrink this list without touching
        // the caller's airportList.
        val airports = ArrayList(airportList)


        if (currentLocation == null) {
            allDepartureList.add(
                DepartureData(
                    itemType = DepartureListItemType.TITLE_ITEM,
                    title = stringRes[0]
                )
            )

            allDepartureList.add(
                DepartureData(
                    itemType = DepartureListItemType.FIND_NEAREST_ITEM,
                    airportName = stringRes[1]
                )
            )

            allDepartureList.add(
                DepartureData(
                    itemType = DepartureListItemType.TITLE_ITEM,
                    title = stringRes[2]
                )
            )
        } else {
            try {
                // Create a Geocoder instance
                val geocoder = Geocoder(ContextProvider.provideContext(), Locale.getDefault())

                // Get the location details from latitude and longitude
                val address: List<Address> = geocoder.getFromLocation(
                    currentLocation.latitude,
                    currentLocation.longitude,
                    1
                )!!

                // Only the first result is used, and the admin area is checked first. The country
                // name is consulted only if the admin area matched neither constant, so an admin
                // area other than these two with countryName equal to COUNTRY_ENGLAND still sets
                // isUk.
                val adminArea = address[0].adminArea
                if (adminArea == ADMIN_AREA_ENGLAND) {
                    isUk = true
                } else if (adminArea == ADMIN_AREA_NORTHERN_IRELAND) {
                    isIreland = true
                }
                if (!isUk && !isIreland) {
                    if (address[0].countryName == COUNTRY_ENGLAND) {
                        isUk = true
                    } else if (address[0].countryName == COUNTRY_IRELAND) {
                        isIreland = true
                    }
                }
            } catch (e: Exception) {
                // A null result hitting !!, an empty result list or any geocoder failure all end
                // here, leaving both flags false and the alphabetical fallback.
                Log.e("TAG", e.stackTrace.toString())
                isUk = false
                isIreland = false
            }
        }


        // ---------- Calculate distance for every airport ----------
        for (airport in airports) {
            val airportCode = airport.airportCode
            currentLocation?.let {
                val airportLocation = Location("").apply {
                    // Every airport code must be a key of geoMap; a missing code makes !! throw,
                    // and this loop is outside the try.
                    latitude = geoMap[airportCode]!!.latitude
                    longitude = geoMap[airportCode]!!.longitude
                }
                val distanceInMeters = currentLocation.distanceTo(airportLocation)
                // Dividing by 1609.34 metres per mile turns, for example, 144,840 m into about
                // 90.0 miles, the cutoff used in the filter below.
                val distanceInMiles = distanceInMeters / 1609.34
                airport.miles = distanceInMiles.toFloat()
            }
        }

        // No location: the header items are already in place, so append all airports by name
        if (allDepartureList.size > 0) {
            allDepartureList.addAll(airports.sortedBy { a: DepartureData -> a.airportName })
        } else {
            if (airports.size > 1) {
                // Ascending distance order makes take(3) pick the closest airports and keeps the
                // remaining section nearest-first.
                airports.sortBy { a: DepartureData -> a.miles }
            }
            if (!isUk && !isIreland) {
                allDepartureList.addAll(
                    airports.sortedBy { a: DepartureData -> a.airportName })
                // At this point the list holds only airports, so every row gets miles of -1.
                for (airport in allDepartureList) {
                    airport.miles = -1.0f
                }
            } else {
                // In the UK case, airports within 90 miles other than BFS are kept; in the Ireland
                // case, only BFS is kept. For example, with isUk, MAN at 40 miles is kept and BFS
                // at 30 miles is dropped.
                val filterList =
                    airports.filter { a: DepartureData ->
                        ((isUk && a.miles <= 90 && a.airportCode != "BFS") || (isIreland && a.airportCode == "BFS"))
                    }
                val topList = filterList.take(3)

                // ---------- Add “closest airports” section ----------
                allDepartureList.add(
                    DepartureData(
                        itemType = DepartureListItemType.TITLE_ITEM,
                        title = stringRes[0]
                    )
                )

                val updatedTopList: List<DepartureData>
                // When nothing qualifies, the single nearest non-BFS airport is shown in the
                // nearest section instead.
                if (topList.isEmpty()) {
                    updatedTopList = ArrayList(airports.filter { a: DepartureData ->
                        a.airportCode != "BFS"
                    }).take(1)
                } else {
                    updatedTopList = ArrayList(topList)
                }

                updatedTopList.forEach { a: DepartureData ->
                    a.itemType = DepartureListItemType.NEAREST_LIST_ITEM
                }
                allDepartureList.addAll(updatedTopList)

                // ---------- Add “see all airports” section ----------
                airports.removeAll(updatedTopList)
                allDepartureList.add(
                    DepartureData(
                        itemType = DepartureListItemType.TITLE_ITEM, title = stringRes[3]
                    )
                )
                // The rows left after removeAll are the airports not shown as nearest, still in
                // distance order.
                airports.forEach { a: DepartureData ->
                    a.itemType = DepartureListItemType.NORMAL_LIST_ITEM
                }
                allDepartureList.addAll(airports)
            }
        }

        return allDepartureList
    }

}
