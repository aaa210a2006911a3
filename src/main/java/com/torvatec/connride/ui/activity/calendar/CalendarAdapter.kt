/*
 * Shows one MonthView per list item, each item pairing a month with its per-day display info;
 * DiffUtil matches items by month, and each holder receives its item through MonthViewHolder.bind.
 */
package com.torvatec.connride.ui.activity.calendar

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.torvatec.connride.StyleRes
import com.torvatec.connride.ui.activity.calendar.MonthView.DayViewProperties as CalendarDayInfo
import org.joda.time.LocalDate
import org.joda.time.YearMonth

class CalendarAdapter : ListAdapter<Pair<YearMonth, List<Pair<LocalDate, CalendarDayInfo>>>,
        MonthViewHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * Same item means same YearMonth; same contents means the day lists are equal element by
         * element, which works because DayViewProperties is a data class.
         */
        private val DIFF_CALLBACK =
            object : DiffUtil.ItemCallback<Pair<YearMonth, List<Pair<LocalDate, CalendarDayInfo>>>>() {
                override fun areItemsTheSame(
                    oldItem: Pair<YearMonth, List<Pair<LocalDate, CalendarDayInfo>>>,
                    newItem: Pair<YearMonth, List<Pair<LocalDate, CalendarDayInfo>>>
                ) = oldItem.first == newItem.first

                override fun areContentsTheSame(
                    oldItem: Pair<YearMonth, List<Pair<LocalDate, CalendarDayInfo>>>,
                    newItem: Pair<YearMonth, List<Pair<LocalDate, CalendarDayInfo>>>
                ) = oldItem.second == newItem.second
            }
    }

    var onDayClickListener: CalendarListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
        val monthView = MonthView(parent.context, null, 0, StyleRes.MonthViewDefault)
        monthView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The listener is copied when the view is created, so assign onDayClickListener before the
        // first holders are made; later assignments do not reach existing views.
        monthView.onDayClickListener = onDayClickListener
        return MonthViewHolder(monthView)
    }

    override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
        val monthYear = getItem(position)
        holder.bind(monthYear)
    }

    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        // Encodes the month as yyyymm, e.g. March 2024 gives 2024*100+3 = 202403; each month gets
        // its own id because monthOfYear is at most 12.
        return (item.first.year * 100 + item.first.monthOfYear).toLong()
    }
}
