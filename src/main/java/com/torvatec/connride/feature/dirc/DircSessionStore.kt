/*
 * Session contract: expiry and token reads, an auto-refresh switch, a suspended validity check
 * returning a flag and a number, and an account Flow.
 */
package com.torvatec.connride.feature.dirc

import kotlinx.coroutines.flow.Flow

interface DircSessionStore {
    fun getExpiry(): Long

    fun getAccessToken(): String?

    fun setAutoRefresh(enabled: Boolean)

    suspend fun checkValidity(): Pair<Boolean, Long>

    fun observeAccount(): Flow<Pair<String?, Long?>?>
}
