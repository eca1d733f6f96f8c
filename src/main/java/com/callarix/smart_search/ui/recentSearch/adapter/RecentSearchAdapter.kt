/*
 * Shows each saved search in a RecyclerView card with its departure and destination airports,
 * travel dates, passenger summary and action links. The caller hands over the whole list through
 * updateSearchDataAdapter, and bind reads its row from that list by position. Each of the two
 * airport lists shows at most DISPLAY_THRESHOLD names plus a "+N more" row that expands to the
 * full list and collapses again. Clicks go to OnInteractionListener, except the close icon, which
 * first removes the search from SearchDataManager and then tells the listener. The expand or
 * collapse state of a row is kept only in the text of its extra label, so every rebind resets the
 * row to collapsed.
 */
package com.callarix.smart_search.ui.recentSearch.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TableRow
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.callarix.common_utils.DateUtil
import com.callarix.jet2flightshybrid.widget.Jet2TextView
import com.callarix.logger.Jet2Log
import com.callarix.smart_search.R
import com.callarix.smart_search.model.SearchData
import com.callarix.smart_search.provider.SearchDataManager
import com.callarix.smart_search.ui.departure.model.DepartureData
import com.callarix.smart_search.ui.destination.model.DestinationLevelOne
import com.callarix.smart_search.ui.passenger.model.Passengers
import com.callarix.smart_search.utils.SearchUtils
import org.threeten.bp.LocalDate

