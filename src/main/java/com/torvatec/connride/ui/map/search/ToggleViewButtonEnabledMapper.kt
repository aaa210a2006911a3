/*
 * The toggle is enabled while results are on the map or the camera is moving; a null moving flag
 * counts as false.
 */
package com.torvatec.connride.ui.map.search

internal object ToggleViewButtonEnabledMapper : (MapSearchState?, Boolean?) -> Boolean {
    override fun invoke(state: MapSearchState?, cameraMoving: Boolean?) =
            state == MapSearchState.ACTIVE_RESULTS_ON_MAP || cameraMoving == true
}
