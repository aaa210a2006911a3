/*
 * Receives Preferences values and forwards, for each one, the result tied to the third accepted
 * policy version key to the wrapped collector.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.policies.domain

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AcceptedPolicyVersionsMapCollector3<T>(
  private val collector: FlowCollector<T>,
) : FlowCollector<Preferences> {

  override suspend fun emit(value: Preferences) {
    // Emission order and count match the incoming values one to one.
    collector.emit(value.b(PoliciesLocalDataSource.thirdAcceptedPolicyVersionKey) as T)
  }
}
