/*
 * The resources of DownloadVehicleInfoWork's notification.
 */
package d5

import com.torvatec.connride.R

/**
 * The drawable id shown as the download notification's small icon.
 */
object NotificationIcons {
    val smallIcon = R.drawable.notification_small_icon
}

/**
 * String resource ids of the download notification's title and text.
 */
object PolicyTextIds {
    val VehicleInfoNotificationTitleId = R.string.vehicle_info_notification_title
    val VehicleInfoNotificationTextId = R.string.vehicle_info_notification_text
}
