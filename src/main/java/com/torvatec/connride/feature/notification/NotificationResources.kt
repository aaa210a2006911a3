package com.torvatec.connride.feature.notification

import com.torvatec.connride.R

/** The strings of the push notifications' channel. */
internal object NotificationStrings {
    const val CHANNEL_NAME = R.string.notification_push_channel_name
    const val pushChannelId = R.string.notification_push_channel_id
}
