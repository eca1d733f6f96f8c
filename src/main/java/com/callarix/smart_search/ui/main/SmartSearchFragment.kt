/*
 * Drives a flight search panel whose from, to, passengers, depart and return date fields all read
 * and write one shared SearchData object returned by SearchDataManager.getRecentSearchData().
 * Panel clicks open picker activities, and those screens report back through the
 * SearchPanelListener methods, which store the choice and then refresh the affected panels. The
 * refresh helpers cascade: a route change re-evaluates the depart panel, and a missing depart date
 * clears the return date, so dates only exist for a complete route. The search button validates
 * fields in order, saves the search, asks the view model for a URL and hands it to
 * searchModuleListener. Tearing down the view resets the shared SearchData.
 */
package com.callarix.smart_search.ui.main

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.lifecycle.ViewModelProvider

import com.callarix.common_utils.DateUtil
import com.callarix.common_utils.Jet2AlertDialog
import com.callarix.jet2flightshybrid.firebase.AnalyticsHelper
import com.callarix.smart_search.R
import com.callarix.smart_search.analytics.SearchAnalytics
import com.callarix.smart_search.analytics.SearchAnalyticsImpl
import com.callarix.smart_search.listener.SearchModuleListener
import com.callarix.smart_search.listener.SearchPanelListener
import com.callarix.smart_search.model.SearchData
import com.callarix.smart_search.provider.SearchDataManager
import com.callarix.smart_search.ui.SearchBaseActivity
import com.callarix.smart_search.ui.SearchBaseFragment
import com.callarix.smart_search.ui.calendar.CalendarActivity
import com.callarix.smart_search.ui.departure.DepartureActivity
import com.callarix.smart_search.ui.departure.model.DepartureData
import com.callarix.smart_search.ui.destination.activity.DestinationActivity
import com.callarix.smart_search.ui.destination.model.DestinationLevelOne
import com.callarix.smart_search.ui.main.viewmodel.SmartSearchViewModel
import com.callarix.smart_search.ui.passenger.ActivitySelectPassengers
import com.callarix.smart_search.ui.passenger.model.Passengers
import com.callarix.smart_search.ui.recentSearch.RecentSearchActivity
import com.callarix.smart_search.utils.SearchUtils
import com.callarix.smart_search.utils.SmartSearchUtils

import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup
import com.callarix.jet2flightshybrid.widget.Jet2TextView
import com.callarix.jet2flightshybrid.widget.PulseProgressIndicator
import com.callarix.smart_search.ui.widget.SmartSearchDateView
import com.callarix.smart_search.ui.widget.SmartSearchFromToView
import com.callarix.smart_search.ui.widget.SmartSearchReturnView

import org.threeten.bp.LocalDate

/**
 * Implements SearchPanelListener so the picker and recent-search screens can push selections back
 * into this panel.
 */
class SmartSearchFragment() : SearchBaseFragment(), SearchPanelListener {

    /**
     * Assigned in onAttach and used as the dialog context in showFlights; being lateinit, reading
     * it before attach throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    /**
     * Created in onCreate; nullable, so every use goes through a safe call.
     */
    private var smartSearchViewModel: SmartSearchViewModel? = null
    /**
     * Receives the find-flights and passenger analytics events; a public var, so another
     * implementation can be assigned.
     */
    var searchAnalytics: SearchAnalytics = SearchAnalyticsImpl()
    /**
     * Read by the showFlights observer when a URL arrives; findFlightsRecentSearch sets it to true
     * only after showFlights returns, and findMyFlightsSelected sets it to false.
     */
    private var isRecentSearch = false
    /**
     * Receives each generated search URL through searchGeneratedUrl; it stays null with the
     * no-argument constructor, and the URL is then not passed on.
     */
    var searchModuleListener: SearchModuleListener? = null

