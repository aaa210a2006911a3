/*
 * The V2B feature's settings, kept in the app's preferences "v2b_feature_settings": whether the
 * mapping completed and the token reached the bike, the LSC privacy state the bike last reported,
 * the rider's choices (secondary subscribing, never show the eligibility hint, feature shown) and
 * the developer page's switches that the mapping reads (test subscribers, skipped checks).
 */
package com.torvatec.connride.feature.v2b.datastore

import WelviTix.LscMappingStatus
import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class V2BFeatureSettingsRepository(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences("v2b_feature_settings", Context.MODE_PRIVATE)

    private val mappingCompleted = MutableStateFlow(preferences.getBoolean(MAPPING_COMPLETED, false))
    private val hidden = MutableStateFlow(preferences.getBoolean(HIDDEN, false))

    /** Whether a mapping of this phone's account completed. */
    val observeSettings: Flow<Boolean> = mappingCompleted

    fun hiddenFlow(): Flow<Boolean> = hidden

    fun setHidden(isHidden: Boolean) {
        put(HIDDEN, isHidden)
        hidden.value = isHidden
    }

    suspend fun setMappingCompleted(completed: Boolean) {
        put(MAPPING_COMPLETED, completed)
        mappingCompleted.value = completed
    }

    fun setTokenSynced(synced: Boolean) = put(TOKEN_SYNCED, synced)

    fun isTokenSynced() = preferences.getBoolean(TOKEN_SYNCED, false)

    /** Keeps the LSC's own state when the bike reports it enabled or disabled; other states leave it. */
    suspend fun updatePrivacyState(status: LscMappingStatus?) {
        if (status == LscMappingStatus.MappingStatus_LscEnabled || status == LscMappingStatus.MappingStatus_LscDisabled) {
            preferences.edit().putString(PRIVACY_STATE, status.name).apply()
        }
    }

    fun getPrivacyState(): String? = preferences.getString(PRIVACY_STATE, null)

    fun isSecondarySubscribing() = preferences.getBoolean(SECONDARY_SUBSCRIBING, false)

    fun setSecondarySubscribing(isSecondary: Boolean) = put(SECONDARY_SUBSCRIBING, isSecondary)

    suspend fun isFeatureEnabled() = preferences.getBoolean(SHOW_FEATURE, true)

    suspend fun shouldAddPrimarySubscriber() = preferences.getBoolean(ADD_PRIMARY_SUBSCRIBER, false)

    suspend fun shouldAddSecondarySubscriber() = preferences.getBoolean(ADD_SECONDARY_SUBSCRIBER, false)

    fun isPreconditionCheckSkipped() = preferences.getBoolean(SKIP_PRECONDITION_CHECK, false)

    fun isTokenTransferCheckSkipped() = preferences.getBoolean(SKIP_TOKEN_TRANSFER_CHECK, false)

    fun isMappingCheckSkipped() = preferences.getBoolean(SKIP_MAPPING_CHECK, false)

    suspend fun clearFeatureSettings() {
        preferences.edit().remove(SHOW_FEATURE).remove(HIDDEN).remove(MAPPING_COMPLETED).remove(PRIVACY_STATE).apply()
        hidden.value = false
        mappingCompleted.value = false
    }

    suspend fun clearSubscriberSettings() {
        preferences.edit().remove(SECONDARY_SUBSCRIBING).remove(ADD_PRIMARY_SUBSCRIBER).remove(ADD_SECONDARY_SUBSCRIBER).apply()
    }

    suspend fun clearTokenSettings() {
        preferences.edit().remove(TOKEN_SYNCED).apply()
    }

    private fun put(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    companion object {
        private const val MAPPING_COMPLETED = "mapping_completed"
        private const val TOKEN_SYNCED = "token_synced"
        private const val PRIVACY_STATE = "privacy_state"
        private const val HIDDEN = "never_show_eligibility"
        private const val SECONDARY_SUBSCRIBING = "secondary_subscribing"
        private const val SHOW_FEATURE = "show_v2b_feature"
        private const val ADD_PRIMARY_SUBSCRIBER = "add_primary_subscriber"
        private const val ADD_SECONDARY_SUBSCRIBER = "add_secondary_subscriber"
        private const val SKIP_PRECONDITION_CHECK = "skip_precondition_check"
        private const val SKIP_TOKEN_TRANSFER_CHECK = "skip_token_transfer_check"
        private const val SKIP_MAPPING_CHECK = "skip_mapping_check"
    }
}
