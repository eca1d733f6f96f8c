/*
 * Shared base for smart-search screens that holds an analytics instance, a static panel listener,
 * a generic launcher and a string-keyed router. The router either closes the current screen or
 * opens the destination or calendar screen. When it opens a screen, it writes source and launch
 * keys into the new intent so that screen can tell where it came from and what follows. The
 * listener lives in the companion object, so every instance shares it and it outlives the activity
 * that set it.
 */
package com.callarix.smart_search.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.annotation.StringDef
import androidx.appcompat.app.AppCompatActivity

import com.callarix.smart_search.R
import com.callarix.smart_search.analytics.SearchAnalytics
import com.callarix.smart_search.analytics.SearchAnalyticsImpl
import com.callarix.smart_search.listener.SearchPanelListener
import com.callarix.smart_search.ui.calendar.CalendarActivity
import com.callarix.smart_search.ui.destination.activity.DestinationActivity

open class SearchBaseActivity : AppCompatActivity {
    val searchAnalytics: SearchAnalytics = SearchAnalyticsImpl()

    constructor()

    /**
     * Stores the listener in the companion, so instances that Android creates with the no-arg
     * constructor still see it; a later call replaces it.
     */
    constructor(searchPanelListener: SearchPanelListener) : this() {
        SearchBaseActivity.searchPanelListener = searchPanelListener
    }

    /**
     * Launches from the given context rather than this activity; a null bundle starts the screen
     * with no extras.
     */
    fun <T> startActivity(context: Context, bundle: Bundle?, clazz: Class<T>) {
        val i = Intent(context, clazz)
        bundle?.let {
            i.putExtras(it)
        }
        context.startActivity(i)
    }

    // Replaces this activity's intent with the one used to launch the next screen
    fun activityRouter(activityLaunch: String) {
        // Keys with no branch, such as ACTIVITY_SOURCE, do nothing. For example, CALENDAR_ACTIVITY
        // opens CalendarActivity with source calendar_activity and launch destination_activity,
        // then closes this screen.
        when (activityLaunch) {
            DESTINATION_SEARCH -> {
                finish()
            }
            DESTINATION_ACTIVITY -> {
                intent = Intent(this, DestinationActivity::class.java)
                intent.putExtra(ACTIVITY_SOURCE, DESTINATION_ACTIVITY)
                intent.putExtra(ACTIVITY_LAUNCH, DEPARTURE_ACTIVITY)
                startActivity(intent)
                // Called straight after startActivity so the slide pair applies to this
                // transition; the finish that follows drops this screen from the back stack.
                overridePendingTransition(R.anim.left_in, R.anim.right_out)
                finish()
            }
            DEPARTURE_ACTIVITY -> {
                finish()
            }
            DEPARTURE_SEARCH -> {
                finish()
            }
            CALENDAR_ACTIVITY -> {
                intent = Intent(this, CalendarActivity::class.java)
                intent.putExtra(ACTIVITY_SOURCE, CALENDAR_ACTIVITY)
                intent.putExtra(ACTIVITY_LAUNCH, DESTINATION_ACTIVITY)
                startActivity(intent)
                overridePendingTransition(R.anim.left_in, R.anim.right_out)
                finish()
            }
            CALENDAR_SEARCH -> {
                finish()
            }
        }
    }

    companion object {
        var searchPanelListener: SearchPanelListener? = null
        const val DESTINATION_SEARCH = "destination_search"
        const val ACTIVITY_SOURCE = "activity_source"
        const val ACTIVITY_LAUNCH = "activity_launch"
        const val DESTINATION_ACTIVITY = "destination_activity"
        const val DEPARTURE_SEARCH = "departure_search"
        const val DEPARTURE_ACTIVITY = "departure_activity"
        const val CALENDAR_ACTIVITY = "calendar_activity"
        const val CALENDAR_SEARCH = "calendar_search"

        /**
         * Lets lint limit parameters annotated with ActivityType to these constants; SOURCE
         * retention keeps it out of compiled code.
         */
        @StringDef(
            ACTIVITY_SOURCE,
            ACTIVITY_LAUNCH,
            DESTINATION_ACTIVITY,
            DESTINATION_SEARCH,
            DEPARTURE_SEARCH,
            DEPARTURE_ACTIVITY,
            CALENDAR_ACTIVITY,
            CALENDAR_SEARCH
        )
        @Retention(AnnotationRetention.SOURCE)
        annotation class ActivityType
    }
}