    // Views of fragment_search, looked up by id in the fragment's view.
    private val to_panel: SmartSearchFromToView get() = requireView().findViewById(R.id.to_panel)
    /**
     * Every read of these properties calls findViewById again, and requireView throws
     * IllegalStateException when no view exists, so they may only be used between onCreateView and
     * onDestroyView.
     */
    private val from_panel: SmartSearchFromToView get() = requireView().findViewById(R.id.from_panel)
    private val guests_panel: SmartSearchFromToView get() = requireView().findViewById(R.id.guests_panel)
    private val depart_date_panel: SmartSearchDateView get() = requireView().findViewById(R.id.depart_date_panel)
    private val return_date_panel: SmartSearchReturnView get() = requireView().findViewById(R.id.return_date_panel)
    private val radio_return: AppCompatRadioButton get() = requireView().findViewById(R.id.radio_return)
    private val radio_one_way: AppCompatRadioButton get() = requireView().findViewById(R.id.radio_one_way)
    private val radio_group_journey_type: RadioGroup get() = requireView().findViewById(R.id.radio_group_journey_type)
    private val bt_recent_search: LinearLayout get() = requireView().findViewById(R.id.bt_recent_search)
    private val recent_searches_label: Jet2TextView get() = requireView().findViewById(R.id.recent_searches_label)
    private val search_panel_button: Button get() = requireView().findViewById(R.id.search_panel_button)
    private val find_button_progress_bar: PulseProgressIndicator get() = requireView().findViewById(R.id.find_button_progress_bar)
    private val from_error: LinearLayout get() = requireView().findViewById(R.id.from_error)
    private val to_error: LinearLayout get() = requireView().findViewById(R.id.to_error)
    private val depart_error: LinearLayout get() = requireView().findViewById(R.id.depart_error)
    private val return_error: LinearLayout get() = requireView().findViewById(R.id.return_error)


    companion object {
        // Appended to the depart date text by getDepartDateDescription when the journey is
        // one-way.
        const val ONE_WAY = ", one-way"
    }

    /**
     * Stores the listener that receives generated search URLs.
     */
    constructor(searchListener: SearchModuleListener) : this() {
        searchModuleListener = searchListener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider(this) scopes the view model to this fragment, so it outlives
        // configuration changes of the view.
        smartSearchViewModel = ViewModelProvider(this).get(SmartSearchViewModel::class.java)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater
            .inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setUI runs before setListener, so the radio button it checks from the stored isReturn
        // does not fire the journey-type listener, which would clear dates and selections.
        setUI()
        setListener()

    }

    override fun onResume() {
        super.onResume()
        // Refreshes the recent-search count on every resume, for example after returning from
        // RecentSearchActivity.
        enableDisableRecentBtn()
    }

