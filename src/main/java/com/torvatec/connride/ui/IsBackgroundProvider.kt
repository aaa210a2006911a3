/*
 * Exposes AppInfo.isBackground as a function that reads the current value on each call.
 */
package com.torvatec.connride.ui

import com.torvatec.connride.event.events.AppInfo

internal object IsBackgroundProvider : () -> Boolean by AppInfo::isBackground
