/*
 * Binds one month: sets the MonthView's month, then gives every day of it properties, using
 * defaults for days missing from the item, so setContent restores plain styling on days that lost
 * an icon or highlight.
 */
package com.torvatec.connride.ui.activity.calendar

import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.ui.activity.calendar.MonthView.DayViewProperties as CalendarDayInfo
import org.joda.time.LocalDate
import org.joda.time.YearMonth

class MonthViewHolder(private val monthView: MonthView) : RecyclerView.ViewHolder(monthView) {

    fun bind(monthItems: Pair<YearMonth, List<Pair<LocalDate, CalendarDayInfo>>>) {
        monthView.setDate(monthItems.first)

        // If a date appears twice, associate keeps the last entry.
        val dateToProps = monthItems
            .second
            .associate { Pair(it.first,
               MonthView.DayViewProperties(it.second.icon, it.second.highlighted)
            ) }
            .toMutableMap()

        var date = LocalDate().withFields(monthItems.first).withDayOfMonth(1)
        while (date.monthOfYear == monthItems.first.monthOfYear) {
            if (!dateToProps.containsKey(date)) {
                dateToProps[date] = MonthView.DayViewProperties()
            }
            date = date.plusDays(1)
        }
        monthView.setContent(dateToProps)
    }
}
