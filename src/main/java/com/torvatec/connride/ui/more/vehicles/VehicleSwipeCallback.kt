package com.torvatec.connride.ui.more.vehicles

/**
 * What a bike row of the vehicles list does with the actions its swipe uncovers: edit the bike or
 * delete it.
 */
interface VehicleSwipeCallback {
    fun onEditSwiped()

    fun onDeleteSwiped()
}
