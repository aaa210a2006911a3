/*
 * A versioned, country-specific policy whose texts are keyed by language code.
 */
package com.torvatec.connride.feature.dirc.data.model

data class Policy(
    val country: String,
    val majorVersion: Int,
    val minorVersion: Int,
    val name: String,
    val texts: Map<String, PolicyText>
)
