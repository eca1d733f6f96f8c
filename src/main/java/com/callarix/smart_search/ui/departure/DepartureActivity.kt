/*
 * Lets the user pick departure airports from two lists, UK airports and airports grouped by
 * country, which the view model loads and publishes as LiveData. Observers pass whichever list
 * matches the checked radio button to the adapter. The earlier selection and the journey type come
 * from the shared searchPanelListener at start-up. Pressing Done writes the new selection back,
 * clears the chosen destination if the departure set changed, and opens the destination screen.
 * Location permission is requested when the screen opens and again from the find-nearest action; a
 * location fix, or a null one on every denial or cancel path, triggers a fresh request for the UK
 * list.
 */
package com.callarix.smart_search.ui.departure

import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.callarix.jet2flightshybrid.widget.Jet2AlertDialog
import com.callarix.jet2flightshybrid.widget.Jet2BusyDialog
import com.callarix.jet2flightshybrid.widget.Jet2TextView
import com.callarix.logger.Jet2Log
import com.callarix.smart_search.R
import com.callarix.smart_search.ui.SearchBaseActivity
import com.callarix.smart_search.ui.departure.adapter.DepartureListAdapter
import com.callarix.smart_search.ui.departure.adapter.UK_COUNTRY_CODE
import com.callarix.smart_search.ui.departure.location.LocationProvider
import com.callarix.smart_search.ui.departure.model.DepartureData
import com.callarix.smart_search.ui.departure.viewmodel.DepartureViewModel
import com.callarix.smart_search.ui.destination.activity.DestinationActivity

class DepartureActivity : SearchBaseActivity(), DepartureListAdapter.OnInteractionListener {

