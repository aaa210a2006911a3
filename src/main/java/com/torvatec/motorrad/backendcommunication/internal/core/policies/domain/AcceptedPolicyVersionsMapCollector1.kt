/*
 * Adapts a downstream FlowCollector so that each Preferences value it receives is forwarded as the
 * result for the first accepted policy version key.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.policies.domain

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AcceptedPolicyVersionsMapCollector1<T>(
  private val collector: FlowCollector<T>,
) : FlowCollector<Preferences> {

  override suspend fun emit(value: Preferences) {
    // Suspends until the wrapped collector accepts the value.
    collector.emit(value.b(PoliciesLocalDataSource.firstAcceptedPolicyVersionKey) as T)
  }
}
