package com.torvatec.connride.feature.notification.service

import java.util.logging.Logger

/** The log of the incoming push notifications. */
internal val NotificationLogger: Logger = Logger.getLogger("FirebaseNotificationService")
