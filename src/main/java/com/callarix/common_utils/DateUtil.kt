/*
 * Converts between compact yyyyMMdd strings, java-time LocalDate values and display text, and
 * checks whether a Joda DateTime plus a duration has passed the current time. Parsing and the
 * yyyyMMdd formatter are paired: the formatter's output is the form the parser reads back.
 */
package com.callarix.common_utils

import java.util.Locale

import org.joda.time.DateTime
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class DateUtil {
    companion object {
        private const val MAX_DATE_LENGTH = 8
        const val DAYS = 1
        const val HOURS = 2

        private val DATE_FORMATTER = DateTimeFormatter.ofPattern("dd MMM yyyy")

        // Any type other than DAYS is treated as hours.
        fun isExpired(type: Int, date: DateTime, duration: Int): Boolean {
            // A moment counts as expired only strictly after date plus duration, so a two-hour
            // window from 10:00 is still open at exactly 12:00.
            return when (type) {
                DAYS -> {
                    getCurrentDateTime().isAfter(date.plusDays(duration).millis)
                }
                HOURS -> {
                    getCurrentDateTime().isAfter(date.plusHours(duration).millis)
                }
                else -> {
                    getCurrentDateTime().isAfter(date.plusHours(duration).millis)
                }
            }
        }

        private fun getCurrentDateTime(): DateTime {
            return DateTime.now()
        }
        fun convertStringToLocalDate(date: String): LocalDate {
            // Characters after the eighth are ignored; input that is too short, non-numeric or not
            // a real calendar date yields LocalDate.MIN, never an exception.
            if (date.length >= MAX_DATE_LENGTH) {
                return try {
                    val year = Integer.parseInt(date.substring(0, 4))
                    val month = Integer.parseInt(date.substring(4, 6))
                    val day = Integer.parseInt(date.substring(6, 8))
                    LocalDate.of(year, month, day)
                } catch (e: Exception) {
                    LocalDate.MIN
                }
            }
            return LocalDate.MIN
        }

        fun setDayFormatter(dayValue: String) : String {
            // Keeps the first three letters of an enum name, so MONDAY becomes "Mon"; input
            // shorter than three characters throws.
            return dayValue.substring(0,3).toLowerCase(Locale.getDefault()).capitalize()
        }

        fun convertLocalDateToString(selectedDate: LocalDate): String {
            val date = selectedDate.format(DATE_FORMATTER)
            // The weekday comes from the enum name rather than the pattern, then prefixes the dd
            // MMM yyyy text with a space.
            return setDayFormatter(selectedDate.dayOfWeek.toString()) + " " + date
        }

        fun convertLocalDateYYMMDD(selectedDate: LocalDate): String {
            var month = ""
            var day = ""
            // Month and day are zero-padded, so month 3 becomes "03" and years 1000–9999 always
            // give eight digits, matching convertStringToLocalDate.
            if (selectedDate.monthValue < 10) {
                month = "0" + selectedDate.monthValue
            } else {
                month = selectedDate.monthValue.toString()
            }
            if (selectedDate.dayOfMonth < 10) {
                day = "0" + selectedDate.dayOfMonth
            } else {
                day = selectedDate.dayOfMonth.toString()
            }
            return selectedDate.year.toString() + month + day
        }
    }
}