/** Adapter used to show a list of recent searches. */
class RecentSearchAdapter(
    val context: Context,
    val mListener: OnInteractionListener
) :
    RecyclerView.Adapter<RecentSearchAdapter.ViewHolder>() {

    /**
     * Replaced by reference in updateSearchDataAdapter and never copied. The sampling helpers sort
     * the airport lists inside these SearchData items in place.
     */
    private var searchDataGroup : ArrayList<SearchData>  = ArrayList()

    /** Interface for interaction listener. */
    interface OnInteractionListener {
        // The adapter always passes true for isRecentSearch.
        fun findMyFlightsClicked(searchData: SearchData, isRecentSearch: Boolean)
        fun updateRecentSearchData(searchData: SearchData)
        // Called only after SearchDataManager.removeSearchData has returned without throwing.
        // updatedAt is the key the listener gets for the removed row.
        fun removeItemFromList(updatedAt: Long)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recent_search_list_item, parent, false)
        )
    }

    /**
     * Keeps the caller's list object, so later changes the caller makes to it are seen on the next
     * bind. notifyDataSetChanged rebinds every row with no per-item animations.
     */
    fun updateSearchDataAdapter(searchDataGroup: java.util.ArrayList<SearchData>) {
        this.searchDataGroup = searchDataGroup
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return searchDataGroup.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * Sorts the list in place by airportCode, so the SearchData keeps the new order. It then joins
     * the first displayThreshold entries. If the threshold is at least the size, every entry is
     * shown, and an empty list gives an empty string. Example: five airports with threshold 3 give
     * "NameA (AAA) , NameB (BBB) , NameC (CCC) ", with spacing from BRACKET, END_BRACKET and
     * SEPARATOR.
     */
    private fun getDepartSampledNames(
        dataList: ArrayList<DepartureData>,
        displayThreshold: Int
    ): String {
        if (dataList.size > 1) dataList.sortBy { it.airportCode }
        return dataList.take(displayThreshold)
            .joinToString(
                SEPARATOR,
                transform = { "${it.airportName}$BRACKET${it.airportCode}$END_BRACKET" })
    }

    /**
     * Works the same way as getDepartSampledNames but sorts and labels by airportId.
     */
    private fun getDestinationSampledNames(
        dataList: ArrayList<DestinationLevelOne>,
        displayThreshold: Int
    ): String {
        if (dataList.size > 1) dataList.sortBy { it.airportId }
        return dataList.take(displayThreshold)
            .joinToString(
                SEPARATOR,
                transform = { "${it.airportName}$BRACKET${it.airportId}$END_BRACKET" })
    }

    /** Helper function returning the adult count and the child count excluding infants */
    private fun getAdultAndChildCount(passengers: Passengers) =
        Pair(first = passengers.mAdultCount, second = passengers.mChildCount - passengers.mInfantCount)


    /** View holder. */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        // Recycled views may still hold another row's state. For that reason every visibility,
        // paint flag, text and click listener is set on each bind, and each listener captures this
        // position's data.
        fun bind(position: Int) {
            val data = searchDataGroup[position]
            setRecentDeparture(data)
            setRecentDestination(data)
            // ORing the underline flag in again on each rebind leaves the flags unchanged, so the
            // flags don't pile up.
            view.findViewById<Jet2TextView>(R.id.tvToExtra).paintFlags =
                view.findViewById<Jet2TextView>(R.id.tvToExtra).paintFlags or Paint.UNDERLINE_TEXT_FLAG
            view.findViewById<Jet2TextView>(R.id.tvFromExtra).paintFlags =
                view.findViewById<Jet2TextView>(R.id.tvFromExtra).paintFlags or Paint.UNDERLINE_TEXT_FLAG
            view.findViewById<Jet2TextView>(R.id.tvOrEditSearch).paintFlags =
                view.findViewById<Jet2TextView>(R.id.tvOrEditSearch).paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setRecentDate(data)
            // Relative age of the search, formatted by SearchUtils from updatedAt.
            view.findViewById<Jet2TextView>(R.id.tvTimeAgo).text =
                SearchUtils.formatDate(data.updatedAt)
            setRecentPassenger(data)
            // Both edit links send the same callback. setRecentDate shows tvEditSearch for expired
            // searches and tvOrEditSearch for the rest.
            view.findViewById<Jet2TextView>(R.id.tvOrEditSearch).setOnClickListener {
                mListener.updateRecentSearchData(data)
            }
            view.findViewById<Jet2TextView>(R.id.tvEditSearch).setOnClickListener {
                mListener.updateRecentSearchData(data)
            }
            view.findViewById<Button>(R.id.btnFindFlights).setOnClickListener {
                mListener.findMyFlightsClicked(data, true)
            }
            view.findViewById<AppCompatImageView>(R.id.imgClose).setOnClickListener {
                // If the store removal throws, the listener is never told, the row stays in the
                // list and only the message is logged.
                try {
                    SearchDataManager.removeSearchData(data)
                    mListener.removeItemFromList(data.updatedAt)
                } catch (e: Exception) {
                    Jet2Log.e(e.message)
                }
            }
        }

        // Example: 5 departures with a threshold of 3 make the more row visible with "+ 2 more..."
        // and a down chevron, and three names appear in the details. With 3 or fewer, the row is
        // hidden but still gets its click listener.
        private fun setRecentDeparture(searchData: SearchData) {
            val size = searchData.departureDataList.size
            // The more row is shown only for an entry of more than DISPLAY_THRESHOLD items and is
            // hidden otherwise.
            if (size > DISPLAY_THRESHOLD) {
                view.findViewById<TableRow>(R.id.trFromMore).visibility = View.VISIBLE
                view.findViewById<Jet2TextView>(R.id.tvFromExtra).text =
                    "$PLUS ${size - DISPLAY_THRESHOLD} $MORE"
                view.findViewById<ImageView>(R.id.imgFromDown).setImageResource(R.drawable.ic_icon_chevron_down)
            } else {
                view.findViewById<TableRow>(R.id.trFromMore).visibility = View.GONE
            }
            view.findViewById<Jet2TextView>(R.id.tvFromDetails).text = getDepartSampledNames(
                searchData.departureDataList,
                DISPLAY_THRESHOLD
            )
            // The toggle reads its state from tvFromExtra's text and compares it with the
            // show_less string. size was captured at bind time, so the collapsed label uses the
            // count from the last bind.
            view.findViewById<TableRow>(R.id.trFromMore).setOnClickListener {
                if (view.findViewById<Jet2TextView>(R.id.tvFromExtra).text.toString() ==
                    context.getString(R.string.show_less)
                ) {
                    view.findViewById<Jet2TextView>(R.id.tvFromDetails).text =
                        getDepartSampledNames(searchData.departureDataList, DISPLAY_THRESHOLD)
                    view.findViewById<Jet2TextView>(R.id.tvFromExtra).text =
                        "$PLUS ${size - DISPLAY_THRESHOLD} $MORE"
                    view.findViewById<ImageView>(R.id.imgFromDown)
                        .setImageResource(R.drawable.ic_icon_chevron_down)
                } else {
                    // Passing the full size as the threshold shows every departure airport.
                    view.findViewById<Jet2TextView>(R.id.tvFromDetails).text =
                        getDepartSampledNames(searchData.departureDataList, size)
                    view.findViewById<Jet2TextView>(R.id.tvFromExtra).text =
                        context.getString(R.string.show_less)
                    view.findViewById<ImageView>(R.id.imgFromDown)
                        .setImageResource(R.drawable.ic_icon_chevron_up)
                }
                view.findViewById<Jet2TextView>(R.id.tvFromExtra).invalidate()
            }
        }

        // Mirrors setRecentDeparture for destinations, using the To views and names sampled by
        // airportId.
        private fun setRecentDestination(searchData: SearchData) {
            val size = searchData.destinationDataList.size
            if (size > DISPLAY_THRESHOLD) {
                view.findViewById<TableRow>(R.id.trToMore).visibility = View.VISIBLE
                view.findViewById<Jet2TextView>(R.id.tvToExtra).text =
                    "$PLUS ${size - DISPLAY_THRESHOLD} $MORE"
                view.findViewById<ImageView>(R.id.imgToDown).setImageResource(R.drawable.ic_icon_chevron_down)
            } else {
                view.findViewById<TableRow>(R.id.trToMore).visibility = View.GONE
            }
            view.findViewById<Jet2TextView>(R.id.tvToDetails).text = getDestinationSampledNames(
                searchData.destinationDataList,
                DISPLAY_THRESHOLD
            )
            view.findViewById<TableRow>(R.id.trToMore).setOnClickListener {
                if (view.findViewById<Jet2TextView>(R.id.tvToExtra).text.toString() ==
                    context.getString(R.string.show_less)
                ) {
                    view.findViewById<Jet2TextView>(R.id.tvToDetails).text =
                        getDestinationSampledNames(searchData.destinationDataList, DISPLAY_THRESHOLD)
                    view.findViewById<Jet2TextView>(R.id.tvToExtra).text =
                        "$PLUS ${size - DISPLAY_THRESHOLD} $MORE"
                    view.findViewById<ImageView>(R.id.imgToDown)
                        .setImageResource(R.drawable.ic_icon_chevron_down)
                } else {
                    view.findViewById<Jet2TextView>(R.id.tvToDetails).text =
                        getDestinationSampledNames(searchData.destinationDataList, size)
                    view.findViewById<Jet2TextView>(R.id.tvToExtra).text =
                        context.getString(R.string.show_less)
                    view.findViewById<ImageView>(R.id.imgToDown)
                        .setImageResource(R.drawable.ic_icon_chevron_up)
                }
                view.findViewById<Jet2TextView>(R.id.tvToExtra).invalidate()
            }
        }

        private fun setRecentDate(searchData: SearchData) {
            view.findViewById<Jet2TextView>(R.id.tvDepartDate).text =
                searchData.departDateSelected?.let {
                    DateUtil.convertLocalDateToString(
                        it
                    )
                }.toString()
            // The return row is shown only when a return date exists and is hidden otherwise.
            if (searchData.returnDateSelected != null) {
                view.findViewById<TableRow>(R.id.trReturnDate).visibility = View.VISIBLE
                view.findViewById<Jet2TextView>(R.id.tvReturnDate).text =
                    searchData.returnDateSelected?.let {
                        DateUtil.convertLocalDateToString(
                            it
                        )
                    }.toString()
            } else {
                view.findViewById<TableRow>(R.id.trReturnDate).visibility = View.GONE
            }
            // A search counts as expired only when both dates exist and the return date is
            // strictly before today. A one-way search, with no return date, is never marked
            // expired. Example: a return date of yesterday marks the search expired, but a return
            // date of today does not.
            if (searchData.departDateSelected != null && searchData.returnDateSelected != null && searchData.returnDateSelected!!.isBefore(
                    LocalDate.now()
                )
            ) {
                // The strike-through flag is ORed in here and cleared in the else branch.
                view.findViewById<Jet2TextView>(R.id.tvDepartDate).paintFlags =
                    view.findViewById<Jet2TextView>(R.id.tvDepartDate).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                view.findViewById<Jet2TextView>(R.id.tvReturnDate).paintFlags =
                    view.findViewById<Jet2TextView>(R.id.tvReturnDate).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                // An expired card shows the expired label and the tvEditSearch link, and hides
                // tvOrEditSearch and fmSearchPanelLayout.
                view.findViewById<Jet2TextView>(R.id.tvExpiredLabel).visibility = View.VISIBLE
                view.findViewById<Jet2TextView>(R.id.tvEditSearch).visibility = View.VISIBLE
                view.findViewById<Jet2TextView>(R.id.tvOrEditSearch).visibility = View.GONE
                view.findViewById<FrameLayout>(R.id.fmSearchPanelLayout).visibility = View.GONE
            } else {
                // The flag has to be cleared with the inverted mask, because a recycled view may
                // still carry the strike-through from an expired row.
                view.findViewById<Jet2TextView>(R.id.tvDepartDate).paintFlags =
                    view.findViewById<Jet2TextView>(R.id.tvDepartDate).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                view.findViewById<Jet2TextView>(R.id.tvReturnDate).paintFlags =
                    view.findViewById<Jet2TextView>(R.id.tvReturnDate).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                view.findViewById<Jet2TextView>(R.id.tvExpiredLabel).visibility = View.GONE
                view.findViewById<Jet2TextView>(R.id.tvEditSearch).visibility = View.GONE
                view.findViewById<Jet2TextView>(R.id.tvOrEditSearch).visibility = View.VISIBLE
                view.findViewById<FrameLayout>(R.id.fmSearchPanelLayout).visibility = View.VISIBLE
            }
        }

        // Adults are always shown, and children and infants are added only when their counts are
        // nonzero. Example: mAdultCount 2, mChildCount 3 and mInfantCount 1 give childCount 2 and
        // infantCount 1. The text is then the adult, child and infant phrases from SearchUtils
        // joined by SEPARATOR.
        private fun setRecentPassenger(searchData: SearchData) {
            val (adultCount, childCount) = getAdultAndChildCount(searchData.passengers)
            val infantCount = searchData.passengers.mInfantCount
            when {
                // childCount has already had infants subtracted, so mChildCount equal to
                // mInfantCount counts as no children here.
                childCount == 0 -> {
                    when {
                        //A
                        infantCount == 0 -> view.findViewById<Jet2TextView>(R.id.tvPassengersCount).text =
                            SearchUtils.getSuffixForAdult(adultCount)
                        //A,I
                        else -> view.findViewById<Jet2TextView>(R.id.tvPassengersCount).text =
                            "${SearchUtils.getSuffixForAdult(adultCount)}$SEPARATOR${
                                SearchUtils.getSuffixForInfant(
                                    infantCount
                                )
                            }"
                    }
                }
                else -> {
                    when {
                        //A,C
                        infantCount == 0 -> view.findViewById<Jet2TextView>(R.id.tvPassengersCount).text =
                            "${SearchUtils.getSuffixForAdult(adultCount)}$SEPARATOR${
                                SearchUtils.getSuffixForChild(
                                    childCount
                                )
                            }"
                        //A,C,I
                        else -> view.findViewById<Jet2TextView>(R.id.tvPassengersCount).text =
                            "${SearchUtils.getSuffixForAdult(adultCount)}$SEPARATOR${
                                SearchUtils.getSuffixForChild(
                                    childCount
                                )
                            }$SEPARATOR${
                                SearchUtils.getSuffixForInfant(
                                    infantCount
                                )
                            }"
                    }
                }
            }
        }
    }

    /**
     * Text parts used to build the airport lists, the more label and the passenger summary.
     */
    companion object {
        /** Threshold count to show + more */
        const val DISPLAY_THRESHOLD = 3
        /**
         * Shared by the airport name lists and the passenger summary.
         */
        const val SEPARATOR = ", "
        const val BRACKET = " ("
        /**
         * Has a trailing space, so each joined airport entry ends with a space before the next
         * SEPARATOR.
         */
        const val END_BRACKET = ") "
        const val PLUS = "+"
        /**
         * Combined as "$PLUS ${size - DISPLAY_THRESHOLD} $MORE", which for 5 items gives "+ 2
         * more...".
         */
        const val MORE = "more..."
    }
}
