package com.torvatec.connride.feature.notification

import com.torvatec.connride.R

/** The strings of the push notifications' channel. */
internal object NotificationStrings {
    const val CHANNEL_NAME = R.string.notification_push_channel_name
    const val pushChannelId = R.string.notification_push_channel_id
    const val schemeRes = R.string.app_scheme
}

/** The push notifications' icons: the small one, and the large one where the push brings no image. */
internal object NotificationResources {
    const val smallIconRes = R.drawable.notification_small_icon
    const val iconFallbackRes = R.drawable.notification_large_icon
}
