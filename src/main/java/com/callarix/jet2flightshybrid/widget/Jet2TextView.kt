/*
 * Sets the text view's typeface from a font file in the app assets, choosing it from an integer
 * style attribute in the XML attributes.
 */
package com.callarix.jet2flightshybrid.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import com.example.widget.R

class Jet2TextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : androidx.appcompat.widget.AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        // With no attributes, such as when the view is built in code, no font file is loaded and
        // the default typeface stays.
        attrs?.let {
            style(context, it)
        }
    }

    private fun style(context: Context, attrs: AttributeSet) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.Jet2TextView)
        val weight = array.getInteger(R.styleable.Jet2TextView_style, 0)
        // A missing attribute reads as 0, so 0, 3 and any unlisted value all select Sans_Regular;
        // 1 gives Sans_Bold and 2 gives Sans_Semi_Bold.
        val customFont = when (weight) {
            1 -> R.string.Sans_Bold
            2 -> R.string.Sans_Semi_Bold
            3 -> R.string.Sans_Regular
            else -> R.string.Sans_Regular
        }
        val ubuntuFont = resources.getString(customFont)
        // The asset path is "font/" plus the string resource's value plus ".ttf", so that value
        // must match the file name without its extension.
        val ubuntuTypeface = Typeface.createFromAsset(context.assets, "font/$ubuntuFont.ttf")
        typeface = ubuntuTypeface
        // The typed array is released only after the last attribute read.
        array.recycle()
    }
}
