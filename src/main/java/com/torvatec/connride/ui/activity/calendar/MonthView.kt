/*
 * Renders a titled grid of day cells for one month and restyles single days on demand. setDate
 * rebuilds the grid, placing each date according to the locale's first weekday and inflating a
 * plain cell for it. setContent must follow, because it only updates dates already in dateCells
 * and skips those whose stored properties already match. Taps go to onDayClickListener.
 */
package com.torvatec.connride.ui.activity.calendar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import androidx.annotation.DrawableRes
import com.torvatec.connride.Styleable
import com.torvatec.connride.databinding.CalendarDayBinding
import com.torvatec.connride.databinding.CalendarMonthBinding
import org.joda.time.DateTimeConstants
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import java.util.Calendar
import java.util.Locale

class MonthView @JvmOverloads constructor(
    context: Context, private val attrs: AttributeSet? = null, private val defStyleAttr: Int = 0,
    private val defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Compared by value in setContent to decide whether a cell needs rebinding.
     */
    data class DayViewProperties(val icon: Int? = null, val highlighted: Boolean = false)

    /**
     * Grid position of one date, the properties last applied to it, and its inflated cell, which
     * stays null until bindDateCell first runs for it.
     */
    private data class DateCellProperties(
        val row: Int, val col: Int, var viewProperties: DayViewProperties? = null,
        var binding: CalendarDayBinding? = null
    )

    var onDayClickListener: CalendarListener? = null

    private val binding = CalendarMonthBinding.inflate(LayoutInflater.from(context))
    /**
     * Holds only the dates of the month last passed to setDate and is cleared on each new month.
     */
    private val dateCells = HashMap<LocalDate, DateCellProperties>()

    /**
     * Without a style value, WRAP_CONTENT is stored here and later used as the cell's layout width
     * or height.
     */
    private var cellWidth: Int = 0
    private var cellHeight: Int = 0
    private var highlightDayColor: Int = 0
    private var highlightWeekendColor: Int = 0
    private var dayColor: Int = 0
    private var weekendColor: Int = 0
    private var yearMonth: YearMonth? = null

    init {
        addView(binding.root)

        readStyleAttributes()
    }

    private fun readStyleAttributes() {
        val attributes = context.theme.obtainStyledAttributes(attrs, Styleable.MonthView, defStyleAttr, defStyleRes)
        try {
            cellWidth = attributes.getDimensionPixelSize(Styleable.MonthView_cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            cellHeight = attributes.getDimensionPixelSize(Styleable.MonthView_cellHeight, ViewGroup.LayoutParams.WRAP_CONTENT)
            dayColor = attributes.getColor(Styleable.MonthView_dayColor, Color.BLACK)
            weekendColor = attributes.getColor(Styleable.MonthView_weekendColor, Color.BLACK)
            highlightDayColor = attributes.getColor(Styleable.MonthView_highlightDayColor, Color.BLUE)
            highlightWeekendColor = attributes.getColor(Styleable.MonthView_highlightWeekendColor, Color.BLUE)
        } finally {
            attributes.recycle()
        }
    }

    private fun bindDateCell(date: LocalDate, @DrawableRes icon: Int? = null, highlighted: Boolean = false) {
        // Dates with no entry in dateCells are ignored, so properties for days outside the current
        // month do nothing.
        val cellProperties = dateCells[date]
        if (cellProperties != null) {
            if (cellProperties.binding == null) {
                val layoutParams = GridLayout.LayoutParams(
                    GridLayout.spec(cellProperties.row), GridLayout.spec(cellProperties.col)
                )
                layoutParams.width = cellWidth
                layoutParams.height = cellHeight

                val calendarDay = CalendarDayBinding.inflate(LayoutInflater.from(context))
                calendarDay.dayText.text = String.format(Locale.getDefault(), "%02d", date.dayOfMonth)
                calendarDay.root.setOnClickListener { v -> onCellClick(this, date, v) }

                cellProperties.binding = calendarDay
                binding.daysGrid.addView(calendarDay.root, layoutParams)
            }
            cellProperties.binding?.apply {
                setIcon(icon)
                // Weekend means Saturday or Sunday regardless of locale; e.g. a highlighted
                // Saturday gets highlightWeekendColor and a plain Tuesday gets dayColor.
                val isWeekend = (date.dayOfWeek == DateTimeConstants.SATURDAY
                        || date.dayOfWeek == DateTimeConstants.SUNDAY)
                val textColor = when {
                    isWeekend -> {
                        if (highlighted) highlightWeekendColor else weekendColor
                    }
                    else -> {
                        if (highlighted) highlightDayColor else dayColor
                    }
                }
                setTextColor(textColor)
            }

            cellProperties.viewProperties = DayViewProperties(icon, highlighted)
        }
    }

    private fun onCellClick(view: MonthView, date: LocalDate, v: View) {
        view.onDayClickListener?.onDayClick(date)
    }

    /**
     * Maps java.util.Calendar numbering (Sunday=1 … Saturday=7) to Joda's (Monday=1 … Sunday=7):
     * Sunday 1 gives (1+5)%7+1 = 7, and Monday 2 gives 1.
     */
    private val firstDayOfWeek
        get() = (Calendar.getInstance().firstDayOfWeek + 5) % 7 + 1

    fun setContent(content: Map<LocalDate, DayViewProperties>) {
        for ((date, props) in content) {
            if (dateCells[date]?.viewProperties == props) continue
            bindDateCell(date, props.icon, props.highlighted)
        }
    }

    fun setDate(newYearMonth: YearMonth) {
        // The same month keeps the existing cells and their applied properties.
        if (this.yearMonth == newYearMonth) return
        this.yearMonth = newYearMonth
        binding.monthTitle.text = "${newYearMonth.monthOfYear().getAsText(Locale.getDefault()).uppercase(
            Locale.getDefault()
        )} ${newYearMonth.year}"

        var date = LocalDate().withFields(newYearMonth).withDayOfMonth(1)
        val weekday = date.dayOfWeek
        val duration = date.dayOfMonth().maximumValue
        // Counts the empty leading columns: with Monday first and the 1st on a Wednesday (3),
        // offset is (3-1+7)%7 = 2, and a 31-day month then needs ceil(33/7) = 5 rows.
        val offset = (weekday - firstDayOfWeek + 7) % 7
        val rowCount =
            Math.ceil((duration + offset).toDouble() / DateTimeConstants.DAYS_PER_WEEK).toInt()

        // Old cells and map entries are dropped so no dates from the previous month remain.
        binding.daysGrid.removeAllViews()
        dateCells.clear()
        binding.daysGrid.rowCount = rowCount
        binding.daysGrid.columnCount = DateTimeConstants.DAYS_PER_WEEK

        for (i in 0 until rowCount) {
            for (col in 0 until DateTimeConstants.DAYS_PER_WEEK) {
                if (i == 0 && col < offset) continue
                dateCells[date] = DateCellProperties(i, col)
                // Binds with defaults, so the cell's stored properties become DayViewProperties()
                // and a later default entry in setContent is skipped.
                bindDateCell(date)

                date = date.plusDays(1)
                // Leaves the whole method, not just the row, once the date rolls into the next
                // month.
                if (date.monthOfYear != newYearMonth.monthOfYear)
                    return
            }
            if (date.monthOfYear != newYearMonth.monthOfYear)
                return
        }
    }
}
