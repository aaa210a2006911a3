/*
 * Builds a DataStore edit block that stores a PolicyResponse as JSON text under a string key named
 * by policyName. Each policy keeps only its latest response, and nothing is written until the
 * block runs.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.policies.domain

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.torvatec.motorrad.backendcommunication.models.policies.PolicyResponse
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal fun saveLatestPolicyEdit(policyName: String, response: PolicyResponse): suspend MutablePreferences.() -> Unit = {
    this[stringPreferencesKey(policyName)] = Json.Default.encodeToString(response)
}
