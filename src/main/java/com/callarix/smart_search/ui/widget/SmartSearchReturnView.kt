/*
 * Compound row view that inflates a title, description and icon layout into itself and fills them
 * from XML attributes; the constructor sets the texts and icon and forwards clicks on the inner
 * ll_main container to this view, while the accessors look their child up by id on every call.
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

class SmartSearchReturnView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        val inflater = LayoutInflater.from(context)
        // attachToRoot true makes the inflated layout a child of this LinearLayout, so every
        // findViewById below searches that content.
        inflater.inflate(R.layout.date_search_view, this, true)

        // Extract custom attributes
        if (attrs != null) {
            // Without attributes none of this runs, so the layout keeps its own texts and icon and
            // ll_main gets no click forwarding.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchDateCustomView, 0, 0)

            // Retrieve and set title, description and icon
            val title =
                resources.getText(typedArray.getResourceId(R.styleable.SearchDateCustomView_date_title, R.string.search_panel_from))
            // Each getResourceId falls back to its default resource when the attribute is absent,
            // so a tag that sets only the title still gets the default description and icon.
            val desc =
                resources.getText(typedArray.getResourceId(R.styleable.SearchDateCustomView_date_desc, R.string.choose_departure_airports))
            val icon = resources.getDrawable(
                typedArray.getResourceId(R.styleable.SearchDateCustomView_date_icon, R.drawable.boarding_pass_icon)
            )

            val tvTitle = findViewById<TextView>(R.id.searchTextTitle)
            tvTitle.text = title

            val tvDesc = findViewById<TextView>(R.id.searchTextDesc)
            tvDesc.text = desc

            val icSearchItem = findViewById<ImageView>(R.id.searchIcon)
            icSearchItem.setImageDrawable(icon)

            // Clicks land on the inner container, so performClick runs the listener set on this
            // view; once disableSmartSearchView disables ll_main, it no longer dispatches clicks.
            findViewById<ConstraintLayout>(R.id.ll_main).setOnClickListener {
                performClick()
            }

            typedArray.recycle()
        }
    }

    fun getDescription(): String = findViewById<TextView>(R.id.searchTextDesc).text.toString()

    fun setDescription(description: String) {
        findViewById<TextView>(R.id.searchTextDesc).apply { text = description }
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.searchTextTitle).apply { text = title }
    }

    /**
     * true disables ll_main and the three children and dims the children to half opacity; false
     * restores both; this view's own enabled state is left unchanged.
     */
    fun disableSmartSearchView(isDisable: Boolean) {
        findViewById<ConstraintLayout>(R.id.ll_main).isEnabled = !isDisable
        findViewById<TextView>(R.id.searchTextTitle).isEnabled = !isDisable
        findViewById<TextView>(R.id.searchTextDesc).isEnabled = !isDisable
        findViewById<ImageView>(R.id.searchIcon).isEnabled = !isDisable

        if (isDisable) {
            findViewById<TextView>(R.id.searchTextTitle).alpha = .5f
            findViewById<TextView>(R.id.searchTextDesc).alpha = .5f
            findViewById<ImageView>(R.id.searchIcon).alpha = .5f
        } else {
            findViewById<TextView>(R.id.searchTextTitle).alpha = 1f
            findViewById<TextView>(R.id.searchTextDesc).alpha = 1f
            findViewById<ImageView>(R.id.searchIcon).alpha = 1f
        }
    }
}
