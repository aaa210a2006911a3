/*
 * A month-and-year divider row that sits between recorded track items.
 */
package com.torvatec.connride.ui.activity

import org.joda.time.YearMonth

class RecordedTracksDateDivider(val date: YearMonth) : RecordedItem() {

    /**
     * Formatted once at construction as the full month name and then the four-digit year.
     */
    val label: String = date.toString("MMMM yyyy")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecordedTracksDateDivider) return false

        if (date != other.date) return false

        return true
    }

    override fun hashCode() = date.hashCode()

    override fun toString() = "RecordedTracksDateDivider(date=$date)"
}
