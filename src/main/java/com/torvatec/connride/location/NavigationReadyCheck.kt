/*
 * A callback that takes a NavigationManager and reads the component property of the given
 * TomTomLocationManager only when positioning is non-null; the value it reads is not used.
 */
package com.torvatec.connride.location

import com.torvatec.connride.navigation.NavigationManager

internal class NavigationReadyCheck(private val manager: TomTomLocationManager) : ((NavigationManager) -> Unit) {

    override fun invoke(it: NavigationManager) {
        if (it.positioning != null) {
            manager.component
        }
    }

}
