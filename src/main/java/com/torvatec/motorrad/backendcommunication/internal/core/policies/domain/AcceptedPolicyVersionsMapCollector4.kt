/*
 * Wraps a FlowCollector of T and turns each incoming Preferences value into the result for the
 * fourth accepted policy version key.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.policies.domain

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AcceptedPolicyVersionsMapCollector4<T>(
  private val collector: FlowCollector<T>,
) : FlowCollector<Preferences> {

  override suspend fun emit(value: Preferences) {
    // Returns only after the downstream collector has handled the value.
    collector.emit(value.b(PoliciesLocalDataSource.fourthAcceptedPolicyVersionKey) as T)
  }
}
