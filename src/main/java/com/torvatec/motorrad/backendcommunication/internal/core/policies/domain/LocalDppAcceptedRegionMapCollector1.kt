/*
 * Wraps a downstream FlowCollector and forwards the value tied to the local DPP accepted region
 * key for every Preferences value received.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.policies.domain

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class LocalDppAcceptedRegionMapCollector1<T>(
  private val collector: FlowCollector<T>,
) : FlowCollector<Preferences> {

  override suspend fun emit(value: Preferences) {
    // Suspends the upstream emitter until the wrapped collector returns.
    collector.emit(value.b(PoliciesLocalDataSource.localDppAcceptedRegionKey) as T)
  }
}
