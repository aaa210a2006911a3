/*
 * The push notification screens' Compose colours, declared nowhere: written from the
 * subscribed-devices screen, which reads its primary colour (the switch's track, the login
 * button) and the content colour on it. Material's dark colours with a blue primary that keeps
 * white text readable.
 */
package com.torvatec.connride.feature.notification.ui

import androidx.compose.material.darkColors
import androidx.compose.ui.graphics.Color

object NotificationTheme {
    val colors = darkColors(primary = Color(0xFF1C69D4), onPrimary = Color.White)
}
