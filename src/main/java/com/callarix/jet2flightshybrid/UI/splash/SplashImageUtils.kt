package com.callarix.jet2flightshybrid.UI.splash

import android.content.res.Resources

/**
 * Util class to get the correct splash page image using the device screen dimensions
 */
object SplashImageUtils {
    /**
     * Get the image url based on the device screen size
     */
    fun getSplashScreenUrl(): String {
        // Widths and heights pair by index and run from smallest to largest, so the first pair
        // that covers both screen dimensions is the smallest image that fits.
        val splashScreenURLWidths = intArrayOf(720, 1080, 1080, 1440)
        val splashScreenURLHeights = intArrayOf(1280, 1776, 1920, 2560)

        // getting the device width and height in pixels
        val widthPixels = Resources.getSystem().displayMetrics.widthPixels
        val heightPixels = Resources.getSystem().displayMetrics.heightPixels

        val url = StringBuilder("https://app.airline.example/~/media/Airline/Flights/App/images/flights/")
        var foundImage = false
        for (i in splashScreenURLWidths.indices) {
            val resWidth = splashScreenURLWidths[i]
            val resHeight = splashScreenURLHeights[i]
            // A 1080x1800 screen skips 1080x1776 because the height is too small and takes
            // 1080x1920, giving "1080x1920_Android_flights1.jpeg".
            if (resWidth >= widthPixels && resHeight >= heightPixels) {
                url.append(resWidth)
                    .append("x").append(resHeight)
                foundImage = true
                break
            }
        }
        // Screens larger than every pair fall back to the largest image, 1440x2560.
        if (!foundImage) {
            // any default
            val i = splashScreenURLWidths.size - 1
            val resWidth = splashScreenURLWidths[i]
            val resHeight = splashScreenURLHeights[i]
            url.append(resWidth)
                .append("x").append(resHeight)
        }
        url.append("_Android_flights1.jpeg")
        return url.toString()
    }
}
