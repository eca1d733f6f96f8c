/*
 * Wraps Dynatrace agent calls: tagging the session with a user id, applying privacy options, and
 * ending the current visit.
 */
package com.callarix.jet2flightshybrid.dyntrace

import com.dynatrace.android.agent.Dynatrace
import com.dynatrace.android.agent.conf.DataCollectionLevel
import com.dynatrace.android.agent.conf.UserPrivacyOptions

object DynatraceHelper {

    fun setUserIdentifier(userId: String) {
        Dynatrace.identifyUser(userId)
    }

    /**
     * Opts in to user-behaviour data collection and crash reporting together, in a single
     * applyUserPrivacyOptions call.
     */
    fun buildDynatraceInApplication() {
        val userPrivacyOptions = UserPrivacyOptions.builder()
            .withDataCollectionLevel(DataCollectionLevel.USER_BEHAVIOR)
            .withCrashReportingOptedIn(true)
            .build();
        Dynatrace.applyUserPrivacyOptions(userPrivacyOptions);
    }

    fun endUserSession() {
        Dynatrace.endVisit();
    }
}
