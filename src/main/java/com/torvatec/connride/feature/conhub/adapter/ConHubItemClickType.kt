/*
 * Which part of a device row was clicked: center, settings or cancel.
 */
package com.torvatec.connride.feature.conhub.adapter

internal enum class ConHubItemClickType {
    CENTER,
    SETTINGS,
    CANCEL
}
