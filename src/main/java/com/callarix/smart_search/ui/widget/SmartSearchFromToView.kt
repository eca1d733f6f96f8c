/*
 * Compound view for the origin or destination field of the search panel, with a title, a
 * description and an icon. The constructor inflates item_smart_search_panel_from_to into this
 * ConstraintLayout. When XML attributes are supplied, it fills those three parts from them and
 * relays taps on the inner rl_main layout to this view's click listener. Unlike the date view, the
 * icon stays visible. Callers read or replace the description, for example with a chosen airport,
 * and can grey the field out.
 */
package com.callarix.smart_search.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.callarix.smart_search.R

open class SmartSearchFromToView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    init {

        LayoutInflater.from(context).inflate(R.layout.item_smart_search_panel_from_to, this, true)

        // Runs only when the view comes from XML. With null attrs the layout's own texts stay, and
        // taps on rl_main are not relayed.
        attrs?.let {
            val typedAttributeArray = context.obtainStyledAttributes(
                it,
                R.styleable.custom_component_attributes_search_panel_from_to,
                0,
                0
            )

            // Missing attributes fall back to search_panel_from, choose_departure_airport and
            // boarding_pass_icon, so an unconfigured view reads as the departure field.
            val titleText = resources.getText(
                typedAttributeArray.getResourceId(
                    R.styleable.custom_component_attributes_search_panel_from_to_search_panel_from_to_title,
                    R.string.search_panel_from
                )
            )

            val descriptionText = resources.getText(
                typedAttributeArray.getResourceId(
                    R.styleable.custom_component_attributes_search_panel_from_to_search_panel_from_to_description,
                    R.string.choose_departure_airport
                )
            )
            val drawable = resources.getDrawable(
                typedAttributeArray.getResourceId(
                    R.styleable.custom_component_attributes_search_panel_from_to_search_panel_from_to_image,
                    R.drawable.boarding_pass_icon
                )
            )

            findViewById<TextView>(R.id.tv_title).text = titleText
            findViewById<TextView>(R.id.tv_description).text = descriptionText
            findViewById<ImageView>(R.id.iv_icon).setImageDrawable(drawable)
            // rl_main handles the touch, so performClick is needed for a listener set on this
            // outer view to fire.
            findViewById<ConstraintLayout>(R.id.rl_main).setOnClickListener {
                performClick()
            }
            // Must come after every getResourceId call, because the array is returned to a shared
            // pool.
            typedAttributeArray.recycle()
        }
    }

    /**
     * Returns whatever description is on screen now, the attribute text or the last setDescription
     * value.
     */
    fun getDescription(): String {
        return findViewById<TextView>(R.id.tv_description).text.toString()
    }

    fun setDescription(description: String) {
        findViewById<TextView>(R.id.tv_description).text = description
    }

    /**
     * Enabled state is the inverse of the argument and is set on the container and on each of the
     * three child views.
     */
    fun disableSmartSearchView(isDisable: Boolean) {
        findViewById<ConstraintLayout>(R.id.rl_main).isEnabled = !isDisable
        findViewById<TextView>(R.id.tv_title).isEnabled = !isDisable
        findViewById<TextView>(R.id.tv_description).isEnabled = !isDisable
        findViewById<ImageView>(R.id.iv_icon).isEnabled = !isDisable
        // Half opacity marks the field as unavailable. Full opacity is restored when it is enabled
        // again.
        if (isDisable) {
            findViewById<TextView>(R.id.tv_title).alpha = 0.5f
            findViewById<TextView>(R.id.tv_description).alpha = 0.5f
            findViewById<ImageView>(R.id.iv_icon).alpha = 0.5f
        } else {
            findViewById<TextView>(R.id.tv_title).alpha = 1f
            findViewById<TextView>(R.id.tv_description).alpha = 1f
            findViewById<ImageView>(R.id.iv_icon).alpha = 1f
        }
    }

}
