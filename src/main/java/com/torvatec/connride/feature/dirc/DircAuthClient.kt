package com.torvatec.connride.feature.dirc

interface DircAuthClient {
    suspend fun exchangeCredentials(username: String, password: String): String

    /**
     * The empty companion lets extensions be declared on DircAuthClient.Companion.
     */
    companion object
}
