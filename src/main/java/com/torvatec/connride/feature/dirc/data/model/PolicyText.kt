/*
 * Policy content for one language: two optional texts, a required main text and three lists.
 */
package com.torvatec.connride.feature.dirc.data.model

data class PolicyText(
    val textPrimary: String?,
    val textSecondary: String?,
    val textMain: String,
    val legalEntities: List<String>,
    val purposes: List<String>,
    val usages: List<String>,
)
