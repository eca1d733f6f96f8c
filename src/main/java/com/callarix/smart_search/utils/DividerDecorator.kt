/*
 * Adds a divider below list rows. It reserves space in each row's bottom offset and paints a
 * filled rectangle into that space before the rows are drawn.
 */
package com.callarix.smart_search.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.callarix.smart_search.R

/**
 * Draws a 1dp line under every row except the last, in the list divider colour.
 */
class DividerDecorator(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Density truncated to whole pixels and never below one: density 2.625 gives 2 px, and 0.75
     * gives 1.
     */
    private val height = Math.max(1, context.resources.displayMetrics.density.toInt())
    private val paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.ss_divider)
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every row gets the bottom gap, including the last; only onDraw leaves the last one bare.
        outRect.set(0, 0, 0, height)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        // The last child gets no line below it.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            // Adding translationY keeps the line under a row while an animation moves it.
            val top = child.bottom.toFloat() + child.translationY
            canvas.drawRect(left, top, right, top + height, paint)
        }
    }
}