    private fun setListener() {
        // Each panel click logs a click event and opens a picker activity; the choice made there
        // returns through methods such as destinationSelected or departureDate.
        to_panel.setOnClickListener {
            AnalyticsHelper.sendClickEvent("To", "Page_redirect", "Search_destination", "Search")
            SearchBaseActivity(this)
            activity?.let {
                it.startActivity(Intent(it, DestinationActivity::class.java))
            }
        }
        from_panel.setOnClickListener {
            AnalyticsHelper.sendClickEvent("From", "Page_redirect", "Search_departure", "Search")
            SearchBaseActivity(this)
            activity?.let {
                it.startActivity(Intent(it, DepartureActivity::class.java))
            }
        }

        guests_panel.setOnClickListener {
            AnalyticsHelper.sendClickEvent("Passengers", "Page_redirect", "Search_pax", "Search")
            SearchBaseActivity(this)
            activity?.let {
                it.startActivity(Intent(it, ActivitySelectPassengers::class.java))
            }
        }

        depart_date_panel.setOnClickListener {
            AnalyticsHelper.sendClickEvent("Choose dates", "Page_redirect", "Search_dates", "Search")
            SearchBaseActivity(this)
            activity?.let {
                it.startActivity(Intent(it, CalendarActivity::class.java))
            }
        }

        // The return panel opens the calendar only for return journeys; on one-way it ignores
        // clicks.
        return_date_panel.setOnClickListener {
            if (radio_return.isChecked) {
                AnalyticsHelper.sendClickEvent("Choose dates", "Page_redirect", "Search_dates", "Search")
                SearchBaseActivity(this)
                activity?.let {
                    it.startActivity(Intent(it, CalendarActivity::class.java))
                }
            }
        }
        // Runs on every journey-type change: fixes the fonts, stores the new isReturn flag and
        // always drops the return date, then adjusts selections per branch and refreshes all four
        // panels.
        radio_group_journey_type.setOnCheckedChangeListener { group, checkedId ->
            setCheckedFont()
            setReturnJourney(radio_return.isChecked)
            clearReturnDate()
            // Switching to one-way keeps a departure or destination list only when it holds
            // exactly one entry. For example, 1 departure and 3 destinations clears the
            // destinations, 2 departures and 1 destination clears the departures, and 1 and 1
            // keeps both.
            if (radio_return.id != checkedId){
                sendAnalyticsEvent(false)
                if (getDepartureSelected().size==1 && getDestinationSelected().size!=1) {
                    clearSelectedDestination()
                }
                else if (getDepartureSelected().size != 1 && getDestinationSelected().size==1 ){
                    clearSelectedDeparture()
                }
                else if (getDepartureSelected().size != 1 && getDestinationSelected().size !=1){
                    clearSelectedDeparture()
                    clearSelectedDestination()
                }
            }else{
                // Switching to return drops the depart date and re-evaluates whether the depart
                // panel is enabled.
                sendAnalyticsEvent(true)
               clearDepartDate()
                setDepartField()
            }
            // Refreshed after the branch because the empty-state texts depend on radio_return, for
            // example plural placeholders on return journeys.
            setFromFieldText()
            setToFieldText()
            setDepartDate()
            setReturnDate()
        }
        bt_recent_search.setOnClickListener {
            AnalyticsHelper.sendClickEvent("Recent searches", "Page_redirect", "Search_recent", "Search")
            openRecentSearchActivity()
        }
        // Validation either shows one error or starts the search; the recent button is then
        // refreshed because a started search is saved to history.
        search_panel_button.setOnClickListener {
            errorValidation()
            enableDisableRecentBtn()
        }
        bt_recent_search.setOnClickListener {
            openRecentSearchActivity()
        }

    }

    /**
     * Builds the Firebase parameter map, with a Label of Return or One-way.
     */
    private fun sendAnalyticsEvent(isReturn: Boolean) {
        val map = HashMap<String, Any>()
        map["page_referral"] = "Search"
        map["Category"] = "Filter"
        if(isReturn)  map["Label"] = "Return"
        else map["Label"] = "One-way"
        AnalyticsHelper.sendFirebaseEvent("Click",map)
    }

    /**
     * Makes the checked journey-type button bold and the other one regular.
     */
    private fun setCheckedFont() {
        val radioButtonReturn = radio_group_journey_type.findViewById<AppCompatRadioButton>(R.id.radio_return)
        val radioButtonOneWay = radio_group_journey_type.findViewById<AppCompatRadioButton>(R.id.radio_one_way)
        setFontStyleToRadioButton(radioButtonReturn)
        setFontStyleToRadioButton(radioButtonOneWay)
    }

    /**
     * A null button is skipped.
     */
    private fun setFontStyleToRadioButton(radioButton: RadioButton?) {
        if (radioButton != null) {
            radioButton.setTypeface(
                    if (radioButton.isChecked) {
                        Typeface.DEFAULT_BOLD
                    } else {
                        Typeface.DEFAULT
                    }
            )
        }
    }

