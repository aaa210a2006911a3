/*
 * What a connection permission screen shows (BaseConnectionPermissionActivity), declared nowhere:
 * written from the Bluetooth and phone state screens. The screen shows title (centred when
 * centerTitle), icon, message and subtext, and a Skip button when skipButtonVisible; the dialog
 * configs add the dialog's title and message, with message the confirming button's word and
 * subtext the cancelling one's.
 */
package com.torvatec.connride.ui.permissions

import androidx.annotation.DrawableRes

data class BaseViewModel(
    val title: String,
    val centerTitle: Boolean = false,
    val message: String,
    @DrawableRes val icon: Int = 0,
    val subtext: String? = null,
    val skipButtonVisible: Boolean = false,
    val dialogTitle: String? = null,
    val dialogMessage: String? = null
)
