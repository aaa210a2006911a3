package com.torvatec.connride.feature.dirc

/**
 * The daily policy check that CheckPolicyWork runs: the rider is asked for consent again when the
 * cloud's terms have a version that the rider has not accepted.
 */
interface PolicyChecker {
    suspend fun checkIfPolicyVersionIsValid()
}
