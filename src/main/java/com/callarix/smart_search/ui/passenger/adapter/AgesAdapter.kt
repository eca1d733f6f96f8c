/*
 * Fills a RecyclerView with a fixed list of child age choices and passes the tapped row's position
 * to the IAgeSelected listener. Each row is inflated from age_list_item and bound by its position
 * alone.
 */
package com.callarix.smart_search.ui.passenger.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.callarix.jet2flightshybrid.widget.Jet2TextView
import com.callarix.smart_search.R

class AgesAdapter(
    var context: Context,
    var childAges: IntArray,
    var mListener: IAgeSelected
) : RecyclerView.Adapter<AgesAdapter.AgesViewHolder>() {

    interface IAgeSelected {
        fun onAgeSelected(position: Int)
    }
    
    inner class AgesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var lblAge: Jet2TextView = itemView.findViewById(R.id.age_item_text)
        var radAge: RadioButton = itemView.findViewById(R.id.age_item_radio_button)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AgesViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.age_list_item, parent, false)
        return AgesViewHolder(view)
    }

    /**
     * Row 0 shows the under-two label, and any other row shows position plus one, so row 1 reads 2
     * and row 16 reads 17.
     */
    override fun onBindViewHolder(holder: AgesViewHolder, position: Int) {
        if (position == 0)
            holder.lblAge.text =
                context.getString(R.string.guest_selector_under_two)
        else
            holder.lblAge.text = (position + 1).toString()

        // The row and its radio button report the same position, and the adapter never sets the
        // radio button's checked state.
        holder.itemView.setOnClickListener {
            mListener.onAgeSelected(position)
        }
        holder.radAge.setOnClickListener {
            mListener.onAgeSelected(position)
        }
    }

    /**
     * Fixed at 17 rows, the under-two row plus ages 2 through 17, whatever childAges holds.
     */
    override fun getItemCount(): Int {
        return 17
    }
}
