/*
 * Runs a DataStore preferences edit inside a coroutine context chosen by the caller, so the atomic
 * read-modify-write of edit runs on that context's dispatcher.
 */
package com.torvatec.motorrad.backendcommunication.internal.utils

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

internal suspend fun DataStore<Preferences>.editWithContext(
    context: CoroutineContext,
    transform: suspend (MutablePreferences) -> Unit
) = withContext(context) {
    edit(transform)
}

internal suspend fun dataStoreEdit(
    dataStore: DataStore<Preferences>,
    context: CoroutineContext,
    transform: suspend (MutablePreferences) -> Unit
) = dataStore.editWithContext(context, transform)