    /**
     * Swaps the search button for a running pulse indicator. INVISIBLE keeps the button's space,
     * and the observer in showFlights uses that visibility to tell that a search is in progress.
     */
    private fun openFindMyFlights() {
        find_button_progress_bar!!.visibility = View.VISIBLE
        find_button_progress_bar!!.resume()
        search_panel_button!!.visibility = View.INVISIBLE
        showFlights(SearchDataManager.getRecentSearchData())
    }

    /**
     * Saves the current search to history, asks the view model for a URL, then waits for it on the
     * LiveData.
     */
    private fun showFlights(searchData : SearchData) {
        addToRecentSearch()
        smartSearchViewModel?.searchFlightApiCall(searchData)
        // Captured by the observer lambda, so a later successful emission can dismiss a failure
        // dialog shown by the same observer.
        var alertDialog: AlertDialog? = null

        // The observer is tied to the view lifecycle, so it stops delivering once the view is
        // destroyed. The observer of an earlier call is removed, so one search opens one page.
        smartSearchViewModel?.getFlightsSearchLinkLiveData()?.removeObservers(getViewLifecycleOwner())
        smartSearchViewModel?.getFlightsSearchLinkLiveData()?.observe(
                getViewLifecycleOwner()) { searchUrl ->
            if (searchUrl != null && searchUrl.isNotEmpty() ) {
                // This sentinel value reports a failed request. The dialog is shown only while the
                // button is still INVISIBLE, and the button is made visible right after, so a
                // repeated failure emission does not open a second dialog.
                if (searchUrl == "flights_search_api_failure") {
                    if (search_panel_button!!.visibility == View.INVISIBLE)
                        alertDialog = Jet2AlertDialog.showDialog(mContext,
                                R.string.jet2flights,
                                R.string.generic_error_message,
                                R.string.close,
                                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                                false)
                    find_button_progress_bar!!.setVisibility(View.GONE)
                    find_button_progress_bar.pause()
                    search_panel_button.setVisibility(View.VISIBLE)
                } else {
                    alertDialog?.let {
                        if(it.isShowing) {
                            alertDialog?.dismiss()
                            alertDialog = null
                        }
                    }
                    find_button_progress_bar!!.setVisibility(View.GONE)
                    find_button_progress_bar.pause()
                    search_panel_button.setVisibility(View.VISIBLE)
                    searchGeneratedUrl(searchUrl)
                    sendFindFlightsAnalyticsEvent(searchData, searchUrl, true, isRecentSearch)
                }
            }
        }
    }

    private fun sendFindFlightsAnalyticsEvent(searchData: SearchData, searchUrl: String, isValidSearch: Boolean, isRecentSearch :Boolean) {
        searchAnalytics.findFlightsEvent(searchData, searchUrl,isValidSearch,isRecentSearch)
    }

    /**
     * Checks from, to, depart date, then return date (only on return journeys), and stops at the
     * first gap, so one press shows at most one error. For example, with neither departure nor
     * destination chosen only from_error appears. The errors are hidden again by the set* refresh
     * helpers.
     */
    private fun errorValidation() {
        if (getDepartureSelected().isEmpty()) {
            from_error.visibility = View.VISIBLE
        } else if (getDestinationSelected().isEmpty()) {
            to_error.visibility = View.VISIBLE
        } else if (getDepartureDate() == null) {
            depart_error.visibility = View.VISIBLE
        } else if (getReturnDate() == null && isReturnJourney()) {
            // depart_error is made INVISIBLE so only the return error shows when the depart date
            // is set.
            depart_error.visibility = View.INVISIBLE
            return_error.visibility = View.VISIBLE
        }  else {
            openFindMyFlights()
        }
    }

    /**
     * GONE also removes the space the error rows take.
     */
    private fun clearAllErrorFields() {
        from_error.visibility = View.GONE
        to_error.visibility = View.GONE
        depart_error.visibility = View.GONE
        return_error.visibility = View.GONE
    }

