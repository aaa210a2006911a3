/*
 * Forwards, for each Preferences value, the result under a key built from a name given at
 * construction to the wrapped FlowCollector.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.policies.domain

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

class PolicyFromDataStoreMapCollector1<T>(
  private val collector: FlowCollector<T>,
  private val name: String,
) : FlowCollector<Preferences> {

  override suspend fun emit(value: Preferences) {
    // The key is rebuilt with stringPreferencesKey on each emission.
    collector.emit(value[stringPreferencesKey(name)] as T)
  }
}
