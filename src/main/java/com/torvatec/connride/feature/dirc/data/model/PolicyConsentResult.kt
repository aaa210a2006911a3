/*
 * Outcome of a consent lookup: a list of consents, or no result.
 */
package com.torvatec.connride.feature.dirc.data.model

sealed class PolicyConsentResult {
    data class Success(val consent: List<PolicyConsent>) : PolicyConsentResult()
    object Empty : PolicyConsentResult()
}