    /**
     * Restores the radio state from the stored isReturn flag, refreshes every panel, then loads
     * the latest history entry into the panel.
     */
    private fun setUI() {

        if (isReturnJourney()) {
            radio_return.isChecked = true
        } else {
            radio_one_way.isChecked = true
        }

        setFromFieldText()
        setToFieldText()
        setDepartDate()
        setReturnDate()
        setCheckedFont()
        // Restore the most recently updated search into the panel
        if(!SearchDataManager.refreshAndGetSearchDataHistory().isNullOrEmpty()){
                // Sorting by updatedAt, newest first, puts the latest entry at index 0; for
                // entries stamped 300 and 100, the one stamped 300 is used. Its updatedAt is set
                // to 0 before it is saved back through updateRecentSearch.
                SearchDataManager.refreshAndGetSearchDataHistory().sortedByDescending{
                    it.updatedAt
                }[0].let {
                    it.updatedAt=0L
                    SearchDataManager.updateRecentSearch(it)
                    updateSearchPanelFields(it)
                }
        }
    }

    /**
     * The To panel is refreshed too because its enabled state depends on whether any departure is
     * chosen.
     */
    override fun departureSelected(departureDataList: ArrayList<DepartureData>) {
        SearchDataManager.getRecentSearchData().departureDataList = departureDataList
        setFromFieldText()
        setToFieldText()
    }

    override fun destinationSelected(destinationDataList: ArrayList<DestinationLevelOne>) {

        SearchDataManager.getRecentSearchData().destinationDataList = destinationDataList
        setToFieldText()
    }

    override fun getDestinationSelected(): ArrayList<DestinationLevelOne> {
        return SearchDataManager.getRecentSearchData().destinationDataList
    }

    override fun getDepartureSelected(): ArrayList<DepartureData> {
        return SearchDataManager.getRecentSearchData().departureDataList
    }

    /**
     * Storing a date and then refreshing means a null date also resets the panel text and, through
     * setDepartDate, the return date.
     */
    override fun departureDate(departSelected: LocalDate?) {
        SearchDataManager.getRecentSearchData().departDateSelected = departSelected
        setDepartDate()
    }

    override fun returnDate(returnSelected: LocalDate?) {
        SearchDataManager.getRecentSearchData().returnDateSelected = returnSelected
        setReturnDate()
    }

    /**
     * Stores the passengers, shows them, and logs them together with the current journey type.
     */
    override fun guestModel(passengers: Passengers) {
        SearchDataManager.getRecentSearchData().passengers = passengers
        setPassengers(passengers)
        searchAnalytics.sendPaxEvent(passengers, SearchDataManager.getRecentSearchData().isReturn)

    }

    override fun getPassengers(): Passengers {
        return SearchDataManager.getRecentSearchData().passengers
    }

    /**
     * Only stores the flag; the radio buttons are not changed here.
     */
    override fun setReturnJourney(isReturn: Boolean) {
        SearchDataManager.getRecentSearchData().isReturn = isReturn
    }

    override fun isReturnJourney(): Boolean {
        return SearchDataManager.getRecentSearchData().isReturn
    }

    override fun setUkAirport(isUKAirports: Boolean) {
        SearchDataManager.getRecentSearchData().isUKAirports = isUKAirports
    }

    override fun isUkAirports(): Boolean {
        return SearchDataManager.getRecentSearchData().isUKAirports
    }

    override fun getDepartureDate(): LocalDate? {
        return SearchDataManager.getRecentSearchData().departDateSelected
    }

    override fun getReturnDate(): LocalDate? {
        return SearchDataManager.getRecentSearchData().returnDateSelected
    }

    /**
     * Clears both lists without touching any view, so it can run from onDestroy after the view is
     * gone.
     */
    override fun clearDepartureAndDestinationData() {
        SearchDataManager.getRecentSearchData().destinationDataList.clear()
        SearchDataManager.getRecentSearchData().departureDataList.clear()
    }

