/*
 * Provides Android view helpers: it looks up an id resource by name, tests whether a screen point
 * falls inside a view, tests whether two views' on-screen rectangles overlap, and hands out view
 * ids from a shared atomic counter.
 */
package com.callarix.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils {
    /**
     * Scratch buffer reused by isPointInsideView on each call instead of allocating a new array.
     */
    static int [] location = new int[2];

    public static int getResourceIdFromName(Context context, String resourceName) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when no id resource of that name exists in this package.
        return res.getIdentifier(resourceName, "id", context.getPackageName());
    }

    /**
     * Bounds are strict, so a point exactly on an edge counts as outside: a view at (10, 20) sized
     * 100x50 accepts x only between 10 and 110, both excluded.
     */
    public static boolean isPointInsideView(float x, float y, View view){
        location[0] = location[1] = 0;
        view.getLocationOnScreen(location);

        int viewX = location[0];
        int viewY = location[1];

        //point is inside view bounds
        return x > viewX && x < (viewX + view.getWidth()) &&
                y > viewY && y < (viewY + view.getHeight());
    }

    public static boolean viewsOverlap(View v1, View v2) {
        int[] v1_location = new int[2];
        v1.getLocationOnScreen(v1_location);
        int v1_left = v1_location[0];
        int v1_right = v1_left + v1.getWidth();
        int v1_top = v1_location[1];
        int v1_bottom = v1_top + v1.getHeight();

        int[] v2_location = new int[2];
        v2.getLocationOnScreen(v2_location);
        int v2_left = v2_location[0];
        int v2_right = v2_left + v2.getWidth();
        int v2_top = v2_location[1];
        int v2_bottom = v2_top + v2.getHeight();

        // Strict comparisons mean views that only touch along an edge, such as v1_right equal to
        // v2_left, do not count as overlapping.
        if (v1_left < v2_right && v1_right > v2_left &&
                v1_top < v2_bottom && v1_bottom > v2_top) {
            return true;
        }

        return false;
    }

    /**
     * Starts at 1 so the first id handed out is 1, never 0.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Reads the counter, computes the next value and retries if another thread changed it
     * meanwhile, so each caller gets a distinct id from 1 to 0x00ffffff in turn.
     */
    public static int generateViewId() {
        for (;;) {
            final int result = sNextGeneratedId.get();
            int newValue = result + 1;
            if (newValue > 0x00ffffff) newValue = 1; // Roll over to 1, not 0.
            // When the counter holds 0x00ffffff, that value is returned and 1 is stored for the
            // next call.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
