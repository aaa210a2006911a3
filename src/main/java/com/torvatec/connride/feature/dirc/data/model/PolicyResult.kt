/*
 * Outcome of a policy lookup: one policy, or no result.
 */
package com.torvatec.connride.feature.dirc.data.model

sealed class PolicyResult {
    data class Success(val policy: Policy) : PolicyResult()
    object Empty : PolicyResult()
}
