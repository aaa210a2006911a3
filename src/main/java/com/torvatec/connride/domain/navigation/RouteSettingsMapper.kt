/*
 * Builds a RouteSettings value from the persisted default route settings and names the event type
 * that signals a change to them.
 */
package com.torvatec.connride.domain.navigation

import com.torvatec.connride.data.RouteSettings
import com.torvatec.connride.event.EventType
import com.torvatec.connride.persistence.settings.DefaultRouteSettings

object RouteSettingsMapper {
    fun toRouteSettings(settings: DefaultRouteSettings) = createRouteSettings(settings)

    val supportedEventTypes = listOf(
        EventType.EVENT_TYPE_SP_UPDATED
    )

    /**
     * Passes optimization, windingness, hilliness and then avoidances positionally, in this order.
     */
    private fun createRouteSettings(settings: DefaultRouteSettings): RouteSettings {
        return RouteSettings(
            settings.getRouteOptimization(),
            settings.getWindingness(),
            settings.getHilliness(),
            settings.getRouteAvoidances()
        )
    }
}
