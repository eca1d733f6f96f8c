/*
 * Turns search inputs into display and query strings: pluralised passenger labels, a relative
 * time-ago text, an underscore-joined id list and a year-month-day date string. Totals are summed
 * across the room list, adults from mAdultCount and children from childAges. The functions keep no
 * state.
 */
package com.callarix.smart_search.utils

import com.callarix.smart_search.ui.passenger.model.Passengers
import org.threeten.bp.LocalDate
import java.util.Calendar
import java.util.HashSet
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Class responsible to compute and format search related data.
 */
object SearchUtils {
    const val AGO = "ago"

    /**
     * @param adultCount The adult counts for search criteria.
     * @return The adult count label, or an empty string when there are no adults.
     */
    fun getSuffixForAdult(adultCount: Int): String {
        // Any count other than 0 or 1, negatives included, takes the plural form; the child and
        // infant labels follow the same rule.
        return when (adultCount) {
            0 -> {
                ""
            }

            1        -> {
                "$adultCount adult"
            }

            else -> {
                "$adultCount adults"
            }
        }
    }

    /**
     * @param childCount The child counts for search criteria.
     * @return The child count label, or an empty string when there are no children.
     */
    fun getSuffixForChild(childCount: Int): String {
        return when (childCount) {
            0 -> {
                ""
            }

            1        -> {
                "$childCount child"
            }

            else -> {
                "$childCount children"
            }
        }
    }

    /**
     * @param infantCount The infant counts for search criteria.
     * @return The infant count label, or an empty string when there are no infants.
     */
    fun getSuffixForInfant(infantCount: Int): String {
        return when (infantCount) {
            0 -> {
                ""
            }

            1        -> {
                "$infantCount infant"
            }

            else -> {
                "$infantCount infants"
            }
        }
    }

    fun formatDate(savedMillis: Long): String {
        val present = Calendar.getInstance()

        val lastUsedDate = Calendar.getInstance()
        lastUsedDate.timeInMillis = savedMillis

        // abs makes a saved time in the future read the same as one in the past; each unit below
        // is a truncated count of the same difference.
        val diff = abs(present.time.time - lastUsedDate.time.time)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(diff)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(diff)
        val hours = TimeUnit.MILLISECONDS.toHours(diff)
        val days = TimeUnit.MILLISECONDS.toDays(diff)

        // A difference of 24 hours or more is shown in days, 1 to 23 hours in rounded hours, 1 to
        // 59 minutes in minutes, and anything under a minute in seconds.
        return if (hours > 23) {
            if (days == 1L) "$days day $AGO"
            else "$days days $AGO"
        } else if (1 <= hours && 23 >= hours) {
            val hoursCopy = minutes / 60
            // More than 30 leftover minutes rounds up: 95 minutes gives 1 hour with 35 left, shown
            // as 2 hours, while 90 minutes stays at 1 hour.
            if (minutes % 60 > 30) {
                "${hoursCopy + 1}  hours $AGO"
            } else {
                if (hoursCopy == 1L) "$hoursCopy  hour $AGO"
                else "$hoursCopy  hours $AGO"
            }
        } else if (1 <= minutes && 59 >= minutes) {
            if (minutes == 1L) "$minutes minute $AGO"
            else "$minutes minutes $AGO"
        } else {
            if (seconds == 1L) "$seconds second $AGO"
            else "$seconds seconds $AGO"
        }

    }

    fun formatIDsForDeepLink(deepLinkIds: HashSet<String>): String {
        var destinationFormatIDs = ""

        // Ids are joined with underscores and no trailing one; HashSet iteration order is
        // unspecified, so id order in the result is not fixed, and an empty set gives an empty
        // string.
        deepLinkIds.onEachIndexed { index, destination ->
            if (index < deepLinkIds.size - 1) {
                destinationFormatIDs += destination + "_"
            } else {
                destinationFormatIDs += destination
            }
        }

        return destinationFormatIDs
    }

    fun getTotalAdults(rooms: ArrayList<Passengers>): Int {
        var totalAdults = 0
        rooms.forEach {
            totalAdults += it.mAdultCount
        }
        return totalAdults
    }

    fun getTotalChildren(rooms: ArrayList<Passengers>): Int {
        var totalChildren = 0
        rooms.forEach {
            // A room with null childAges adds nothing to the total.
            totalChildren += it.childAges?.size ?: 0
        }
        return totalChildren
    }

    fun addPrefixToDigit(dateValue: Int): String {
        val dateString = dateValue.toString()
        // Pads a single-character value to two digits, so 7 becomes 07 while 12 stays 12.
        return if (dateString.length <= 1) "0$dateString" else dateString
    }

    fun getLocalDateInString(selectedDate: LocalDate?): String {
        // A null date gives an empty string; otherwise month 3 and day 7 are appended to the year
        // as 0307.
        return if (selectedDate != null) {
            val year = selectedDate.year
            val month = selectedDate.monthValue
            "$year${addPrefixToDigit(month)}${addPrefixToDigit(selectedDate.dayOfMonth)}"
        } else {
            ""
        }
    }
}
