/*
 * Shows a list of destinations, each with its own nested list of regions bound to a separate
 * SelectRegionAdapter. A destination's tri-state checkbox is worked out from how many of its
 * regions are checked, and clicking it pushes CHECKED or UNCHECKED down to every region. The
 * nested adapters call back through AdapterListener, so this adapter redraws the outer list and
 * tells adapterListener whether the footer should show. The region flags in rowModels are the
 * single shared state, and they are read again to build the current selection.
 */
package com.callarix.smart_search.ui.destination.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callarix.jet2flightshybrid.widget.CheckBoxTriStates
import com.callarix.jet2flightshybrid.widget.Jet2TextView
import com.callarix.smart_search.R
import com.callarix.smart_search.ui.destination.listeners.DestinationAdapterCallback
import com.callarix.smart_search.ui.destination.model.DestinationLevelOne
import com.callarix.smart_search.ui.destination.model.DestinationRowModel

/**
 * Implements SelectRegionAdapter.AdapterListener so that it can pass itself as the listener to
 * every nested region adapter it creates.
 */
class SelectDestinationAdapter(
    val context: Context, var rowModels: List<DestinationRowModel>,
    val adapterListener: DestinationAdapterCallback, val isSingleSelection: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SelectRegionAdapter.AdapterListener {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.row_select_destination_checked_list_item, parent, false)
        return DestinationViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as DestinationViewHolder).bind(position, this)
    }

    override fun getItemCount(): Int {
        return rowModels.size
    }

    inner class DestinationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var linearRowBg: RelativeLayout = itemView.findViewById(R.id.relative_row_list_background)
        var lblName: Jet2TextView = itemView.findViewById(R.id.lblDestination)
        var checkboxDestination: CheckBoxTriStates = itemView.findViewById(R.id.checkboxDestination)
        var destinationDivider: View = itemView.findViewById(R.id.divider)
        var regionRecycler: RecyclerView = itemView.findViewById(R.id.regionRecycler)
        /**
         * Looks up the same R.id.divider as destinationDivider; this field is the one hidden for
         * the last row.
         */
        var view: View = itemView.findViewById(R.id.divider)

        fun bind(position: Int, selectRegionListener: SelectRegionAdapter.AdapterListener) {
            val model = rowModels[position]
            lblName.text = model.destination.airportCountry
            // A new region adapter and layout manager are created on every bind, so a recycled row
            // always shows the regions of its current model.
            val adapter =
                SelectRegionAdapter(context, rowModels[position].region, selectRegionListener, isSingleSelection)
            regionRecycler.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            regionRecycler.adapter = adapter
            // handleOnCheckedChanged acts on whatever state the checkbox holds when this listener
            // runs.
            checkboxDestination.setOnClickListener {
                handleOnCheckedChanged(model, adapter, checkboxDestination, linearRowBg)

            }
            linearRowBg.setOnClickListener {
                // Tapping the row background goes through the checkbox, so both take the same
                // path.
                checkboxDestination.performClick()

            }

            // Sets the checkbox from the region flags, replacing any state left over from the
            // row's previous bind.
            handleCheckStateDestination(model, checkboxDestination, linearRowBg)

            // In single-selection mode there is no whole-destination toggle, so selection can only
            // happen through the regions.
            if (isSingleSelection) {
                checkboxDestination.visibility = View.GONE
                linearRowBg.isSelected = false
                linearRowBg.isEnabled = false
            } else {
                checkboxDestination.visibility = View.VISIBLE
            }

            // Hides the divider under the final row only.
            if (rowModels.size - 1 == position) {
                view.visibility = View.GONE
            } else {
                view.visibility = View.VISIBLE
            }

        }

    }

    fun handleOnCheckedChanged(
        rowData: DestinationRowModel, selectRegionAdapter: SelectRegionAdapter, checkboxDestination: CheckBoxTriStates,
        linearRowBg: RelativeLayout
    ) {
        // PARTIAL leaves the regions as they are, while the other two branches copy the new state
        // to every region and tell the nested list to redraw.
        when (checkboxDestination.state) {
            CheckBoxTriStates.PARTIAL -> {
                linearRowBg.isSelected = false
                checkboxDestination.state = CheckBoxTriStates.PARTIAL

            }

            CheckBoxTriStates.CHECKED -> {
                linearRowBg.isSelected = true
                checkboxDestination.state = CheckBoxTriStates.CHECKED
                rowData.isChecked = true
                rowData.region.forEach { it.isChecked = true }
                selectRegionAdapter.notifyAllRegionChecked()
            }

            else -> {
                linearRowBg.isSelected = false
                checkboxDestination.state = CheckBoxTriStates.UNCHECKED
                rowData.isChecked = false
                rowData.region.forEach { it.isChecked = false }
                selectRegionAdapter.notifyAllRegionChecked()
            }
        }
        // The footer is checked again after every toggle.
        showFooterLayout()

    }

    fun handleCheckStateDestination(
        rowData: DestinationRowModel, checkboxDestination: CheckBoxTriStates,
        linearRowBg: RelativeLayout
    ) {

        // For example, with 3 regions, 1 checked gives -1 (PARTIAL), 3 checked gives 1 (CHECKED)
        // and 0 checked gives 0 (UNCHECKED).
        when (checkSelectionForRegion(rowData)) {
            -1 -> {
                linearRowBg.isSelected = false
                checkboxDestination.state = CheckBoxTriStates.PARTIAL
            }
            1 -> {
                linearRowBg.isSelected = true
                checkboxDestination.state = CheckBoxTriStates.CHECKED
            }
            else -> {
                linearRowBg.isSelected = false
                checkboxDestination.state = CheckBoxTriStates.UNCHECKED
                // Only this branch writes rowData.isChecked; the PARTIAL and CHECKED branches
                // leave it as it is.
                rowData.isChecked = false
            }
        }

    }

    // 1 = all regions checked, -1 = some checked, 0 = none checked
    private fun checkSelectionForRegion(rowData: DestinationRowModel): Int {

        val selectedItems = rowData.region.filter { it.isChecked }
        val selectedItemsSize = selectedItems.size
        val totalSize = rowData.region.size
        // A destination with no regions has totalSize 0 equal to selectedItemsSize 0, so it
        // returns 1 and shows as CHECKED.
        return if (totalSize != selectedItemsSize) {
            if (totalSize > selectedItemsSize && selectedItemsSize >= 1) -1 else 0
        } else {
            1
        }
    }

    override fun triggerRefresh() {
        // Redraws every row because a change to one region can change its parent's tri-state.
        notifyDataSetChanged()
        showFooterLayout()
    }

    override fun clearSelection() {
        // Clears only the region flags; the rebind that follows sets each destination to UNCHECKED
        // and its isChecked to false.
        rowModels.forEach { model ->
            model.region.forEach { it.isChecked = false }
        }
        notifyDataSetChanged()
        showFooterLayout()
    }

    override fun showFooterLayout() {
        val listSelectedRegion = ArrayList<DestinationRowModel>()

        // The footer is shown if and only if at least one region in any destination is checked.
        rowModels.forEach { rowModel ->
            if (rowModel.region.any { it.isChecked }) {
                listSelectedRegion.add(rowModel)
            }
        }
        adapterListener.showFooterLayout(listSelectedRegion.isNotEmpty())
    }

    fun getCurrentSelection(): ArrayList<DestinationLevelOne> {
        val listSelectedRegion = ArrayList<DestinationLevelOne>()

        // Results follow rowModels order, then region order within each destination.
        rowModels.forEach { rowModel ->
            if (rowModel.region.any { it.isChecked }) {

                rowModel.region.forEach { region ->
                    if (region.isChecked)
                        listSelectedRegion.add(region)
                }

            }
        }
        return listSelectedRegion
    }

    override fun sendAnalyticsEvent(region: String, isSelect: Boolean) {}
}
