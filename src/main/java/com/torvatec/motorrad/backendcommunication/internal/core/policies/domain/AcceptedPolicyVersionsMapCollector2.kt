/*
 * Stands between a Preferences source and a FlowCollector of T, and passes on only what the second
 * accepted policy version key yields.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.policies.domain

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AcceptedPolicyVersionsMapCollector2<T>(
  private val collector: FlowCollector<T>,
) : FlowCollector<Preferences> {

  override suspend fun emit(value: Preferences) {
    // The upstream emitter is held until the wrapped collector returns.
    collector.emit(value.b(PoliciesLocalDataSource.secondAcceptedPolicyVersionKey) as T)
  }
}