    /**
     * The depart date is cleared with the route because a date is only kept for a complete route;
     * the depart panel is disabled again and all errors are hidden.
     */
    override fun clearSelectedDeparture() {
        SearchDataManager.getRecentSearchData().departureDataList.clear()
        setFromFieldText()
        clearDepartDate()
        setDepartField()
        clearAllErrorFields()
    }

    override fun clearSelectedDestination() {
        SearchDataManager.getRecentSearchData().destinationDataList.clear()
        setToFieldText()
        clearDepartDate()
        setDepartField()
        clearAllErrorFields()
    }

    /**
     * Clears both dates.
     */
    override fun clearSelectedCalender() {
        clearDepartDate()
        clearReturnDate()
    }

    override fun clearDepartDate() {
        // setDepartDate with no date also clears the return date, so clearing the depart date
        // always clears both.
        SearchDataManager.getRecentSearchData().apply { departDateSelected = null }
        setDepartDate()
    }
    override fun clearReturnDate() {
        SearchDataManager.getRecentSearchData().apply { returnDateSelected = null }
        setReturnDate()
    }

    override fun clearPassenger() {
        // Resets to 2 adults, 0 children and 0 infants.
        SearchDataManager.getRecentSearchData().passengers.mAdultCount = Passengers.DEFAULT_ADULTS
        SearchDataManager.getRecentSearchData().passengers.mChildCount = 0
        SearchDataManager.getRecentSearchData().passengers.mInfantCount = 0
        setPassengers(SearchDataManager.getRecentSearchData().passengers)
    }

    /**
     * The From and To texts come from the shared SearchData, while the dates and passengers come
     * from searchData. A search whose return date is before today loses both dates. For example,
     * one with a return date of yesterday shows the leaving or return placeholder.
     */
    override fun updateSearchPanelFields(searchData: SearchData) {
        setFromFieldText()
        setToFieldText()
        val returnDate = searchData.returnDateSelected
        // A restored search whose return date is already past loses both its dates. The departure
        // panel falls back to its placeholder text, which differs for return and one-way journeys.
        if(searchData.departDateSelected != null && returnDate!=null &&
                returnDate.isBefore(LocalDate.now())){
                depart_date_panel.setDescription( getString(R.string.smart_search_leaving_desc))
                // Return journeys replace the leaving placeholder with the return one.
                if (isReturnJourney()){
                    depart_date_panel.setDescription( getString(R.string.smart_search_return_desc))
                }
                clearDepartDate()
                clearReturnDate()
        }else{
            // These texts are written from searchData without being stored in the shared
            // SearchData.
            searchData.departDateSelected?.let {
                getDepartDateDescription(it)?.let { it1 -> depart_date_panel.setDescription(it1) }
            }
            searchData.returnDateSelected?.let {
                DateUtil.convertLocalDateToString(it)?.let { it1 -> return_date_panel.setDescription( it1) }
            }
        }
        setPassengers(searchData.passengers)
    }

    /**
     * Forwards the URL and marks the search as not coming from history.
     */
    override fun findMyFlightsSelected(searchUrl: String) {
        searchGeneratedUrl(searchUrl)
        isRecentSearch = false
    }

    override fun findFlightsRecentSearch(searchData : SearchData, updateRecent: Boolean) {
        // When updateRecent is false, the given search is first stored through updateRecentSearch;
        // it then runs like a normal search.
        if(!updateRecent)SearchDataManager.updateRecentSearch(searchData)
        showFlights(searchData)
        isRecentSearch = true
    }

    private fun searchGeneratedUrl(searchUrl: String) {
        searchModuleListener?.searchUrlGenerated(searchUrl)
    }

    /**
     * For a return journey the date text alone is used; for one-way, ONE_WAY is appended to it.
     */
    private fun getDepartDateDescription(departSelected: LocalDate): String? {
        return if (isReturnJourney())
            DateUtil.convertLocalDateToString(departSelected)
        else
            DateUtil.convertLocalDateToString(departSelected) + ONE_WAY
    }

