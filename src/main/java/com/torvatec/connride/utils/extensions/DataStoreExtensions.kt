/*
 * Extends a preferences DataStore with a suspending edit that switches to the IO dispatcher,
 * applies the given transform and returns the preferences the edit produced.
 */
package com.torvatec.connride.utils.extensions

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DataStore<Preferences>.editWithContext(transform: suspend MutablePreferences.() -> Unit): Preferences {
    // Runs the whole edit on the IO dispatcher
    return withContext(Dispatchers.IO) {
        edit(transform)
    }
}
