package com.obrera.library.services.utility

import java.util.Date

/**
 * Durations in milliseconds.
 */
object DateUtils {
    fun seconds(seconds: Long) = seconds * 1000L
    fun minutes(minutes: Long) = seconds(minutes * 60L)
    fun hours(hours: Long) = minutes(hours * 60L)
    fun days(days: Long) = hours(days * 24L)
    fun weeks(weeks: Long) = days(weeks * 7L)

    /**
     * A new date, milliseconds later than date.
     */
    fun add(date: Date, milliseconds: Long) = Date(date.time + milliseconds)
}
