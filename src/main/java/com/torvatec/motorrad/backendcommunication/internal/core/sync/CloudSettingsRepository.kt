/*
 * Keeps per-item-type sync bookkeeping in a Preferences DataStore: a last-sync time plus counts of
 * successful and failed downloads and uploads and of pending uploads, for six synced model types.
 * A companion map turns an item's KType and a kind string into the matching typed preference key,
 * and the getters at the end expose that lookup. Each small suspend function class takes a key and
 * changes one value in a MutablePreferences it is handed, so it can serve as an edit block.
 * PrefValueFlow reads one key back as a Flow, and the repository's own methods reset values in
 * bulk through editWithContext.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import com.torvatec.motorrad.backendcommunication.internal.utils.editWithContext
import com.torvatec.motorrad.backendcommunication.models.sync.Bike
import com.torvatec.motorrad.backendcommunication.models.sync.Place
import com.torvatec.motorrad.backendcommunication.models.sync.PlannedRoute
import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrack
import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrackPicture
import com.torvatec.motorrad.backendcommunication.models.sync.UserAction
import java.util.logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The given coroutineContext is both this scope's context and the context passed to every
 * editWithContext call below.
 */
internal class CloudSettingsRepository(
    val preferenceDataStore: DataStore<Preferences>,
    override val coroutineContext: CoroutineContext,
) : CoroutineScope {

    /**
     * In preferenceKeys, `type to kind to key` groups as ((type, kind), key), so each entry maps a
     * Pair of KType and kind string to one key. Reading each lazy's value while building the map
     * creates all six types when the companion is first used. Last-sync entries are Long keys and
     * every counter is an Int key, which the getters' casts rely on. A lookup only hits for a
     * KType equal to one of these six and one of the six kind strings.
     */
    companion object {
        // Create and cache the different types used for the preference keys.
        private val bikeType: Lazy<KType> = lazy { typeOf<Bike>() }
        private val placeType: Lazy<KType> = lazy { typeOf<Place>() }
        private val recordedTrackType: Lazy<KType> = lazy { typeOf<RecordedTrack>() }
        private val recordedTrackPictureType: Lazy<KType> = lazy { typeOf<RecordedTrackPicture>() }
        private val plannedRouteType: Lazy<KType> = lazy { typeOf<PlannedRoute>() }
        private val userActionType: Lazy<KType> = lazy { typeOf<UserAction>() }

        /**
         * Preference keys by item type and kind of sync info.
         */
        private val preferenceKeys: Map<Pair<KType?, String>, Any> = mapOf(
            // last sync
            bikeType.value to "last_sync" to longPreferencesKey("last_sync_bike"),
            placeType.value to "last_sync" to longPreferencesKey("last_sync_place"),
            recordedTrackType.value to "last_sync" to longPreferencesKey("last_sync_recorded_track"),
            recordedTrackPictureType.value to "last_sync" to longPreferencesKey("last_sync_recorded_track_picture"),
            plannedRouteType.value to "last_sync" to longPreferencesKey("last_sync_planned_route"),
            userActionType.value to "last_sync" to longPreferencesKey("last_sync_user_action"),
            // total successful downloads
            bikeType.value to "successful_downloads" to intPreferencesKey("successful_bikes_downloads"),
            placeType.value to "successful_downloads" to intPreferencesKey("successful_places_downloads"),
            recordedTrackType.value to "successful_downloads" to intPreferencesKey("successful_recorded_tracks_downloads"),
            recordedTrackPictureType.value to "successful_downloads" to intPreferencesKey(
                "successful_recorded_tracks_picture_downloads"
            ),
            plannedRouteType.value to "successful_downloads" to intPreferencesKey("successful_planned_routes_downloads"),
            userActionType.value to "successful_downloads" to intPreferencesKey("successful_user_action_downloads"),
            // total successful uploads
            bikeType.value to "successful_uploads" to intPreferencesKey("successful_bikes_uploads"),
            placeType.value to "successful_uploads" to intPreferencesKey("successful_places_uploads"),
            recordedTrackType.value to "successful_uploads" to intPreferencesKey("successful_recorded_tracks_uploads"),
            recordedTrackPictureType.value to "successful_uploads" to intPreferencesKey(
                "successful_recorded_tracks_picture_uploads"
            ),
            plannedRouteType.value to "successful_uploads" to intPreferencesKey("successful_planned_routes_uploads"),
            userActionType.value to "successful_uploads" to intPreferencesKey("successful_user_action_uploads"),
            // total failed downloads
            bikeType.value to "failed_downloads" to intPreferencesKey("failed_bikes_downloads"),
            placeType.value to "failed_downloads" to intPreferencesKey("failed_places_downloads"),
            recordedTrackType.value to "failed_downloads" to intPreferencesKey("failed_recorded_tracks_downloads"),
            recordedTrackPictureType.value to "failed_downloads" to intPreferencesKey(
                "failed_recorded_tracks_picture_downloads"
            ),
            plannedRouteType.value to "failed_downloads" to intPreferencesKey("failed_planned_routes_downloads"),
            userActionType.value to "failed_downloads" to intPreferencesKey("failed_user_action_downloads"),
            // total failed uploads
            bikeType.value to "failed_uploads" to intPreferencesKey("failed_bikes_uploads"),
            placeType.value to "failed_uploads" to intPreferencesKey("failed_places_uploads"),
            recordedTrackType.value to "failed_uploads" to intPreferencesKey("failed_recorded_tracks_uploads"),
            recordedTrackPictureType.value to "failed_uploads" to intPreferencesKey("failed_recorded_tracks_picture_uploads"),
            plannedRouteType.value to "failed_uploads" to intPreferencesKey("failed_planned_routes_uploads"),
            userActionType.value to "failed_uploads" to intPreferencesKey("failed_user_action_uploads"),
            // total pending uploads
            bikeType.value to "pending_uploads" to intPreferencesKey("pending_bikes_uploads"),
            placeType.value to "pending_uploads" to intPreferencesKey("pending_places_uploads"),
            recordedTrackType.value to "pending_uploads" to intPreferencesKey("pending_recorded_tracks_uploads"),
            recordedTrackPictureType.value to "pending_uploads" to intPreferencesKey("pending_recorded_tracks_picture_uploads"),
            plannedRouteType.value to "pending_uploads" to intPreferencesKey("pending_planned_routes_uploads"),
            userActionType.value to "pending_uploads" to intPreferencesKey("pending_user_action_uploads")
        )
    }

    val logger: Logger by LoggerFactory.create("CloudSettingsRepository")

    /**
     * A cold Flow of one preference: each collect subscribes to upstream anew and emits once per
     * upstream Preferences, using defaultValue while the key is absent. A value is emitted again
     * even when only other keys changed.
     */
    internal class PrefValueFlow<T>(
        private val upstream: Flow<Preferences>,
        private val key: Preferences.Key<T>,
        private val defaultValue: T
    ) : Flow<T> {

        override suspend fun collect(collector: FlowCollector<T>) {
            upstream.collect { prefs ->
                collector.emit(value = prefs[key] ?: defaultValue)
            }
        }
    }

    /**
     * Adds one to the Int under key, reading an absent value as 0, so the first call stores 1. It
     * only edits the MutablePreferences it is given and persists nothing itself. The three classes
     * below have this same body and differ only in the key a caller passes.
     */
    internal class IncreaseCloudItemSuccessfulDownloads(private val key: Preferences.Key<Int>) :
        suspend (MutablePreferences) -> Unit {
        override suspend fun invoke(preferences: MutablePreferences) {
            val cloudITems = preferences[key] ?: 0
            preferences[key] = cloudITems + 1
        }
    }

    /**
     * Same increment as above; getSuccessfulUploadsKey supplies the matching key.
     */
    internal class IncreaseCloudItemSuccessfulUploads(private val key: Preferences.Key<Int>) :
        suspend (MutablePreferences) -> Unit {
        override suspend fun invoke(preferences: MutablePreferences) {
            val cloudITems = preferences[key] ?: 0
            preferences[key] = cloudITems + 1
        }
    }

    /**
     * Same increment; getFailedDownloadsKey supplies the matching key.
     */
    internal class IncreaseCloudItemFailedDownloads(private val key: Preferences.Key<Int>) :
        suspend (MutablePreferences) -> Unit {
        override suspend fun invoke(preferences: MutablePreferences) {
            val cloudITems = preferences[key] ?: 0
            preferences[key] = cloudITems + 1
        }
    }

    /**
     * Same increment; getFailedUploadsKey supplies the matching key.
     */
    internal class IncreaseCloudItemFailedUploads(private val key: Preferences.Key<Int>) :
        suspend (MutablePreferences) -> Unit {
        override suspend fun invoke(preferences: MutablePreferences) {
            val cloudITems = preferences[key] ?: 0
            preferences[key] = cloudITems + 1
        }
    }

    /**
     * Lowers the pending-upload count but never below zero. For example, 3 becomes 2, while 0 or
     * an absent value (read as 0) gives -1, which coerceAtLeast turns into 0. An absent key
     * therefore ends up stored as 0.
     */
    internal class DecreasePendingUploads(
        private val key: Preferences.Key<Int>,
    ) : suspend (MutablePreferences) -> Unit {

        override suspend fun invoke(preferences: MutablePreferences) {
            val cloudItemPendingUploads = preferences[key] ?: 0
            preferences[key] = (cloudItemPendingUploads - 1).coerceAtLeast(0)
        }
    }

    /**
     * Overwrites the count without any check, so unlike DecreasePendingUploads a negative count is
     * stored as given.
     */
    internal class SetPendingUploads(
        private val key: Preferences.Key<Int>,
        private val count: Int,
    ) : suspend (MutablePreferences) -> Unit {
        override suspend fun invoke(preferences: MutablePreferences) {
            preferences[key] = count
        }
    }

    /**
     * Overwrites the last-sync value with time, in whatever unit the caller passes.
     */
    internal class SaveCloudItemLastSync(
        private val key: Preferences.Key<Long>,
        private val time: Long
    ) : suspend (MutablePreferences) -> Unit {
        override suspend fun invoke(preferences: MutablePreferences) {
            preferences[key] = time
        }
    }

    /**
     * Zeroes one type's last-sync time and its four success and failure counters, leaving its
     * pending-upload count unchanged. Values are written as 0 rather than removed, so a
     * PrefValueFlow on these keys then emits 0 instead of its default. For a type not in
     * preferenceKeys, every getter returns null and nothing is written.
     */
    internal class CleanCloudItemInfo(
        private val repository: CloudSettingsRepository,
        private val type: KType,
    ) : suspend (MutablePreferences) -> Unit {
        override suspend fun invoke(preferences: MutablePreferences) {
            repository.getLastSyncKey(type)?.let { preferences[it] = 0L }
            repository.getSuccessfulDownloadsKey(type)?.let { preferences[it] = 0 }
            repository.getSuccessfulUploadsKey(type)?.let { preferences[it] = 0 }
            repository.getFailedDownloadsKey(type)?.let { preferences[it] = 0 }
            repository.getFailedUploadsKey(type)?.let { preferences[it] = 0 }
        }
    }

    /**
     * Resets the last sync time of every item type.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun cleanSyncInfo() {
        // Only the six last-sync values become 0L; all counters and pending-upload counts are
        // kept.
        logger.info("clean sync info")
        // All six writes run inside a single editWithContext call; a type without a last-sync
        // entry would simply be skipped by its let.
        preferenceDataStore.editWithContext(coroutineContext) { prefs ->
            getLastSyncKey(bikeType.value)?.let { prefs[it] = 0L }
            getLastSyncKey(placeType.value)?.let { prefs[it] = 0L }
            getLastSyncKey(recordedTrackType.value)?.let { prefs[it] = 0L }
            getLastSyncKey(recordedTrackPictureType.value)?.let { prefs[it] = 0L }
            getLastSyncKey(plannedRouteType.value)?.let { prefs[it] = 0L }
            getLastSyncKey(userActionType.value)?.let { prefs[it] = 0L }
        }
    }

    /**
     * Unlike cleanSyncInfo, clear() empties the whole edited Preferences, including keys outside
     * preferenceKeys. Afterwards every PrefValueFlow on these keys emits its default rather than
     * 0.
     */
    suspend fun cleanAllInfo() {
        logger.info("clean all info")
        preferenceDataStore.editWithContext(coroutineContext) {
            it.clear()
        }
    }

    /**
     * Returns null when type has no last-sync entry. Because generics are erased, as? only checks
     * that the value is a Preferences.Key; the map is what guarantees it is a Long key. Example:
     * getLastSyncKey(typeOf<Bike>()) returns the key named last_sync_bike.
     */
    internal fun getLastSyncKey(type: KType): Preferences.Key<Long>? =
        preferenceKeys[type to "last_sync"] as? Preferences.Key<Long>

    /**
     * Same lookup for the successful_downloads kind, whose entries are Int keys; for example, the
     * Place type resolves to successful_places_downloads.
     */
    internal fun getSuccessfulDownloadsKey(type: KType): Preferences.Key<Int>? =
        preferenceKeys[type to "successful_downloads"] as? Preferences.Key<Int>

    /**
     * Same lookup for successful_uploads; RecordedTrackPicture, for example, resolves to
     * successful_recorded_tracks_picture_uploads.
     */
    internal fun getSuccessfulUploadsKey(type: KType): Preferences.Key<Int>? =
        preferenceKeys[type to "successful_uploads"] as? Preferences.Key<Int>

    /**
     * Same lookup for failed_downloads, returning null for any type outside the six cached ones.
     */
    internal fun getFailedDownloadsKey(type: KType): Preferences.Key<Int>? =
        preferenceKeys[type to "failed_downloads"] as? Preferences.Key<Int>

    /**
     * Same lookup for failed_uploads; UserAction, for example, resolves to
     * failed_user_action_uploads.
     */
    internal fun getFailedUploadsKey(type: KType): Preferences.Key<Int>? =
        preferenceKeys[type to "failed_uploads"] as? Preferences.Key<Int>

    /**
     * Pending-upload keys come only from this getter; neither CleanCloudItemInfo nor cleanSyncInfo
     * uses it, so those resets leave pending counts as they are.
     */
    internal fun getPendingUploadsKey(type: KType): Preferences.Key<Int>? =
        preferenceKeys[type to "pending_uploads"] as? Preferences.Key<Int>
}
