/*
 * Holds the state of one feature row and derives its display name and description when it is
 * built.
 */
package com.torvatec.connride.feature.ui

import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features

data class FeatureItem(val featureId: FeatureId,
                       val loaded: Boolean,
                       val enabled: Boolean,
                       val hasSettings: Boolean) {
    /**
     * Splits the id name at underscores and title-cases each word, so SOME_FEATURE becomes Some
     * Feature.
     */
    val name: String = featureId.name.split("_").joinToString(" ",
            transform = {
                string -> string.lowercase().capitalize()
            }
    )
    /**
     * The label is read once at construction, and a null label becomes an empty string.
     */
    val description: String = Features.instance.getFeatureLabel(featureId).orEmpty()
}
