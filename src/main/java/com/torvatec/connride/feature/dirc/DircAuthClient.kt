/*
 * Contract for fetching a policy text by language and policy name, which may be null.
 */
package com.torvatec.connride.feature.dirc

interface DircAuthClient {
    suspend fun getPolicyText(language: String, policyName: String): String?

    companion object
}
