package com.torvatec.connride.feature.notificationcenter

import com.torvatec.connride.R

/** The strings that the notification templates use. */
internal object NotificationStrings {
    const val GENERIC_BIKE = R.string.nc_generic_bike
    const val BIKE_MODEL = R.string.nc_bike_model
}

/** The theme of the notification center's screens. */
internal object NotificationThemes {
    const val NOTIFICATION_CENTER = R.style.NotificationCenterTheme
    val notificationTheme get() = NOTIFICATION_CENTER
}

/** The icons of a notification's type and of its read state. */
internal object NotificationDrawables {
    const val informationIcon = R.drawable.nc_type_information
    const val eventIcon = R.drawable.nc_type_event
    const val tippsIcon = R.drawable.nc_type_tipps
    const val trafficWarningIcon = R.drawable.nc_type_traffic_warning
    const val defaultTypeIcon = R.drawable.nc_type_information
    const val selectedStateIcon = R.drawable.nc_state_unread
    const val unselectedStateIcon = R.drawable.nc_state_read
}
