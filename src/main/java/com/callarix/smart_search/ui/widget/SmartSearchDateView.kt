/*
 * Compound view for one date field of the search panel: a title, a description and an icon. The
 * constructor inflates date_search_view into itself. When XML attributes are supplied, it reads
 * the title, description and icon from them, hides the icon and sends taps on the inner layout to
 * this view's own click listener. Callers then read or change the description and can grey the
 * whole field out.
 */
package com.callarix.smart_search.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.callarix.smart_search.R

open class SmartSearchDateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.date_search_view, this, true)
        // All attribute handling runs only for views inflated from XML. A view built in code with
        // null attrs keeps the layout's default texts and does not forward clicks from ll_main.
        attrs?.let {
            val typedAttributeArray =
                context.obtainStyledAttributes(it, R.styleable.SearchDateCustomView, 0, 0)
            // Each attribute falls back to a fixed resource when it is not set in XML, so the view
            // always shows some title, description and icon.
            val titleText = resources.getText(
                typedAttributeArray.getResourceId(
                    R.styleable.SearchDateCustomView_date_title,
                    R.string.search_panel_from
                )
            )
            val descriptionText = resources.getText(
                typedAttributeArray.getResourceId(
                    R.styleable.SearchDateCustomView_date_desc,
                    R.string.choose_departure_airports
                )
            )
            val drawable = resources.getDrawable(
                typedAttributeArray.getResourceId(
                    R.styleable.SearchDateCustomView_date_icon,
                    R.drawable.boarding_pass_icon
                )
            )

            findViewById<TextView>(R.id.searchTextTitle).text = titleText
            findViewById<TextView>(R.id.searchTextDesc).text = descriptionText
            findViewById<ImageView>(R.id.searchIcon).setImageDrawable(drawable)
            // The drawable is set and then hidden. INVISIBLE still keeps the icon's space in the
            // layout.
            findViewById<ImageView>(R.id.searchIcon).setVisibility(INVISIBLE)
            // ll_main consumes the tap itself, so performClick relays it to any listener set on
            // this view.
            findViewById<ConstraintLayout>(R.id.ll_main).setOnClickListener {
                performClick()
            }
            // Releases the TypedArray once all three values are read. It must not be used after
            // this call.
            typedAttributeArray.recycle()
        }
    }

    /**
     * Returns the text currently shown, whether it came from the attributes or from
     * setDescription.
     */
    fun getDescription(): String {
        return findViewById<TextView>(R.id.searchTextDesc).text.toString()
    }

    fun setDescription(description: String) {
        findViewById<TextView>(R.id.searchTextDesc).text = description
    }

    /**
     * Passing true disables the layout, title, description and icon and dims them to half opacity.
     * Passing false restores full opacity.
     */
    fun disableSmartSearchView(isDisable: Boolean) {
        findViewById<ConstraintLayout>(R.id.ll_main).isEnabled = !isDisable
        findViewById<TextView>(R.id.searchTextTitle).isEnabled = !isDisable
        findViewById<TextView>(R.id.searchTextDesc).isEnabled = !isDisable
        findViewById<ImageView>(R.id.searchIcon).isEnabled = !isDisable
        if (isDisable) {
            findViewById<TextView>(R.id.searchTextTitle).alpha = 0.5f
            findViewById<TextView>(R.id.searchTextDesc).alpha = 0.5f
            findViewById<ImageView>(R.id.searchIcon).alpha = 0.5f
        } else {
            findViewById<TextView>(R.id.searchTextTitle).alpha = 1f
            findViewById<TextView>(R.id.searchTextDesc).alpha = 1f
            findViewById<ImageView>(R.id.searchIcon).alpha = 1f
        }
    }

}
