/*
 * Lists one picker row per child and writes each chosen age straight into the shared childAges
 * array, so the array, not the adapter, carries the result. Binding reads ages from the array. A
 * row tap builds a dialog whose AgesAdapter reports the picked row back, which updates the array
 * and rebinds just that row.
 */
package com.callarix.smart_search.ui.passenger.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.callarix.jet2flightshybrid.widget.Jet2TextView
import com.callarix.smart_search.R

/**
 * One row per child with the age chosen so far. A tap opens the age list (AgesAdapter); the chosen
 * age is written into childAges itself, so the caller reads it there: 1 means under two, 2 to 17
 * the age, and 0 not chosen yet.
 */
class ChildAgeAdapter(
    private val childAges: IntArray,
    private var count: Int
) : RecyclerView.Adapter<ChildAgeAdapter.ChildAgeViewHolder>() {

    /**
     * Starts false, so rows show no error until the caller turns highlighting on.
     */
    private var highlightErrors = false

    /**
     * Only count decides how many rows show, so lowering it hides rows without clearing their ages
     * in childAges.
     */
    fun setCount(count: Int) {
        this.count = count
        notifyDataSetChanged()
    }

    /**
     * While true, rows whose age is not chosen show the error line.
     */
    fun setHighlightErrors(highlightErrors: Boolean) {
        this.highlightErrors = highlightErrors
        notifyDataSetChanged()
    }

    inner class ChildAgeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: Jet2TextView = itemView.findViewById(R.id.title)
        val lblAgePicker: TextView = itemView.findViewById(R.id.lblAgePicker)
        val errorField: LinearLayout = itemView.findViewById(R.id.errorField)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildAgeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.child_age_item, parent, false)
        return ChildAgeViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChildAgeViewHolder, position: Int) {
        val context = holder.itemView.context
        val age = childAges[position]
        holder.title.text = context.getString(R.string.ss_child_title, position + 1)
        // Example: 0 shows the choose prompt, 1 the under-two label, and 7 the text 7.
        holder.lblAgePicker.text = when (age) {
            0 -> context.getString(R.string.ss_choose_age)
            1 -> context.getString(R.string.guest_selector_under_two)
            else -> age.toString()
        }
        holder.errorField.visibility = if (highlightErrors && age == 0) View.VISIBLE else View.GONE
        // Reads adapterPosition at tap time, since a position captured at bind time can be stale
        // after the list changes; showAgePicker drops NO_POSITION.
        holder.itemView.setOnClickListener {
            showAgePicker(holder.itemView, holder.adapterPosition)
        }
    }

    private fun showAgePicker(itemView: View, position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        val context = itemView.context
        // Inflated without a parent because the dialog supplies its own window.
        val view = LayoutInflater.from(context).inflate(R.layout.child_age_picker_dialog, null)
        val dialog = AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.ss_child_title, position + 1))
            .setView(view)
            .create()
        val ageList: RecyclerView = view.findViewById(R.id.ageList)
        ageList.layoutManager = LinearLayoutManager(context)
        // AgesAdapter receives the same childAges array, not a copy made here.
        ageList.adapter = AgesAdapter(context, childAges, object : AgesAdapter.IAgeSelected {
            override fun onAgeSelected(agePosition: Int) {
                // Row 0 is "under two" (stored as 1), row p is the age p + 1.
                childAges[position] = agePosition + 1
                dialog.dismiss()
                // Rebinding only this row shows the new age and, when highlighting is on, hides
                // its error line.
                notifyItemChanged(position)
            }
        })
        dialog.show()
    }

    override fun getItemCount(): Int = count
}
