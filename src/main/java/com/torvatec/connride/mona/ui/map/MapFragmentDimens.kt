package com.torvatec.connride.mona.ui.map

import android.content.Context
import android.content.res.Configuration
import com.torvatec.connride.DimenIds
import com.torvatec.connride.navigation.view.MapFragment

/**
 * This method is able to provide a dimension which aligns with the MapFragment
 * density setting.
 */
fun MapFragment.getMapDimensionPixelSize(context: Context): Int {
    val configuration = Configuration(context.resources.configuration)
    // The camera zoom is used as densityDpi. Without camera options, the context density is kept.
    cameraOptions?.let { options -> configuration.densityDpi = options.zoom }
    // The dimension resolves at that density. For example, 10dp at densityDpi 320 gives 20px.
    return context.createConfigurationContext(configuration).resources
            .getDimensionPixelSize(DimenIds.mapDimension)
}
