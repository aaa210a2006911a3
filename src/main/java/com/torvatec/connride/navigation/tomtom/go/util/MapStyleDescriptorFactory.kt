package com.torvatec.connride.navigation.tomtom.go.util

import android.content.Context
import android.net.Uri
import com.torvatec.connride.navigation.view.map.options.MapStyle
import com.obsatro.sdk.map.display.style.StyleDescriptor

/** The map style of the navigation library for the app's map style. */
class MapStyleDescriptorFactory(private val mapStyle: MapStyle, private val context: Context) {

    fun createDescriptor(): StyleDescriptor = StyleDescriptor(Uri.parse("asset://styles/${mapStyle.name.lowercase()}.json"))

    fun createSatelliteDescriptor(): StyleDescriptor = StyleDescriptor(Uri.parse("asset://styles/satellite.json"))
}
