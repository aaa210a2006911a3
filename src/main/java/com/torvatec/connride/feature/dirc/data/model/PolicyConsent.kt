/*
 * Consent value recorded for one named policy at a major and minor version.
 */
package com.torvatec.connride.feature.dirc.data.model

data class PolicyConsent(
    val policyName: String,
    val consent: String,
    val majorVersion: Int,
    val minorVersion: Int
)
