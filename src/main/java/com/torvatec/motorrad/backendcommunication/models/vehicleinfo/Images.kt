/*
 * Serializable holder of optional image lists: color tiles, rider views and side views.
 */
package com.torvatec.motorrad.backendcommunication.models.vehicleinfo

import kotlinx.serialization.Serializable

@Serializable
data class Images(
    val colorTiles: List<Image>?,
    val riderViews: List<Image>?,
    val sideViews: List<Image>?,
)
