/*
 * Adds spacing around home cards by their position. On phones it puts an 8dp margin before the
 * first card and after the last. On tablets it puts a 4dp gap above every card from position 2 on.
 */
package com.callarix.jet2flightshybrid.Core.Adapters;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callarix.jet2flightshybrid.Core.Helpers.ResourceUtils;

public class HomeCardItemDecoration extends RecyclerView.ItemDecoration {

    private final int tabletSpacingTopDp = 4;
    private final int phoneSpacingLeftRightDp = 8;
    private boolean isTablet;

    public HomeCardItemDecoration(boolean isTablet){
        this.isTablet = isTablet;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!isTablet) {
            // With a single card, position 0 takes this branch, so that card gets only the left
            // margin.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = ResourceUtils.dpToPixels(phoneSpacingLeftRightDp);
            } else if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.right = ResourceUtils.dpToPixels(phoneSpacingLeftRightDp);
            }
        } else {
            // Positions 0 and 1 get no top gap.
            if (parent.getChildLayoutPosition(view) > 1){
                outRect.top = ResourceUtils.dpToPixels(tabletSpacingTopDp);
            }
        }

    }
}
