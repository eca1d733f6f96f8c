/*
 * Turns a caller-supplied overlay view and a pulse indicator into a busy screen by switching their
 * visibility and background, with the overlay swallowing touches while it is visible.
 */
package com.callarix.jet2flightshybrid.widget

import android.view.View
import com.example.widget.R

class Jet2BusyDialog(val background: View, val indicatorJet2: PulseProgressIndicator) {

    init {
        // Swallow clicks so the views underneath the overlay stay untouchable
        background.setOnClickListener { }
    }

    fun show() {
        background.setBackgroundResource(R.color.busy_grey)
        background.visibility = View.VISIBLE
        indicatorJet2.visibility = View.VISIBLE
        indicatorJet2.resume()
    }

    /**
     * Only the overlay is checked, so this is also true after blockUser() while the indicator is
     * hidden.
     */
    fun isShowing(): Boolean {
        return background.visibility == View.VISIBLE
    }

    fun dismiss() {
        // INVISIBLE rather than GONE keeps both views' layout space.
        background.visibility = View.INVISIBLE
        indicatorJet2.visibility = View.INVISIBLE
        indicatorJet2.pause()
    }

    fun blockUser() {
        background.visibility = View.VISIBLE
        indicatorJet2.visibility = View.INVISIBLE
        // The next show() puts the busy_grey background back.
        background.setBackgroundResource(android.R.color.transparent)
    }

    /**
     * This color lasts only until show() or blockUser() replaces the background.
     */
    fun setBackgroundColor(aBackgroundColor: Int) {
        background.setBackgroundColor(aBackgroundColor)

    }
}
