/*
 * Snapshot of one bike; the pager adapter rebuilds its pages only when the id or color codes
 * differ.
 */
package com.torvatec.connride.ui.more.editbike

data class EditBikeState(
    val bikeId: Long,
    val bikeName: String,
    val colorCodes: List<String>
)
