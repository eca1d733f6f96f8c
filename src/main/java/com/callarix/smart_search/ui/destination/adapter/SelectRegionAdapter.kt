/*
 * Shows a list of DestinationLevelOne rows, each with a name-and-code label and a tri-state
 * checkbox, and writes each selection back into that row's isChecked. Binding reads isChecked to
 * set the checkbox and the row background's selected state. A tap on the row or on the checkbox
 * runs handleOnStateChanged. In single-selection mode that handler first asks the listener to
 * clear the selection; it then copies the checkbox state into the model and asks the listener to
 * refresh. Because rowModels is changed in place, the caller that passed the list sees every
 * change.
 */
package com.callarix.smart_search.ui.destination.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Space

import androidx.recyclerview.widget.RecyclerView

import com.callarix.jet2flightshybrid.widget.CheckBoxTriStates
import com.callarix.jet2flightshybrid.widget.Jet2TextView
import com.callarix.smart_search.R
import com.callarix.smart_search.ui.destination.model.DestinationLevelOne
import com.callarix.smart_search.utils.SmartSearchUtils

class SelectRegionAdapter(
    val context: Context,
    var rowModels: List<DestinationLevelOne>,
    val adapterListener: AdapterListener,
    val isSingleSelection: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The click handler only calls clearSelection (in single-selection mode) and triggerRefresh,
     * and it calls them after the user changes a row.
     */
    interface AdapterListener {
        fun clearSelection()
        fun sendAnalyticsEvent(region: String, isSelect: Boolean)
        fun showFooterLayout()
        fun triggerRefresh()
    }

    inner class RegionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var linearRowBg: RelativeLayout = itemView.findViewById(R.id.rl_row_region_background)
        var lblName: Jet2TextView = itemView.findViewById(R.id.region_destination)
        var checkboxRegion: CheckBoxTriStates = itemView.findViewById(R.id.checkboxRegion)
        var dummyView: Space = itemView.findViewById(R.id.dummyView)


        fun bind(position: Int) {
            val rowData: DestinationLevelOne = rowModels[position]
            lblName.text = SmartSearchUtils.addAirportNameAndCode(rowData.airportName, rowData.code)

            // checkbox state: 1 = checked, 0 = unchecked
            if (rowData.isChecked) {
                checkboxRegion.setState(CheckBoxTriStates.CHECKED)
            } else {
                checkboxRegion.setState(CheckBoxTriStates.UNCHECKED)
            }

            // The position is fixed when the row is bound, and each tap writes to that index in
            // rowModels.
            checkboxRegion.setOnClickListener { handleOnStateChanged(position) }
            itemView.setOnClickListener {
                // Row taps go through the checkbox's own click, so both paths share the same
                // handler and whatever the widget itself does on click.
                checkboxRegion.performClick()

            }

            // GONE removes the spacer from the layout, while INVISIBLE keeps its space, so only
            // multi-selection rows keep the gap.
            if (isSingleSelection) {
                dummyView.visibility = View.GONE
            } else {
                dummyView.visibility = View.INVISIBLE
            }

            handleCheckStates(rowData)
        }

        /**
         * Keeps the background's selected flag in step with the checkbox, so the row highlight
         * follows isChecked.
         */
        private fun handleCheckStates(rowData: DestinationLevelOne) {
            if (rowData.isChecked) {
                linearRowBg.isSelected = true
                checkboxRegion.setState(CheckBoxTriStates.CHECKED)
            } else {
                linearRowBg.isSelected = false
                checkboxRegion.setState(CheckBoxTriStates.UNCHECKED)
            }
        }

        /**
         * Copies the state the checkbox holds when its click listener runs into the row model.
         */
        internal fun handleOnStateChanged(position: Int) {
            // clearSelection runs before this row is written, so this row's new value is set after
            // the clear.
            if (isSingleSelection) {
                adapterListener.clearSelection()
            }

            // Any state other than CHECKED, including the third tri-state value, is stored as
            // isChecked = false.
            if (checkboxRegion.state != CheckBoxTriStates.CHECKED) {
                linearRowBg.isSelected = false
                checkboxRegion.setState(CheckBoxTriStates.UNCHECKED)
                rowModels[position].isChecked = false
                adapterListener.triggerRefresh()
            } else {
                linearRowBg.isSelected = true
                checkboxRegion.setState(CheckBoxTriStates.CHECKED)
                rowModels[position].isChecked = true
                adapterListener.triggerRefresh()
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_region_list_item, parent, false)
        return RegionViewHolder(itemView)
    }

    /**
     * This cast holds because onCreateViewHolder only ever creates RegionViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RegionViewHolder).bind(position)
    }

    override fun getItemCount(): Int {
        return rowModels.size
    }

    /**
     * Rebinds every row from the current isChecked flags; this is needed after the flags or the
     * list change outside a click.
     */
    fun notifyAllRegionChecked() {
        notifyDataSetChanged()

    }
}
