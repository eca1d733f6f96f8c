/*
 * Adds one pixel of space to the right and bottom of each cell of a grid RecyclerView and fills
 * that space with the given colour, so neighbouring cells appear divided by thin lines.
 */
package com.callarix.app.ui.adapters;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws one-pixel borders on the right and bottom of every cell of a month grid.
 */
public class MonthGridSeperator extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();

    public MonthGridSeperator(int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The one-pixel right and bottom offsets are the gaps that onDraw paints; without them the
        // lines would cover the cells' own pixels.
        outRect.set(0, 0, 1, 1);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            final float left = child.getLeft();
            final float top = child.getTop();
            final float right = child.getRight();
            final float bottom = child.getBottom();
            // Vertical strip one pixel wide along the right edge. It runs to bottom + 1 so it
            // meets the bottom strip at the corner pixel.
            canvas.drawRect(right, top, right + 1, bottom + 1, paint);
            // Horizontal strip along the bottom edge, from left to right + 1, which fills the
            // corner pixel a second time.
            canvas.drawRect(left, bottom, right + 1, bottom + 1, paint);
        }
    }
}
