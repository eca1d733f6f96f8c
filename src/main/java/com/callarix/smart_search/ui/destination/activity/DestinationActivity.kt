/*
 * Lets the user pick destinations, either by browsing a list built from view-model data or by
 * typing a query that swaps in a filtered list. onCreate inflates the layout, gets the view model,
 * wires the listeners, asks for airports when searchPanelListener supplies both departures and
 * destinations, then observes three LiveData streams. Raw destinations set the selection mode and
 * are turned into row models, the row models build both adapters, and a boolean shows or hides the
 * footer. Picks move between the two adapters through passSelectedValues and the view model's
 * type-filter update. Done hands the chosen list back to searchPanelListener, sends analytics and
 * opens the calendar screen.
 */
package com.callarix.smart_search.ui.destination.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.callarix.smart_search.R
import com.callarix.smart_search.ui.SearchBaseActivity
import com.callarix.smart_search.ui.calendar.CalendarActivity
import com.callarix.smart_search.ui.destination.adapter.AllDestinationAdapter
import com.callarix.smart_search.ui.destination.adapter.SelectDestinationAdapter
import com.callarix.smart_search.ui.destination.listeners.DestinationAdapterCallback
import com.callarix.smart_search.ui.destination.model.DestinationLevelOne
import com.callarix.smart_search.ui.destination.model.DestinationRowModel
import com.callarix.smart_search.ui.destination.viewModel.DestinationViewModel
import com.callarix.smart_search.utils.DividerDecorator
import com.callarix.smart_search.utils.SmartSearchConstants
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.textfield.TextInputLayout
import com.callarix.jet2flightshybrid.widget.Jet2TextView

/**
 * Both adapters are built with this activity as an argument and reach it through the
 * DestinationAdapterCallback overrides at the end of the class.
 */
class DestinationActivity : SearchBaseActivity(), DestinationAdapterCallback {

    private lateinit var destinationViewModel: DestinationViewModel
    private lateinit var destinationAdapter: SelectDestinationAdapter
    /**
     * Assigned only in setAdapter once row models arrive, which is why focus and text events check
     * isInitialized before touching it.
     */
    lateinit var allDestinationAdapter: AllDestinationAdapter
    /**
     * Set in setAdapterSelectionMode and passed to both adapters when they are built, so a change
     * only takes effect on the next setAdapter.
     */
    private var isSingleSelection: Boolean = false
    private var isReturn: Boolean = false
    private lateinit var destinationList: List<DestinationRowModel>

