/*
 * Shows a two-row list of travel-document actions and reacts to taps on them. The Context captured
 * in onAttach feeds the UploadDocumentAdapter and its LinearLayoutManager when the view is
 * created, and this fragment is passed to that adapter as its NavigationListener. Each listener
 * callback either moves the user elsewhere through mJet2FragmentNavigation or opens a web modal,
 * and three of the four callbacks also send a page-redirect click event to AnalyticsHelper.
 */
package com.callarix.jet2flightshybrid.UI.passes.covidWallet.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.callarix.jet2flightshybrid.Constants
import com.callarix.jet2flightshybrid.R
import com.callarix.jet2flightshybrid.UI.LoadedBackgroundFragment
import com.callarix.jet2flightshybrid.UI.passes.BookingPagerFragment
import com.callarix.jet2flightshybrid.UI.passes.covidWallet.adapter.UploadDocumentAdapter
import com.callarix.jet2flightshybrid.UI.web.WebContentModalFragment
import com.callarix.jet2flightshybrid.firebase.AnalyticsHelper

import kotlin.jvm.JvmStatic

class UsefulDocumentFragment : LoadedBackgroundFragment(),UploadDocumentAdapter.NavigationListener {
    /**
     * Set in onAttach, which runs before onViewCreated, so the adapter and layout manager built
     * there always see an initialized value.
     */
    private lateinit var mContext: Context
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext=context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_useful_document, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mJet2FragmentNavigation.hideHub(null)
        mJet2FragmentNavigation.hideBottomNavigationBar(false)
        mJet2FragmentNavigation.hideAirshipButton(true)
        mJet2FragmentNavigation.showTabSelected(2)

        // Row order is fixed, with the boarding pass entry first and then the uploaded-documents
        // entry. Each row is tagged with a Constants key plus three string resource ids.
        val list = arrayListOf<UploadDocDetails>()
        list.add(UploadDocDetails(Constants.VIEW_BOARDING_PASS, R.string.get_boarding_passes, R.string.log_in_to_your_booking_desc, R.string.log_in_to_your_booking))
        list.add(UploadDocDetails(Constants.VIEW_UPLOADED_DOCUMENTS, R.string.upload_useful_documents, R.string.upload_documents_desc, R.string.view_or_upload_doc))

        val uploadAdapter = UploadDocumentAdapter(mContext, list, this)
        // Both the adapter and a vertical LinearLayoutManager are set, because a RecyclerView with
        // no layout manager lays out no rows.
        view.findViewById<RecyclerView>(R.id.savedDocumentRecycler).adapter = uploadAdapter
        view.findViewById<RecyclerView>(R.id.savedDocumentRecycler).layoutManager = LinearLayoutManager(mContext)
    }

    override fun uploadCTACallback() {
        mJet2FragmentNavigation.showFragment(TravelDocumentFragment())

        AnalyticsHelper.sendClickEvent("View/upload documents",
            "Page_redirect",
            "Jet2_travel_documents",
            "Jet2_upload_useful_documents"
        )
    }

    /**
     * Only url is forwarded. The title argument is ignored, and the modal always uses
     * travel_requirement_title while being shown with state loss allowed.
     */
    override fun showModalForLink(url: String, title: String?) {
        WebContentModalFragment.newInstance(url,getString(R.string.travel_requirement_title)).showAllowStateLoss(requireActivity().supportFragmentManager,"")
    }

    override fun showNoBoardingPasses() {
        mJet2FragmentNavigation.showTabByPosition(R.id.bookings_tab)

        AnalyticsHelper.sendClickEvent("Log in to your booking",
            "Page_redirect",
            "https://app.airline.example/login",
            "Jet2_travel_documents"
        )
    }

    override fun showBoardingPasses() {
        // Opens a new BookingPagerFragment through tab navigation by position, unlike
        // showNoBoardingPasses, which passes the bookings tab id.
        mJet2FragmentNavigation.showTabByPosition(3, BookingPagerFragment())

        AnalyticsHelper.sendClickEvent("View boarding passes",
            "Page_redirect",
            "Jet2_boarding_passes",
            "Jet2_travel_documents"
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(): UsefulDocumentFragment {
            return UsefulDocumentFragment()
        }
    }
}
