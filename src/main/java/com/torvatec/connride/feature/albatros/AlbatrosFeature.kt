package com.torvatec.connride.feature.albatros

import com.torvatec.connride.feature.Feature

/**
 * The toggle that AlbatrosViewModel reads (FeatureId.ALBATROS).
 */
class AlbatrosFeature : Feature {
    override val label = "Albatros"
}
