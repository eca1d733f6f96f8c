/*
 * Small internal helpers for views, resources and calendar layout: visibility toggles, color and
 * drawable lookups through ContextCompat, a weekday order based on the default locale, and
 * per-corner radii for a GradientDrawable. The functions are independent and share no state.
 */
package com.callarix.smart_search

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import java.util.Locale

import org.threeten.bp.DayOfWeek
import org.threeten.bp.temporal.WeekFields

internal fun View.makeVisible() {
    this.visibility = View.VISIBLE
}

internal fun View.makeInVisible() {
    this.visibility = View.INVISIBLE
}

internal fun Context.getDrawableCompat(@DrawableRes drawable: Int): Drawable? {
    return ContextCompat.getDrawable(this, drawable)
}

internal fun Context.getColorCompat(@ColorRes color: Int): Int {
    return ContextCompat.getColor(this, color)
}

internal fun TextView.setTextColorRes(@ColorRes color: Int) {
    setTextColor(context.getColorCompat(color))
}

/**
 * Rotates the weekday array to start at the locale's first day. For example, with SUNDAY first
 * (ordinal 6), the result is the slice 6..6 plus the slice 0 until 6, giving SUNDAY, MONDAY …
 * SATURDAY.
 */
internal fun daysOfWeekFromLocale(): Array<DayOfWeek> {
    val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek
    var daysOfWeek = DayOfWeek.values()
    // Order `daysOfWeek` array so that firstDayOfWeek is at index 0.
    // Only necessary if firstDayOfWeek != DayOfWeek.MONDAY which has ordinal 0.
    if (firstDayOfWeek != DayOfWeek.MONDAY) {
        // Shadows the outer DayOfWeek with its ordinal index, which the slices below use.
        val firstDayOfWeek = firstDayOfWeek.ordinal
        daysOfWeek = daysOfWeek.sliceArray(firstDayOfWeek..daysOfWeek.indices.last) +
                daysOfWeek.sliceArray(0 until firstDayOfWeek)
    }
    return daysOfWeek
}

/**
 * GradientDrawable corner radii take eight values, an x and y radius per corner, in the order
 * top-left, top-right, bottom-right, bottom-left. Each corner here gets equal x and y, so every
 * corner is circular.
 */
internal fun GradientDrawable.setCornerRadius(
        topLeft: Float = 0f,
        topRight: Float = 0f,
        bottomRight: Float = 0f,
        bottomLeft: Float = 0f
) {
    val radii = FloatArray(8)
    radii[0] = topLeft
    radii[1] = radii[0]

    radii[2] = topRight
    radii[3] = radii[2]

    radii[4] = bottomRight
    radii[5] = radii[4]

    radii[6] = bottomLeft
    radii[7] = radii[6]

    cornerRadii = radii
}