    /**
     * More than one departure shows a count, for example airport_selected formatted with 3;
     * exactly one shows the name and code; none shows a placeholder that depends on the journey
     * type. The To panel stays disabled until a departure exists.
     */
    private fun setFromFieldText() {
        val mDepartureDataList: ArrayList<DepartureData> =
                SearchDataManager.getRecentSearchData().departureDataList
        if (mDepartureDataList.size > 1) {
            val departures =  getString(R.string.airport_selected, mDepartureDataList.size)
            from_panel.setDescription(departures)
        } else if (mDepartureDataList.size == 1) {
            from_panel.setDescription(SmartSearchUtils.addAirportNameAndCode(mDepartureDataList[0].airportName, mDepartureDataList[0].airportCode) )
        }else {
            from_panel.setDescription(
                    if (radio_return.isChecked)
                        getString(R.string.choose_departure_airports)
                    else
                        getString(R.string.choose_departure_airport))
        }
        from_error.setVisibility(View.GONE)
        if (mDepartureDataList.isEmpty()) {
                to_panel.disableSmartSearchView(true)
        } else {
                to_panel.disableSmartSearchView(false)
        }
    }

    /**
     * Enables or disables the depart panel first, then writes the date text or a placeholder. A
     * missing depart date also clears the return date. The return panel is then re-evaluated and
     * refreshed.
     */
    private fun setDepartDate() {
        setDepartField()
        if (getDepartureDate() != null) {
            getDepartureDate()?.let {
                getDepartDateDescription(it)?.let { it1 -> depart_date_panel.setDescription(it1) }
            }
        } else {
            depart_date_panel.setDescription( getString(R.string.smart_search_leaving_desc))
            if (isReturnJourney()){
                depart_date_panel.setDescription( getString(R.string.smart_search_return_desc))
            }
            clearReturnDate()
        }
        setReturnField()
        setReturnDate()
        depart_error.setVisibility(View.GONE)
    }

    /**
     * With a return date only its text changes. Without one, the return panel is shown on return
     * journeys and hidden on one-way, and the depart panel's search icon is shown only when the
     * return panel is hidden.
     */
    private fun setReturnDate() {
        val returnDate = getReturnDate()
        if (returnDate != null) {
            return_date_panel.setDescription(DateUtil.convertLocalDateToString(returnDate))
        } else {
            if (radio_return.isChecked) {
                return_date_panel.setTitle(getString(R.string.bt_return))
                return_date_panel.setDescription(getString(R.string.empty_string))
                return_date_panel.setVisibility(View.VISIBLE)
                depart_date_panel.findViewById<ImageView>(R.id.searchIcon).visibility = View.GONE
            } else {
                return_date_panel.setTitle(getString(R.string.empty_string))
                return_date_panel.setDescription(getString(R.string.empty_string))
                return_date_panel.setVisibility(View.GONE)
                depart_date_panel.findViewById<ImageView>(R.id.searchIcon).visibility = View.VISIBLE
            }
        }
        depart_error.setVisibility(View.GONE)
        return_error.setVisibility(View.GONE)
    }

    /**
     * The panel is disabled first and enabled again only when both a departure and a destination
     * are chosen; an incomplete route drops the return date.
     */
    private fun setDepartField() {
        depart_date_panel.disableSmartSearchView(true)
        if (getDestinationSelected().isNotEmpty() &&
                getDepartureSelected().isNotEmpty()) {
            depart_date_panel.disableSmartSearchView(false)
            setReturnField()
        } else {
            clearReturnDate()
        }
    }

    /**
     * Same rule as setDepartField, applied to the return panel.
     */
    private fun setReturnField() {
        return_date_panel.disableSmartSearchView(true)
        if (getDestinationSelected().isNotEmpty() &&
                getDepartureSelected().isNotEmpty()) {
            return_date_panel.disableSmartSearchView(false)
        } else {
            clearReturnDate()
        }
    }