    // Views of activity_destination (clearSelection and btnDone sit in its footer include).
    private val close_button: ImageView get() = findViewById(R.id.close_button)
    private val clearSelection: Jet2TextView get() = findViewById(R.id.clearSelection)
    private val btnDone: AppCompatButton get() = findViewById(R.id.btnDone)
    private val txtSearch: TextInputEditText get() = findViewById(R.id.txtSearch)
    private val imgClear: ImageView get() = findViewById(R.id.imgClear)
    private val lblQueryInfo: Jet2TextView get() = findViewById(R.id.lblQueryInfo)
    private val textInputTypeFilter: TextInputLayout get() = findViewById(R.id.textInputTypeFilter)
    private val country_list: RecyclerView get() = findViewById(R.id.country_list)
    private val rvAllDestinationFilter: RecyclerView get() = findViewById(R.id.rvAllDestinationFilter)
    private val relBottom: RelativeLayout get() = findViewById(R.id.relBottom)
    private val lblTitle: AppCompatTextView get() = findViewById(R.id.lblTitle)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_destination)
        // The provider scopes the view model to this activity, so it is kept across configuration
        // changes while the activity's views are recreated.
        destinationViewModel = ViewModelProvider(this).get(DestinationViewModel::class.java)

        // init must run before setObserver so the click and text listeners are in place before
        // data arrives.
        init()

        setObserver()
    }

    private fun init() {
        close_button.setOnClickListener {
            finish()
        }

        clearSelection.setOnClickListener(View.OnClickListener {
            (destinationViewModel.selection as MutableList<DestinationRowModel>).clear()
            destinationAdapter.clearSelection()
            allDestinationAdapter.clearSelection()
            clearTypeFilterData(findViewById(R.id.txtSearch))
        })

        btnDone.setOnClickListener(View.OnClickListener {
            // While the filter list is visible, its picks are what the user sees, so they are
            // compared with the stored destinations; otherwise the browse list's picks are used.
            val currentSelection = if (rvAllDestinationFilter.visibility == View.VISIBLE)
                allDestinationAdapter.getSelectedTypeFilterDest()
            else
                destinationAdapter.getCurrentSelection()

            if (isDifference(currentSelection, searchPanelListener?.getDestinationSelected()!!))
            // clear only if selection is changed
                searchPanelListener?.clearSelectedCalender()

            // Reads the list selection; the type-filter list replaces it only while the search
            // results list is showing.
            val selectedDestination = destinationAdapter.getCurrentSelection()
            val selectedDestinationFlight = allDestinationAdapter.getSelectedTypeFilterDest()
            if (rvAllDestinationFilter.visibility == View.VISIBLE) {
                searchPanelListener?.destinationSelected(selectedDestinationFlight)
            } else {
                searchPanelListener?.destinationSelected(selectedDestination)
            }

            sendAnalyticsDoneEvent(selectedDestination)
            // finish only schedules this activity's removal, so the calendar still starts and
            // replaces this screen rather than stacking on it.
            finish()
            startCalenderActivity()
        })

        getAllDestinationAirports()

        //1. on Focus change
        txtSearch.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                imgClear.visibility = View.VISIBLE
                lblQueryInfo.visibility = View.VISIBLE
                textInputTypeFilter.setBackgroundResource(R.drawable.background_rectangular_highlight)
                country_list.visibility = View.GONE
                rvAllDestinationFilter.visibility = View.VISIBLE
                if (::allDestinationAdapter.isInitialized) allDestinationAdapter.notifyDataSetChanged()
            }
        }

        //2. click on clear icon from search text field
        imgClear.setOnClickListener {
            clearTypeFilterData(findViewById(R.id.txtSearch))
        }

        //3. on text change
        txtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(query: CharSequence?, start: Int, before: Int, count: Int) {
                imgClear.visibility = View.VISIBLE
                // count is the number of characters just inserted; the filter below runs once the
                // query has three or more characters.
                if (count == 1) {
                    lblQueryInfo.visibility = View.VISIBLE
                    textInputTypeFilter.setBackgroundResource(R.drawable.background_rectangular_highlight)
                    country_list.visibility = View.GONE
                    // Copies the browse-list picks into the filter adapter before it becomes
                    // visible, so the same items show as selected in both lists.
                    passSelectedValues()
                    rvAllDestinationFilter.visibility = View.VISIBLE
                }

                // Deleting text gives count 0, so only this length check runs; a query shorter
                // than MIN_SEARCH_LENGTH empties the filter list and shows the hint, and a longer
                // one re-filters on every keystroke.
                if ((query?.length ?: 0) >= SmartSearchConstants.MIN_SEARCH_LENGTH) {
                    lblQueryInfo.visibility = View.INVISIBLE
                    passSelectedValues()
                    rvAllDestinationFilter.visibility = View.VISIBLE
                    if (::allDestinationAdapter.isInitialized) {
                        allDestinationAdapter.filter.filter(query.toString())
                        allDestinationAdapter.notifyDataSetChanged()
                    }
                } else {
                    // Below the minimum length the filter list stays visible but empty, with the
                    // search hint shown above it.
                    passSelectedValues()
                    lblQueryInfo.visibility = View.VISIBLE
                    lblQueryInfo.text = getString(R.string.search_info)

                    if (::allDestinationAdapter.isInitialized) {
                        allDestinationAdapter.clearList()
                    }
                }
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })
    }

    /**
     * setText("") fires onTextChanged with an empty query, whose short-query branch shows the
     * hint; the lines after it run later and hide it again, so their order matters.
     */
    private fun clearTypeFilterData(txtSearch: TextInputEditText) {
        txtSearch.setText("")
        textInputTypeFilter.setBackgroundResource(R.drawable.background_rectangular)
        lblQueryInfo.visibility = View.INVISIBLE
        imgClear.visibility = View.INVISIBLE
        country_list.visibility = View.VISIBLE
        rvAllDestinationFilter.visibility = View.GONE
        if (::allDestinationAdapter.isInitialized) {
            // Picks made in the filter list are written back to the view model, and the browse
            // list is redrawn to show them; destinationAdapter is built together with
            // allDestinationAdapter, so it exists here too.
            destinationViewModel.updateTypeFilterSelection(allDestinationAdapter.getSelectedTypeFilterDest())
            destinationAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Compares by element equality and ignores order: [A, B] against [B, A] is false, [A, B]
     * against [B, C] is true because A is missing, and different sizes are true at once.
     */
    private fun isDifference(
        thisCollection: Collection<DestinationLevelOne>,
        collection: Collection<DestinationLevelOne>
    ): Boolean {

        if (thisCollection.size != collection.size) return true

        val otherCollection = thisCollection.filterNot { collection.contains(it) }

        return otherCollection.isNotEmpty()

    }

    private fun passSelectedValues() {
        // Does nothing until setAdapter has built the adapters.
        if (!::allDestinationAdapter.isInitialized) return
        allDestinationAdapter.setSelectedDestination(destinationAdapter.getCurrentSelection())
    }

    private fun getAllDestinationAirports() {
        // Joins each departure's destinationIataCodes with "|", so departures with codes X and Y
        // give "X|Y"; if the listener is null both values are null and no request is made.
        val selectedDepartureId =
            searchPanelListener?.getDepartureSelected()?.joinToString("|") { it.destinationIataCodes }
        val selectedRegionId = searchPanelListener?.getDestinationSelected()

        if (selectedRegionId != null && selectedDepartureId != null)
            destinationViewModel.getAllDestinationAirports(selectedRegionId, selectedDepartureId)
    }

    private fun setObserver() {
        destinationViewModel.destinationLiveData.observe(this, Observer {
            // Runs before filterListForAdapter is asked for row models, so isSingleSelection and
            // the title are already set for them.
            setAdapterSelectionMode()
            destinationViewModel.filterListForAdapter(it)
        })

        // Every emission builds new instances of both adapters, dropping the previous ones with
        // their in-adapter selection state.
        destinationViewModel.destinationRowModelLiveData.observe(this, Observer {
            destinationList = it
            setAdapter(destinationList)
        })

        destinationViewModel.selectionDoneLiveData.observe(this, Observer { isSelected ->
            setFooterVisibility(isSelected)
        })
    }

    private fun setFooterVisibility(selected: Boolean) {
        if (selected) {
            relBottom.visibility = View.VISIBLE
        } else {
            relBottom.visibility = View.GONE
        }
    }

    private fun setAdapterSelectionMode() {
        // false if UK is not in selected departures
        val isUKInSelectedDepartures = searchPanelListener?.isUkAirports()!!

        isReturn = searchPanelListener?.isReturnJourney()!!
        // Multi-selection only for a return journey from UK airports: return from UK gives false,
        // one-way from UK gives true, return from elsewhere gives true.
        isSingleSelection = !(isReturn && isUKInSelectedDepartures)
        if (isSingleSelection)
            lblTitle.setText(R.string.destination_title)
        else
            lblTitle.setText(R.string.destination_airports_title)

    }

    /**
     * Both adapters get the same row list and selection mode; each RecyclerView gets a fresh
     * vertical layout manager.
     */
    private fun setAdapter(destinationList: List<DestinationRowModel>) {
        destinationAdapter = SelectDestinationAdapter(
            this, destinationList,
            this, isSingleSelection
        )
        allDestinationAdapter = AllDestinationAdapter(
            this, destinationList,
            this, isSingleSelection
        )
        country_list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvAllDestinationFilter.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        country_list.adapter = destinationAdapter
        rvAllDestinationFilter.adapter = allDestinationAdapter
        allDestinationAdapter.notifyDataSetChanged()
    }

    private fun startCalenderActivity() {
        startActivity(Intent(this@DestinationActivity, CalendarActivity::class.java))
        overridePendingTransition(R.anim.right_in, R.anim.left_out)
    }

    override fun triggerRefresh() {
        // Called by an adapter to redraw the filter list after its data changes.
        allDestinationAdapter.notifyDataSetChanged()
    }

    override fun showFooterLayout(notEmpty: Boolean) {
        setFooterVisibility(notEmpty)
    }

    override fun sendAnalyticsEvent(region: String, isSelect: Boolean) {
    }

    override fun clearDestinationDataList() {
        destinationAdapter.clearSelection()
    }

    override fun updateQueryInfo() {
        // Shown when a query matches nothing: the filter list is hidden and the no-match message
        // takes its place.
        rvAllDestinationFilter.visibility = View.GONE
        lblQueryInfo.visibility = View.VISIBLE
        lblQueryInfo.text = getString(R.string.no_match_found)
    }

    override fun drawDivider(size: Int) {
        // The size argument is not used; each call adds one DividerDecorator to the filter list.
        rvAllDestinationFilter.addItemDecoration(DividerDecorator(this))
    }

    override fun updateSelectedCity(
        destinationLevelOne: DestinationLevelOne,
        checked: Boolean
    ) {
        // Only checking an item is reported. String.contains is case-sensitive: query "Pal" with
        // airport "Palma" sends "Airport", while "pal" sends "Region".
        if (checked) {
            val txtSearch = findViewById<TextInputEditText>(R.id.txtSearch)
            val value = txtSearch.getText().toString()
            var typeFilter = "Region"
            if (destinationLevelOne.airportName.contains(value)) {
                typeFilter = "Airport"
            }
            searchAnalytics.sendEventTypeFilter(
                value, destinationLevelOne.airportName,
                typeFilter
            )
        }
    }

    private fun sendAnalyticsDoneEvent(selectedDestination: List<DestinationLevelOne>) {
        // Sends the "Search_dates" event with the journey type set in setAdapterSelectionMode and
        // the list passed in.
        searchAnalytics.sendEventDestination(
            "Search_dates",
            isReturn, selectedDestination
        )
    }
}
