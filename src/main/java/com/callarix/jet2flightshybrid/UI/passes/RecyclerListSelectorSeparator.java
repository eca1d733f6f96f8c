/*
 * Item decoration that draws 1-pixel borders around each RecyclerView row, coloured by a per-item
 * state from ListItemStateProvider. getItemOffsets reserves 1 pixel on the top, left and right
 * sides so the lines have room. onDrawOver walks the visible children from top to bottom while
 * tracking the states above, current and next. Each top edge takes the colour of the higher state
 * of the two items it separates, the side edges take the current item's colour, and the last item
 * also gets a bottom line.
 */
package com.callarix.jet2flightshybrid.UI.passes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemDecoration implementation that draws border lines around child views, coloured
 * according to whether List items are unselected, selected or in error.
 */
public class RecyclerListSelectorSeparator extends RecyclerView.ItemDecoration {
    /**
     * The numeric order matters: getPaintForStates keeps the larger value, so error beats selected
     * and selected beats unselected.
     */
    public static final int UNSELECTED_STATE = 0;
    public static final int SELECTED_STATE = 1;
    public static final int ERROR_STATE = 2;

    /**
     * The three paints differ only in colour; each is an anti-aliased 1-pixel stroke.
     */
    public RecyclerListSelectorSeparator(int lineColor, int selectedColor, int errorColor, ListItemStateProvider stateProvider) {
        this.stateProvider = stateProvider;

        mNormalBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNormalBorderPaint.setColor(lineColor);
        mNormalBorderPaint.setStyle(Paint.Style.STROKE);
        mNormalBorderPaint.setStrokeWidth(1f);

        mHighlightBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightBorderPaint.setColor(selectedColor);
        mHighlightBorderPaint.setStyle(Paint.Style.STROKE);
        mHighlightBorderPaint.setStrokeWidth(1f);

        mErrorBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mErrorBorderPaint.setColor(errorColor);
        mErrorBorderPaint.setStyle(Paint.Style.STROKE);
        mErrorBorderPaint.setStrokeWidth(1f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = 1;
        outRect.left = 1;
        outRect.right = 1;

        int lastIndex = parent.getChildCount() - 1;

        if (parent.getChildAdapterPosition(view) == lastIndex) {
            outRect.bottom = 1;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // With no layout manager or no visible children there is nothing to outline.
        if (parent.getLayoutManager() == null || parent.getChildCount() <= 0) {
            return;
        }

        c.save();
        View child = parent.getChildAt(0);
        final int count = parent.getChildCount();
        // Left and right are taken from the first child and reused for every row, so all rows are
        // outlined at the same horizontal extent.
        int childLeft = child.getLeft();
        int childTop;
        int childBottom;
        int childRight = child.getRight();
        // -1 means no item. It is lower than every state, so getPaintForStates then falls back to
        // the other argument.
        int aboveState = -1;
        int currentState, nextState;

        // States are looked up by visible child index, the same index passed to getChildAt.
        currentState = stateProvider.getStateForItem(0);
        nextState = -1;

        for (int i = 0; i < count; i++) {
            child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            childTop = child.getTop();
            childBottom = child.getBottom();

            // Slides a three-item window: the old current becomes above and the old next becomes
            // current, so the provider is asked about each item once.
            if (i > 0) {
                aboveState = currentState;
                currentState = nextState;
            }

            // A next state of -1 marks the last visible child.
            nextState = (i + 1 < count) ? stateProvider.getStateForItem(i + 1) : -1;

            // Horizontal borders drawn between items needs to change colour according to
            // the state differences between adjacent items.
            Paint horizontalPaint = getPaintForStates(currentState, aboveState);
            // The top edge is shared with the item above. For example, selected (1) below
            // unselected (0) draws highlight, and error (2) above selected draws the error colour.
            c.drawLine(childLeft, childTop, childRight, childTop, horizontalPaint);

            // Vertical Borders drawn at edges require always the same colour according
            // to the current state.

            Paint verticalPaint = getPaintForStates(currentState, -1);
            c.drawLine(childLeft, childTop, childLeft, childBottom, verticalPaint);
            c.drawLine(childRight, childTop, childRight, childBottom, verticalPaint);

            // Draw final horizontal border at the bottom of the last item.

            if (nextState == -1) {
                // The closing bottom line uses the last item's own state colour.
                c.drawLine(childLeft, childBottom, childRight, childBottom, verticalPaint);
            }
        }

        c.restore();
    }

    private Paint getPaintForStates(int currentState, int aboveState) {
        // Keeps the larger of the two states; with aboveState at -1, the result is always
        // currentState.
        int state = (currentState >= aboveState) ? currentState : aboveState;

        switch (state) {
            case SELECTED_STATE:
                return mHighlightBorderPaint;

            case ERROR_STATE:
                return mErrorBorderPaint;

            case UNSELECTED_STATE:
            default:
                return mNormalBorderPaint;
        }
    }

    private ListItemStateProvider stateProvider;
    private Paint mNormalBorderPaint;
    private Paint mHighlightBorderPaint;

    private Paint mErrorBorderPaint;

    public interface ListItemStateProvider {
        int getStateForItem(int position);
    }
}
