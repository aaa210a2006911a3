package com.torvatec.connride.ui.activity

/**
 * Enumerates the activity content views: recorded, planned and calendar.
 */
enum class ActivityContentViewType {
    RECORDED,
    PLANNED,
    CALENDAR
}