    private fun setToFieldText() {
        // The placeholder is the plural title on return journeys and the singular one on one-way.
        var mDestination = if(radio_return.isChecked) getString(R.string.destination_airports_title) else getString(R.string.destination_title)
        if (SearchDataManager.getRecentSearchData().destinationDataList.isNotEmpty()) {
            if (SearchDataManager.getRecentSearchData().destinationDataList.size == 1) {
                mDestination =  SmartSearchUtils.addAirportNameAndCode(SearchDataManager.getRecentSearchData().destinationDataList[0].airportName,
                        SearchDataManager.getRecentSearchData().destinationDataList[0].code)
            } else {
                // More than one destination shows the count before the text, for example "4 "
                // followed by destinations_selected.
                mDestination = SearchDataManager.getRecentSearchData().destinationDataList.size.toString() + " " + getString(R.string.destinations_selected)
            }
        }
        to_panel.setDescription( mDestination)

        if (getDepartureSelected().isEmpty()) {
            to_panel.disableSmartSearchView(true)
        } else {
            to_panel.disableSmartSearchView(false)
        }
        // Re-evaluated here because a destination change decides whether the depart panel is
        // usable.
        setDepartField()
        to_error.setVisibility(View.GONE)
    }

    /**
     * Hides the recent-search button when history is empty; otherwise it shows the button with the
     * current count.
     */
    private fun enableDisableRecentBtn() {
        if (SearchDataManager.getSearchHistoryCount() == 0) {
            bt_recent_search!!.visibility = View.GONE
        } else {
            setSearchCount()
            bt_recent_search!!.visibility = View.VISIBLE
        }
    }

    private fun setSearchCount() {
        recent_searches_label!!.text = SearchDataManager.getSearchHistoryCount().toString()
    }

    /**
     * Runs after onDestroyView, which has already reset the shared SearchData, and clears the two
     * route lists without touching any view.
     */
    override fun onDestroy() {
        super.onDestroy()
        clearDepartureAndDestinationData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting here means the next view starts from the state that reset() leaves.
        SearchDataManager.getRecentSearchData().reset()
    }

    private fun openRecentSearchActivity() {
        SearchBaseActivity(this)
        activity?.let {
            it.startActivity(Intent(it, RecentSearchActivity::class.java))
            // Replaces the default activity animation with a fade.
            it.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }

    private fun setPassengers(guests: Passengers) {
        // The shown child count is mChildCount minus mInfantCount. For example, 2 adults, 3
        // children and 1 infant show adults, 2 children and 1 infant.
        val childCount = guests.mChildCount - guests.mInfantCount
        if (childCount == 0) {
            if (guests.mInfantCount == 0) {
                // The adults-only text is prefixed with a space.
                guests_panel.setDescription(" " + SearchUtils.getSuffixForAdult(guests.mAdultCount))
            } else {
                guests_panel.setDescription(SearchUtils.getSuffixForAdult(guests.mAdultCount)
                        + ", "
                        + SearchUtils.getSuffixForInfant(guests.mInfantCount))
            }
        } else {
            if (guests.mInfantCount == 0) {
                guests_panel.setDescription(SearchUtils.getSuffixForAdult(guests.mAdultCount)
                    + ", "
                    + SearchUtils.getSuffixForChild(childCount))
            } else {
                guests_panel.setDescription(SearchUtils.getSuffixForAdult(guests.mAdultCount)
                    + ", "
                    + SearchUtils.getSuffixForChild(childCount)
                    + ", "
                    + SearchUtils.getSuffixForInfant(guests.mInfantCount))
            }
        }
    }

    /**
     * Writes the current search to the database, then updates the count label; the button's
     * visibility is changed only by enableDisableRecentBtn.
     */
    private fun addToRecentSearch(){
        SearchDataManager.updateSearchDataInDB()
        setSearchCount()
    }
}