    private lateinit var departureListAdapter: DepartureListAdapter
    private lateinit var departureViewModel: DepartureViewModel
    /**
     * Departures chosen before this screen opened; copied once in init and handed to the adapter,
     * together with isReturn, on every list swap in setAdapter.
     */
    private val pastSelection: ArrayList<DepartureData> = ArrayList<DepartureData>()
    /**
     * Records which list is showing; it also controls whether the busy dialog appears, since only
     * UK loads and location lookups show it.
     */
    private var isUK: Boolean = false
    private var isReturn: Boolean = true
    private var isSingleSelection: Boolean = false
    private lateinit var jet2BusyDialog: Jet2BusyDialog
    /**
     * Set once the GPS resolution dialog has been launched, so later calls to getLocation, such as
     * those from onResume, stop calling enableGPS again.
     */
    private var gpsPopupShown: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_departure)
        jet2BusyDialog = Jet2BusyDialog(findViewById(R.id.busy_indicator), findViewById(R.id.pulse_progress_bar))
        // Order matters: init sets the radio state and starts both loads before setObserver
        // attaches observers that read that state, and setHeader needs the isUK value that init
        // copies from the listener.
        departureViewModel = ViewModelProvider(this).get(DepartureViewModel::class.java)
        init()
        setObserver()
        setHeader()
        // 36: permission request made when the screen opens
        askForLocationPermission(LocationProvider.REQUEST_FOREGROUND_PERMISSIONS_REQUEST_CODE)
    }

    private fun init() {
        departureListAdapter = DepartureListAdapter(this)
        findViewById<RecyclerView>(R.id.destination_airport_list).let { view ->
            view.layoutManager = LinearLayoutManager(view.context)
            view.adapter = departureListAdapter
        }
        val radioGroup: RadioGroup = findViewById(R.id.radio_group_airports)
        // Hidden until either list arrives; both observers make it visible again.
        radioGroup.visibility = View.INVISIBLE
        // The button is checked here, before setListener attaches the change listener, so the
        // initial state sends no toggle analytics event.
        if (searchPanelListener?.isUkAirports() == true) {
            findViewById<AppCompatRadioButton>(R.id.radio_uk_airports).apply {
                isChecked = true
            }
        } else {
            findViewById<AppCompatRadioButton>(R.id.radio_by_country).apply {
                isChecked = true
            }
        }
        searchPanelListener?.getDepartureSelected()?.let {
            pastSelection.addAll(it)
        }
        searchPanelListener?.let {
            isUK = it.isUkAirports()
        }

        searchPanelListener?.let {
            isReturn = it.isReturnJourney()
        }
        setListener()
        // Both loads start together, and each observer shows its list only if its own button is
        // checked; the other list stays cached in LiveData for a later toggle.
        loadAllUkAirports()
        loadAllNonUkAirports()
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.close_button).setOnClickListener {
            finish()
        }

        // A toggle reuses the cached LiveData value rather than reloading, so if that list has not
        // arrived yet (a null value) the adapter keeps its current list until the observer fires.
        findViewById<RadioGroup>(R.id.radio_group_airports).setOnCheckedChangeListener { group, checkedId ->
            if (findViewById<AppCompatRadioButton>(R.id.radio_uk_airports).isChecked) {
                isUK = true
                departureViewModel.ukAirportList.value?.let { setAdapter(it) }
                sendToggleAnalyticsEvent("UK")
            } else {
                isUK = false
                departureViewModel.airportListByCountry.value?.let { setAdapter(it) }
                sendToggleAnalyticsEvent("By_Country")
            }
        }

        findViewById<AppCompatButton>(R.id.btnDone).setOnClickListener {
            val selected = departureListAdapter.getSelectedItems()
            // The destination is cleared only when the departure set actually changed, as decided
            // by isDifference.
            if (isDifference(selected, searchPanelListener?.getDepartureSelected()!!)) {
                searchPanelListener?.clearSelectedDestination()
            }
            // Any multi-airport selection counts as UK. A single airport counts as UK only if its
            // country code equals UK_COUNTRY_CODE and its airport code is not "JER"; for example,
            // a lone airport with the UK code and code "JER" gives false.
            if (selected.size > 1) {
                searchPanelListener?.setUkAirport(true)
            } else {
                searchPanelListener?.setUkAirport(selected[0].countryCode == UK_COUNTRY_CODE && selected[0].airportCode != "JER")
            }
            searchPanelListener?.departureSelected(selected)
            sendAnalyticsEvent(departureListAdapter.getSelectedItems())
            // Because finish runs first, this screen leaves the back stack, and going back from
            // the destination screen does not return here.
            finish()
            startDestinationActivity()
        }

        findViewById<Jet2TextView>(R.id.clearSelection).setOnClickListener {
            departureListAdapter.clearSelection()
        }
    }

    private fun setHeader() {
        // Read again with a false default when there is no listener, whereas init leaves the
        // initial true in place.
        isReturn = searchPanelListener?.isReturnJourney() ?: false
        // Only a return journey on the UK list allows several airports and gets the plural title.
        // Return plus by-country, or any one-way trip, uses the singular title; the title is set
        // once and not updated on toggle.
        isSingleSelection = !isReturn || !isUK
        if (isSingleSelection) {
            findViewById<AppCompatTextView>(R.id.lblTitle).setText(R.string.choose_departure_airport)
        } else {
            findViewById<AppCompatTextView>(R.id.lblTitle).setText(R.string.choose_departure_airports)
        }
    }

    /**
     * Sizes are compared first, then each selected item is looked up in the other collection using
     * DepartureData equality. For example, [A,B] against [B,A] gives false, and [A,B] against
     * [A,C] gives true; [A,A] against [A,B] also gives false, because only membership is checked.
     */
    private fun isDifference(selected: Collection<DepartureData>, collection: Collection<DepartureData>): Boolean {
        if (selected.size != collection.size) {
            return true
        }
        val selectionTemp = ArrayList<DepartureData>()
        for (item in selected) {
            if (!collection.contains(item)) {
                selectionTemp.add(item)
            }
        }
        return selectionTemp.isNotEmpty()
    }

    private fun startDestinationActivity() {
        startActivity(Intent(this, DestinationActivity::class.java))
        overridePendingTransition(R.anim.right_in, R.anim.left_out)
    }

    private fun loadAllUkAirports() {
        departureViewModel.getAllUKAirports()
    }

    private fun loadAllNonUkAirports() {
        departureViewModel.getAllAirportsByCountry()
    }

    /**
     * Replaces the rows, reapplies multi-choice mode from isReturn along with the earlier picks,
     * then scrolls back to the top.
     */
    private fun setAdapter(list: List<DepartureData>) {
        departureListAdapter.updateAirportList(list)
        departureListAdapter.isMultiChoice(isReturn, pastSelection)
        findViewById<RecyclerView>(R.id.destination_airport_list).smoothScrollToPosition(0)
    }

    private fun setObserver() {
        departureViewModel.ukAirportList.observe(this, Observer {
            val radioGroup: RadioGroup = findViewById(R.id.radio_group_airports)
            radioGroup.visibility = View.VISIBLE
            if (findViewById<AppCompatRadioButton>(R.id.radio_uk_airports).isChecked) {
                setAdapter(it)
            }
        })

        departureViewModel.airportListByCountry.observe(this, Observer {
            val radioGroup: RadioGroup = findViewById(R.id.radio_group_airports)
            radioGroup.visibility = View.VISIBLE
            if (findViewById<AppCompatRadioButton>(R.id.radio_by_country).isChecked) {
                setAdapter(it)
            }
        })

        departureViewModel.isShowProgress.observe(this, Observer {
            // The busy dialog appears only while the UK list is showing; any false value, or
            // progress while on the by-country list, dismisses it.
            if (it && isUK) {
                jet2BusyDialog.show()
            } else {
                jet2BusyDialog.dismiss()
            }
        })
    }

    override fun onSelectionChange(selectedCount: Int) {
        // The bottom bar holding Done is shown only while at least one airport is selected.
        findViewById<RelativeLayout>(R.id.relBottom).visibility = if (selectedCount == 0) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    override fun onFindNearestClick() {
        // 37: permission request made from the "find nearest" action
        askForLocationPermission(LocationProvider.REQUEST_FOREGROUND_ON_FIND_REQUEST_PERMISSIONS_REQUEST_CODE)
    }

    private fun getDataWithLocationUpdate(location: Location?) {
        // Sends the geo_list_resource string array along with the location, which may be null, to
        // request the UK list again.
        departureViewModel.getUKAirportsWithLocation(resources.getStringArray(R.array.geo_list_resource), location)
    }

    override fun onResume() {
        super.onResume()
        // Re-checking on every resume picks up a permission granted in the system settings screen
        // or a return from the GPS dialog.
        if (LocationProvider.foregroundPermissionApproved(this@DepartureActivity)) {
            getLocation()
        }
    }

    private fun askForLocationPermission(requestCode: Int) {
        // Without permission, it requests permission with the given code, and
        // onRequestPermissionsResult sorts the answer by that code. With permission already
        // granted, only the find-nearest code goes on to prompt for GPS; the open-screen code does
        // nothing here because onResume fetches the location.
        if (!LocationProvider.foregroundPermissionApproved(this)) {
            LocationProvider.requestForegroundPermissions(
                this@DepartureActivity,
                requestCode
            )
        } else if (requestCode == LocationProvider.REQUEST_FOREGROUND_ON_FIND_REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (!LocationProvider.isLocationEnabled(this)) {
                enableGPS()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result means the prompt was cancelled, and the list is reloaded without
        // location. A grant starts the location lookup. A denial with no rationale to show, which
        // on Android means the user chose not to be asked again, opens the settings popup only for
        // find-nearest. Every other denial reloads the list with a null location.
        if (requestCode == LocationProvider.REQUEST_FOREGROUND_PERMISSIONS_REQUEST_CODE ||
            requestCode == LocationProvider.REQUEST_FOREGROUND_ON_FIND_REQUEST_PERMISSIONS_REQUEST_CODE
        ) {
            if (grantResults.isEmpty()) {
                onCancelRequest()
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation()
            } else if (!LocationProvider.showRequestPermissionRationale(this@DepartureActivity) && requestCode == LocationProvider.REQUEST_FOREGROUND_ON_FIND_REQUEST_PERMISSIONS_REQUEST_CODE) {
                showSettingPopup()
            } else {
                getDataWithLocationUpdate(null)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 38: result of the GPS settings resolution dialog
        if (requestCode == LocationProvider.REQUEST_GPS_PERMISSIONS_REQUEST_CODE) {
            getDataWithLocationUpdate(null)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun enableGPS() {
        // These settings are used only to check whether the device can provide high-accuracy
        // location; no updates are requested from this object here.
        val locationRequest = LocationRequest.create()
            .setInterval(1000)
            .setFastestInterval(1000)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
        val client = LocationServices.getSettingsClient(
            this@DepartureActivity
        )
        val task = client.checkLocationSettings(builder.build())
        task.addOnSuccessListener(this@DepartureActivity, OnSuccessListener {
            // A successful settings check leads on only if GPS is reported usable.
            if (task.result!!.locationSettingsStates?.isGpsUsable!!) {
                getLocation()
            }
        })
        task.addOnFailureListener(this@DepartureActivity, OnFailureListener { ex ->
            if (ex is ResolvableApiException) {
                // Set before the dialog is launched so that failures arriving later do not
                // relaunch it through getLocation.
                gpsPopupShown = true
                // Location settings are not satisfied, but this can be fixed
                // by showing the user a dialog.
                try {
                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().
                    ex.startResolutionForResult(
                        this@DepartureActivity,
                        LocationProvider.REQUEST_GPS_PERMISSIONS_REQUEST_CODE
                    )
                } catch (sendEx: IntentSender.SendIntentException) {
                    // Ignore the error.
                }
            }
        })
    }

    private fun onPermissionDenied() {
        // Allow asks for permission again with the open-screen code, and Don't allow falls back to
        // the list without location.
        Jet2AlertDialog.showDialog(
            this,
            R.string.location_denied_title,
            getString(R.string.location_denied_message),
            R.string.allow,
            R.string.dont_allow,
            { dialog, which ->
                dialog.dismiss()
                askForLocationPermission(LocationProvider.REQUEST_FOREGROUND_PERMISSIONS_REQUEST_CODE)
            },
            { dialog, which ->
                dialog.dismiss()
                getDataWithLocationUpdate(null)
            })
    }

    private fun showSettingPopup() {
        Jet2AlertDialog.showDialog(
            this,
            R.string.jet2flights,
            getString(R.string.location_permission_message),
            R.string.setting,
            R.string.cancel,
            { dialog, which ->
                dialog.dismiss()
                // Opens the system app-details settings page for the package name given below,
                // where the user can grant the permission.
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", "com.callarix.app", null)
                intent.data = uri
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            },
            { dialog, which ->
                dialog.dismiss()
            })
    }

    private fun onCancelRequest() {
        getDataWithLocationUpdate(null)
    }

    /**
     * When location services are off and the GPS dialog has already been shown once, this does
     * nothing.
     */
    private fun getLocation() {
        if (LocationProvider.isLocationEnabled(this@DepartureActivity)) {
            if (isUK) {
                // The dialog shown here is dismissed by the isShowProgress observer once loading
                // finishes.
                jet2BusyDialog.show()
            }
            LocationProvider.callLocation(this@DepartureActivity,
                object : LocationCallback() {
                    override fun onLocationResult(locationResult: LocationResult) {
                        super.onLocationResult(locationResult)
                        Jet2Log.i(locationResult.lastLocation.toString())
                        // LocationProvider.isUpdated is shared state on LocationProvider, so while
                        // it stays true every further fix, including fixes from later resumes, is
                        // only logged and does not reload the list.
                        if (!LocationProvider.isUpdated) {
                            LocationProvider.isUpdated = true
                            getDataWithLocationUpdate(locationResult.lastLocation)
                        }
                    }
                })
        } else if (!gpsPopupShown) {
            enableGPS()
        }
    }

    private fun sendAnalyticsEvent(selectedDeparture: List<DepartureData>) {
        // Sends the final selection with a fixed event name and the journey type.
        searchAnalytics.sendEventDeparture("Search_destination", isReturn, selectedDeparture)
    }

    private fun sendToggleAnalyticsEvent(label: String) {
        // The label is "UK" or "By_Country", matching the radio button that was checked.
        searchAnalytics.sendEventAirportToggle(label, isReturn)
    }
}
