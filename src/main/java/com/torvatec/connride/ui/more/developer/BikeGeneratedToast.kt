/*
 * A reusable callback that shows a debug-type toast naming the vinHash of whichever bike it is
 * given.
 */
package com.torvatec.connride.ui.more.developer

import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.ui.widget.ToastMessage
import com.torvatec.connride.ui.widget.ToastMessageService

internal object BikeGeneratedToast : (Bike) -> Unit
{
    override fun invoke(bike: Bike)
    {
        ToastMessage.show("Bike generated: ${bike.vinHash}", type = ToastMessageService.ToastMessageType.DEBUG_MESSAGE)
    }
}
