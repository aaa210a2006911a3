/*
 * Operations a map panel offers its owner: register back and retry handlers, show a place with a
 * refresh callback, show an error message, and dismiss.
 */
package com.torvatec.connride.ui.map.panel

import com.torvatec.connride.model.StringResource
import com.torvatec.connride.persistence.room.entity.Place

interface MapPanelController {
    fun setOnBackHandler(listener: () -> Unit)
    fun setOnRetryHandler(listener: (() -> Unit)?)
    fun showPlace(place: Place, refresh: (Boolean) -> Unit)
    fun showError(error: StringResource)
    fun dismiss()
}
