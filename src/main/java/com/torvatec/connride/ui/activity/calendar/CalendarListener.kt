/*
 * Receives the date of whichever day cell the user taps.
 */
package com.torvatec.connride.ui.activity.calendar

import org.joda.time.LocalDate

interface CalendarListener {

    fun onDayClick(date: LocalDate)
}
