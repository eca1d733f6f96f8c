/*
 * Shows destination airports and, when more than one may be picked, whole-country entries in a
 * RecyclerView, narrowed by a typed query, and keeps the user's picks in one shared set. The
 * filter builds a new list from rowModels, and publishResults puts it in filteredDestination,
 * which getItemCount and bind read. bind draws each row and sets its checkbox by matching codes
 * against selectedTypeFilteredDest. A click adds or removes the row in that set, and a country row
 * also adds or removes its airports, before the listener is told and every row is redrawn. An
 * empty query shows allRegionOneLevelList, which bind alone fills, so it stays empty until a row
 * has been bound.
 */
package com.callarix.smart_search.ui.destination.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.callarix.jet2flightshybrid.widget.CheckBoxTriStates
import com.callarix.jet2flightshybrid.widget.Jet2TextView
import com.callarix.smart_search.R
import com.callarix.smart_search.ui.destination.listeners.DestinationAdapterCallback
import com.callarix.smart_search.ui.destination.model.DestinationLevelOne
import com.callarix.smart_search.ui.destination.model.DestinationRowModel
import com.callarix.smart_search.utils.SmartSearchUtils

import java.util.Locale

class AllDestinationAdapter(
    val context: Context, var rowModels: List<DestinationRowModel>,
    val adapterListener: DestinationAdapterCallback,
    val isSingleSelection: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    Filterable {
    /**
     * The rows on screen. publishResults replaces this list, and clearList empties it without
     * touching the selection.
     */
    private var filteredDestination: MutableList<DestinationLevelOne> = ArrayList()
    /**
     * The picked destinations. Membership is tested by code, so two entries with the same code
     * count as one pick.
     */
    var selectedTypeFilteredDest: HashSet<DestinationLevelOne> = HashSet()
    /**
     * Ensures updateSelectedCity runs only for the first new pick after construction or after
     * setSelectedDestination resets it. clearSelection does not reset it.
     */
    private var isFirstSelected = false
    private var allRegionOneLevelList: MutableList<DestinationLevelOne> = ArrayList()

    /**
     * The last non-empty query after its case is adjusted, used by bind to highlight matches.
     */
    private var searchQuery = ""
    /**
     * Adds the given entries to the set without dropping earlier picks and without redrawing rows,
     * then re-arms the first-pick callback.
     */
    fun setSelectedDestination(destinationDataList: ArrayList<DestinationLevelOne>) {
        for (i in 0 until destinationDataList.size) {
            selectedTypeFilteredDest.add(destinationDataList.get(i))
        }

        isFirstSelected = false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = DestinationViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.row_region_list_item, parent, false)
    )

    override fun getItemCount(): Int = filteredDestination.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        (holder as DestinationViewHolder).bind(position)

    /**
     * Empties only the displayed rows, and the selected set stays as it was.
     */
    fun clearList() {
        filteredDestination.clear()
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // The first character is uppercased and the rest lowercased, so "sPA" becomes
                // "Spa". The query therefore matches capitalised names.
                val charString = constraint.toString()
                val resultList: MutableList<DestinationLevelOne>
                if (charString.isEmpty()) {
                    resultList = ArrayList(allRegionOneLevelList)
                } else {
                    var charSearch = constraint?.get(0)
                    if (charSearch == null) {
                        throw NullPointerException()
                    } else {
                        charSearch = Character.toUpperCase(charSearch!!)
                        // The first character is a single char, so its string length is 1 and this
                        // takes the text after it.
                        val query = charString.substring(charSearch.toString().length).lowercase(Locale.ROOT)
                        val filteredList: MutableList<DestinationLevelOne> = java.util.ArrayList<DestinationLevelOne>()
                        val queryForSearch = "" + charSearch + query
                        searchQuery = queryForSearch
                        for (row in rowModels.iterator()) {
                            val data: List<DestinationLevelOne?> = row.region

                            // Country entry; its "_"-prefixed value keeps it out of the selected destinations
                            if (!isSingleSelection && row.destination.airportCountry.contains(queryForSearch)) {
                                filteredList.add(
                                    DestinationLevelOne(
                                        "" + row.destination.airportId,
                                        false,
                                        row.destination.airportCountry,
                                        "",
                                        "",
                                        "_" + row.destination.airportCountry,
                                        row.destination.airportUrlKey,
                                        true
                                    )
                                )
                            }
                            for (one in data) {
                                // A region entry is kept if its code or airport name contains the
                                // query in any case, or if its country contains it with exact
                                // case. Each entry is added at most once per row, even if several
                                // fields match.
                                if (one!!.code.uppercase(Locale.getDefault())
                                        .contains(queryForSearch, true) ||
                                    one!!.airportName.contains(queryForSearch, true) ||
                                    one!!.airportCountry.contains(queryForSearch)
                                ) {
                                    filteredList.add(one)
                                }
                            }
                        }
                        resultList = filteredList
                    }
                }
                val filterResults = FilterResults()
                filterResults.values = resultList
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // The empty case goes to updateQueryInfo and skips drawDivider and
                // notifyDataSetChanged.
                filteredDestination = results!!.values as MutableList<DestinationLevelOne>
                if (filteredDestination.isEmpty()) {
                    adapterListener.updateQueryInfo()
                } else {
                    adapterListener.drawDivider(filteredDestination.size)
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Colours every exact-case match of the query, then every match of its lowercase form. For
     * "Papa" with query "Pa", the first pass marks index 0 and the second marks index 2.
     */
    private fun highlightSearchQuery(destination: String, query: String): SpannableString {
        val ss = SpannableString(destination)

        if (!query.isBlank()) {
            val spanIndexCs = destination.indexOf(query)
            val queryInLowerCase = query.lowercase(Locale.ROOT)
            val spanIndexLc = destination.indexOf(queryInLowerCase)
            querySpanDest(spanIndexCs, ss, query, destination)
            querySpanDest(spanIndexLc, ss, queryInLowerCase, destination)
        }

        return ss
    }

    private fun querySpanDest(
        spanIndex: Int,
        ss: SpannableString,
        query: String,
        destination: String
    ) {
        var spanIndex2 = spanIndex
        val query2 = query
        // A negative index means indexOf found nothing, which ends the recursion. Each match adds
        // one level of recursion.
        if (spanIndex2 < 0) return
        ss.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.smart_search_highlight)),
            spanIndex2,
            spanIndex2 + query2.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The search restarts at the end of the current match, so matches never overlap. "aaaa"
        // with "aa" is coloured at 0 and 2.
        spanIndex2 = destination.indexOf(query2, spanIndex2 + query2.length)
        querySpanDest(spanIndex2, ss, query2, destination)
    }


    internal inner class DestinationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var typeFilterItemRow: ConstraintLayout =
            itemView.findViewById<ConstraintLayout>(R.id.rl_row_region_background)
        var regionTitle: Jet2TextView = itemView.findViewById(R.id.region_title)
        var regionSubTitle: Jet2TextView = itemView.findViewById(R.id.region_destination)
        var checkboxRegion: CheckBoxTriStates = itemView.findViewById(R.id.cb_region)

        fun bind(position: Int) {
            // The title shows the name and code from SmartSearchUtils, with searchQuery
            // highlighted in it. The subtitle shows the country.
            val one: DestinationLevelOne = filteredDestination[position]
            regionTitle.text = highlightSearchQuery(
                SmartSearchUtils.addAirportNameAndCode(one.airportName, one.code),
                searchQuery
            )
            regionSubTitle.text = one.airportCountry

            val isFound = checkIfAirportIsPresent(selectedTypeFilteredDest, one)

            // Sets the plain two-state checkbox first. For a country row, handleParentCheckState
            // then replaces it with a three-state result.
            updateCheckBoxState(!isFound)

            if (one.isCountry) {
                handleParentCheckState(one.airportName, checkboxRegion, one, typeFilterItemRow)
            }

            typeFilterItemRow.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val isFound = checkIfAirportIsPresent(selectedTypeFilteredDest, one)
                    // A country row in the PARTIAL state has isChecked true, so clicking it
                    // removes its airports instead of adding the rest.
                    if (!isFound && (!one.isCountry || !one.isChecked)) {
                        if (isSingleSelection) {
                            // In single-selection mode, the old pick is dropped from this set and
                            // from the listener's list before the new pick is added.
                            selectedTypeFilteredDest.clear()
                            adapterListener.clearDestinationDataList()
                        }

                        if (one.isCountry) {
                            // Only airports now in filteredDestination whose country equals the
                            // row's airportName exactly are added. Airports hidden by the current
                            // query stay unselected.
                            for (one1 in filteredDestination) {
                                if (one1.airportCountry.equals(one.airportName, ignoreCase = false)) {
                                    selectedTypeFilteredDest.add(one1)
                                }
                            }
                        }
                        selectedTypeFilteredDest.add(one)
                    } else {
                        if (one.isCountry) {
                            for (esFilterDest in filteredDestination) {
                                if (esFilterDest.airportCountry.equals(
                                        one.airportName,
                                        ignoreCase = false
                                    )
                                ) {
                                    selectedTypeFilteredDest.remove(esFilterDest)
                                }
                            }
                        }
                        selectedTypeFilteredDest.remove(one)
                    }

                    updateCheckBoxState(!isFound)
                    // The footer is shown while at least one entry is picked.
                    adapterListener.showFooterLayout(!selectedTypeFilteredDest.isEmpty())

                    if (!isFirstSelected && !isFound) {
                        isFirstSelected = true
                        adapterListener.updateSelectedCity(one, !isFound)
                    }
                    // Redraws all rows, so country states and airport checkboxes under a toggled
                    // country are worked out again from the set.
                    notifyDataSetChanged()
                }
            })
            // Rebuilds the list of every region entry of every row model. This happens on each bind, not once.
            run {
                val regionList: MutableList<DestinationLevelOne> = ArrayList()
                for (row in rowModels.iterator()) {
                    val data: List<DestinationLevelOne?> = row.region
                    for (one1 in data) {
                        regionList.add(one1!!)
                    }
                }
                allRegionOneLevelList = regionList
            }
        }

        /**
         * For each row model whose country contains countryName, counts how many of its region
         * entries have a code in the set. All picked gives CHECKED, none gives UNCHECKED, and some
         * gives PARTIAL. With 1 of 3 airports picked, the row shows PARTIAL with isChecked true.
         */
        private fun handleParentCheckState(
            countryName: String, checkBoxTriStates: CheckBoxTriStates, rowData: DestinationLevelOne,
            typeFilterItemRow: ConstraintLayout
        ) {
            var size = 0
            for (i in rowModels.indices) {
                // The count restarts for each row model. If several row models match countryName,
                // the last one sets the state.
                size = 0
                val data: List<DestinationLevelOne?> = rowModels[i].region

                if (rowModels[i].destination.airportCountry.contains(countryName)) {
                    for (esFilterDest in data) {
                        val isFound = checkIfAirportIsPresent(selectedTypeFilteredDest, esFilterDest)
                        if (isFound) {
                            size++
                        }
                    }

                    // This test runs first, so a matching row model with no region entries gives 0
                    // == 0 and shows CHECKED, not UNCHECKED.
                    if (data.size == size) {
                        typeFilterItemRow.isSelected = true
                        checkBoxTriStates.setState(CheckBoxTriStates.CHECKED)
                        rowData.isChecked = true
                    } else if (size == 0) {
                        typeFilterItemRow.isSelected = false
                        checkBoxTriStates.setState(CheckBoxTriStates.UNCHECKED)
                        rowData.isChecked = false
                    } else {
                        typeFilterItemRow.isSelected = false
                        checkBoxTriStates.setState(CheckBoxTriStates.PARTIAL)
                        rowData.isChecked = true
                    }
                }
            }
        }

        /**
         * isUnselected true means "not in the selected set". This gives an unchecked state 0, and
         * false gives a checked state 1.
         */
        fun updateCheckBoxState(isUnselected: Boolean) {
            if (isUnselected) {
                typeFilterItemRow.isSelected = false
                checkboxRegion.setState(CheckBoxTriStates.UNCHECKED)
            } else {
                typeFilterItemRow.isSelected = true
                checkboxRegion.setState(CheckBoxTriStates.CHECKED)
            }
        }

        /**
         * Scans the set and compares codes, not whole objects, and stops at the first match. A
         * null set always gives false.
         */
        fun checkIfAirportIsPresent(
            selectedDestinations: HashSet<DestinationLevelOne>?, currentDestination: DestinationLevelOne?
        ): Boolean {
            if (selectedDestinations == null) return false

            var isFound = false

            for (each in selectedDestinations) {
                if (each.code == currentDestination!!.code) {
                    isFound = true
                    break
                }
            }

            return isFound
        }
    }

    /**
     * The footer is hidden because the set is now empty. The first-pick flag is not reset, so
     * updateSelectedCity is not called again.
     */
    fun clearSelection() {
        selectedTypeFilteredDest.clear()
        notifyDataSetChanged()
        adapterListener.showFooterLayout(!selectedTypeFilteredDest.isEmpty())
    }

    /**
     * Returns a new list of the picks, leaving out any entry whose code contains an underscore.
     * Any real code with an underscore would be left out too.
     */
    fun getSelectedTypeFilterDest(): ArrayList<DestinationLevelOne> {
        val selectedDestination = ArrayList<DestinationLevelOne>()

        for (each in selectedTypeFilteredDest) {
            if (!each.code.contains("_")) {
                selectedDestination.add(each)
            }
        }

        return selectedDestination
    }
}
