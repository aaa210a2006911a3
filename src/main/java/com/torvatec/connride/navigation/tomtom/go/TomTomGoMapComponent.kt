package com.torvatec.connride.navigation.tomtom.go

import android.content.Context
import com.torvatec.connride.navigation.component.NavigationComponent
import com.obsatro.sdk.datamanagement.nds.NdsStore

/**
 * The map display's data: the onboard store and the map features switched on (those of the
 * options and of the request). The map itself is not drawn here.
 */
class TomTomGoMapComponent(
    context: Context,
    val ndsStore: NdsStore,
    apiFeatures: Set<String>,
    val mapKey: String,
    requestFeatures: Set<String>
) : NavigationComponent() {
    val features: Set<String> = apiFeatures + requestFeatures
}
