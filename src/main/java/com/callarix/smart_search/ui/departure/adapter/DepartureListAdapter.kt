/*
 * Shows a departure-airport picker in a RecyclerView, where each row is a section heading, a
 * find-nearest action or a selectable airport, chosen by item type. The caller supplies rows
 * through updateAirportList and may seed an earlier selection and the return flag through
 * isMultiChoice. Ticking a checkbox or tapping its row background adds or removes that airport in
 * the shared selectedValues list. Each change is reported to the listener as a count.
 */
package com.callarix.smart_search.ui.departure.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.callarix.smart_search.R
import com.callarix.smart_search.ui.departure.model.DepartureData
import com.callarix.smart_search.ui.departure.model.DepartureListItemType
import java.text.DecimalFormat

class DepartureListAdapter constructor(private val mListener: OnInteractionListener?) :
    RecyclerView.Adapter<DepartureListAdapter.ViewHolder>() {

    private var airportsList = emptyList<DepartureData>()
    /**
     * isMultiChoice swaps in the caller's own list, and getSelectedItems returns this same object,
     * so changes here are visible through either reference.
     */
    private var selectedValues = ArrayList<DepartureData>()
    private var isReturn: Boolean = false

    fun updateAirportList(airportsList: List<DepartureData>) {
        this.airportsList = airportsList
        notifyDataSetChanged()
    }

    fun getSelectedItems(): ArrayList<DepartureData> {
        return selectedValues
    }


    /**
     * Stores the return flag and adopts pastSelected as the live selection. It reports the count
     * but does not redraw rows, so visible checkboxes update only on a later bind.
     */
    fun isMultiChoice(isReturn: Boolean, pastSelected: ArrayList<DepartureData>) {
        this.isReturn = isReturn
        selectedValues = pastSelected
        mListener?.onSelectionChange(pastSelected.size)
    }

    fun clearSelection() {
        selectedValues.clear()
        notifyDataSetChanged()
        mListener?.onSelectionChange(selectedValues.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.departure_airport_selector_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = airportsList[position]

        // Rows are recycled, so every optional section is hidden first and only the ones for this
        // item type are shown again.
        holder.lcDepartureBg.visibility = View.GONE
        holder.llFindNearest.visibility = View.GONE
        holder.tvSectionHeading.visibility = View.GONE
        holder.viewSeparator.visibility = View.GONE

        when (data.itemType) {

            //region TITLE_ITEM
            DepartureListItemType.TITLE_ITEM -> {
                holder.tvSectionHeading.visibility = View.VISIBLE
                holder.tvSectionHeading.text = data.title
            }
            //endregion
            //region FIND_NEAREST_ITEM
            DepartureListItemType.FIND_NEAREST_ITEM -> {
                holder.llFindNearest.visibility = View.VISIBLE
                holder.itemView.setOnClickListener {
                    mListener?.onFindNearestClick()
                }
            }
            //endregion
            //region NORMAL_LIST_ITEM & NEAREST_LIST_ITEM
            DepartureListItemType.NORMAL_LIST_ITEM, DepartureListItemType.NEAREST_LIST_ITEM -> {
                holder.lcDepartureBg.visibility = View.VISIBLE
                holder.viewSeparator.visibility = View.VISIBLE
                // The tick comes from selectedValues rather than the view, so a recycled row never
                // keeps another airport's checked state.
                val checked = selectedValues.contains(data)
                holder.mCheckbox.isChecked = checked
                holder.lcDepartureBg.isSelected = checked
                val airportCode = "(${data.airportCode})"

                holder.mDepartureName.text = data.airportName
                holder.mDepartureCode.text = airportCode
                // A distance of -1 shows empty text. Under one mile the value is rounded to one
                // decimal, for example 0.46 becomes "0.5", while 0.04 formats and parses back to 0
                // and passes "0". From one mile up, whole miles go to the plural string, so 12.9
                // shows 12.
                holder.tvMiles.text = if (data.miles == -1f) {
                    ""
                } else {
                    if (data.miles < 1) {
                        val df = DecimalFormat("#.#").format(data.miles)
                        if (DecimalFormat("#.#").parse(df).toFloat() == 0f) {
                            holder.tvMiles.context.getString(R.string.mile, "0")
                        } else
                            holder.tvMiles.context.getString(R.string.mile, df)
                    } else
                        holder.tvMiles.context.getString(R.string.miles, data.miles.toInt())
                }

                // This runs after the checkbox has toggled itself, so isChecked already holds the
                // new state.
                holder.mCheckbox.setOnClickListener {
                    holder.lcDepartureBg.isSelected = holder.mCheckbox.isChecked
                    if (holder.mCheckbox.isChecked) {
                        // When multi-selection is not allowed, earlier picks are dropped and all
                        // rows are redrawn to clear their ticks before this airport is added.
                        if (!allowedMultiSelection(data)) {
                            selectedValues.clear()
                            notifyDataSetChanged()
                        }
                        selectedValues.add(data)

                    } else selectedValues.remove(data)
                    mListener?.onSelectionChange(selectedValues.size)
                }
                // Background taps are routed through the checkbox, so its listener stays the only
                // place that changes the selection.
                holder.lcDepartureBg.setOnClickListener {
                    // this will also automatically call clicked value
                    holder.mCheckbox.performClick()
                }

                // The location pin shows only on nearest-list rows that have a known distance.
                if (data.itemType == DepartureListItemType.NORMAL_LIST_ITEM || data.miles == -1f) {
                    holder.ivNearestLocation.visibility = View.INVISIBLE
                } else
                    holder.ivNearestLocation.visibility = View.VISIBLE

                // The last row gets no separator, overriding the VISIBLE set above.
                holder.viewSeparator.visibility =
                    if (airportsList.size.minus(1) == position) View.GONE else View.VISIBLE
            }
            //endregion
        }
    }

    /**
     * For example, with the return flag set and the last pick a UK airport other than JER, a new
     * UK non-JER airport returns true and both are kept. A JER airport or an empty selection
     * returns false.
     */
    private fun allowedMultiSelection(data: DepartureData): Boolean {
        return (isReturn
                && data.countryCode == UK_COUNTRY_CODE
                && data.airportCode != JERSEY_AIRPORT_CODE
                && selectedValues.isNotEmpty()
                && selectedValues.last().countryCode == UK_COUNTRY_CODE
                && selectedValues.last().airportCode != JERSEY_AIRPORT_CODE)
    }

    override fun getItemCount(): Int = airportsList.size

    inner class ViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val mCheckbox: CheckBox = mView.findViewById(R.id.checkbox)
        val mDepartureName: TextView = mView.findViewById(R.id.tv_departure_airport_name)
        val mDepartureCode: TextView = mView.findViewById(R.id.tv_departure_airport_code)
        val lcDepartureBg: ConstraintLayout = mView.findViewById(R.id.lcDepartureBg)
        val llFindNearest: LinearLayout = mView.findViewById(R.id.ll_find_nearest)
        val tvSectionHeading: TextView = mView.findViewById(R.id.tv_section_heading)
        val ivNearestLocation: AppCompatImageView = mView.findViewById(R.id.iv_nearest_location)
        val tvMiles: TextView = mView.findViewById(R.id.tv_miles)
        val viewSeparator: View = mView.findViewById(R.id.view_separator)
    }

    /**
     * onSelectionChange receives the selection size after each toggle, after clearSelection and
     * after isMultiChoice.
     */
    interface OnInteractionListener {
        fun onSelectionChange(selectedCount: Int)
        fun onFindNearestClick()
    }
}
