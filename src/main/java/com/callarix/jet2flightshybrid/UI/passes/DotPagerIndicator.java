/*
 * Horizontal row of dot images, one per pager page, in which the selected page's dot is in the
 * activated state. setViewPager builds the dots from the adapter's count, registers itself as a
 * page listener, and activates the dot for the current item. onPageSelected then moves the
 * activated flag from the old position to the new one. The pager must already have an adapter, and
 * the dots are built only inside setViewPager.
 */
package com.callarix.jet2flightshybrid.UI.passes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.callarix.jet2flightshybrid.R;

/**
 * Simple dots indicating volume of items in the pager.
 */

public class DotPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * Index of the currently activated dot. It is seeded from the pager's current item and updated
     * on each page selection.
     */
    private int mCurrentPosition;

    public DotPagerIndicator(Context context) {
        this(context, null);
    }

    public DotPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Attaches this view indicator to the ViewPager and registers itself as the OnPageChangeListener
     */
    public void setViewPager(ViewPager pager) {
        // The dot count comes from pager.getAdapter(), so the adapter must be attached before this
        // call.
        createDots(pager);
        // Every call registers this view as one more listener on the given pager.
        pager.addOnPageChangeListener(this);

        // The null check covers an adapter with no items, where no dot exists at any index.
        View dot = getChildAt(mCurrentPosition);
        if (dot != null) {
            dot.setActivated(true);
        }
    }

    private void createDots(ViewPager pager) {
        mCurrentPosition = pager.getCurrentItem();

        // Removes dots left from an earlier binding so the count matches the current adapter.
        removeAllViews();

        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            ImageView ivDot = new ImageView(getContext());
            ivDot.setImageResource(R.drawable.pager_indicator_circle);

            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The margins are raw pixels, 5 on the left and 5 on the right of each dot.
            layoutParams.setMargins(5, 0, 5, 0);
            layoutParams.gravity = Gravity.CENTER;

            ivDot.setLayoutParams(layoutParams);


            addView(ivDot);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // TODO: animate dot transition

        View dot = getChildAt(mCurrentPosition);
        // Switches the old dot off before the new one goes on. For example, moving from page 0 to
        // page 2 turns dot 0 off, turns dot 2 on, and sets mCurrentPosition to 2.
        dot.setActivated(false);

        mCurrentPosition = position;
        dot = getChildAt(position);
        dot.setActivated(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
