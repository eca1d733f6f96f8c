/*
 * Replaces the linear layout's smooth scroll with one whose speed is fixed per inch, so a scroll
 * covers the same physical distance in the same time on any screen density.
 */
package com.callarix.jet2flightshybrid.UI.homepanel;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager whose smoothScrollToPosition glides slowly, so the KPI strip moves one item
 * at a gentle pace instead of the default fast fling.
 */
public class SmoothLinearLayoutManager extends LinearLayoutManager {

    /**
     * Milliseconds spent scrolling one inch of the screen.
     */
    private static final float MILLISECONDS_PER_INCH = 200f;

    public SmoothLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The scroller expects milliseconds per pixel: at 480 dpi this is 200 / 480 ≈ 0.42
                // ms, so scrolling 1080 px takes about 450 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
