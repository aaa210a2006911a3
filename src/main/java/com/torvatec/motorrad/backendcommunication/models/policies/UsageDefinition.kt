/*
 * Serializable definition grouping legal entities, purposes and usages with optional texts.
 */
package com.torvatec.motorrad.backendcommunication.models.policies

import kotlinx.serialization.Serializable

/**
 * Missing texts decode as null, but all three lists must be present in the JSON.
 */
@Serializable
data class UsageDefinition(
    val textPrimary: String? = null,
    val textSecondary: String? = null,
    val legalEntities: List<LegalEntity>,
    val purposes: List<PolicyPurpose>,
    val usages: List<PolicyUsage>,
)
