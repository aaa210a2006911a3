package com.torvatec.connride.feature.dirc

import androidx.lifecycle.LiveData

/**
 * The daily policy check that CheckPolicyWork runs: the rider is asked for consent again when the
 * cloud's terms have a version that the rider has not accepted.
 */
interface PolicyChecker {
    suspend fun checkIfPolicyVersionIsValid()

    /** True once a check found a version of the terms that the rider has not accepted. */
    fun getConsentRequired(): LiveData<Boolean>

    /** Checks the terms' version in the background, for [getConsentRequired]. */
    fun checkConsent()
}
