/*
 * Lets callers pass the receiver as a plain first argument. Each call forwards to the one-argument
 * extension of the same name, and Kotlin picks that extension over these functions by its receiver
 * and argument count.
 */
package com.callarix.smart_search

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * Two-argument forms of the CalenderExtensions helpers, as CalendarActivity calls them
 * (setTextColorRes(textView, color), getDrawableCompat(context, drawable)).
 */
internal fun setTextColorRes(textView: TextView, @ColorRes color: Int) {
    textView.setTextColorRes(color)
}

internal fun getDrawableCompat(context: Context, @DrawableRes drawable: Int): Drawable? {
    return context.getDrawableCompat(drawable)
}
