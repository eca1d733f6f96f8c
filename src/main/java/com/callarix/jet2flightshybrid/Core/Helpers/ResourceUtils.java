/*
 * Converts sizes to pixels and measures the screen: dp through the application's display metrics,
 * and the diagonal and a fraction of the width through an activity's display.
 */
package com.callarix.jet2flightshybrid.Core.Helpers;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.callarix.jet2flightshybrid.context_provider.ContextProvider;

public class ResourceUtils {
    /**
     * Set once when the class loads, so the context provider must already supply a context by
     * then.
     */
    private static Resources resources = ContextProvider.INSTANCE.provideContext().getResources();
    public static int dpToPixels(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static double deviceScreenInches(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width  = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        float widthDpi  = displayMetrics.xdpi;
        float heightDpi = displayMetrics.ydpi;

        double widthInches  = width  / (double)widthDpi;
        double heightInches = height / (double)heightDpi;

        // Finds the diagonal by Pythagoras: 1080 by 1920 px at 400 dpi gives 2.7 and 4.8 inches,
        // about 5.5.
        return Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
    }

    public static int percentageToPixels(Activity activity, final float percentage){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width  = displayMetrics.widthPixels;
        // Expects a fraction of the width: 0.5 on a 1080 px display gives 540, truncated by the
        // cast.
        return (int)(width * percentage);
    }
}
