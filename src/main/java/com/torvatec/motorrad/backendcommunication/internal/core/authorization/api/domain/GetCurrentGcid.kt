/*
 * Maps each preferences emission to the stored gcid: null if it was never written, and an empty
 * string after cleanAllInfo.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<Preferences>.getCurrentGcid(): Flow<String?> = this.map {
    it[LoggedInUserRepository.gcidKey]
}
