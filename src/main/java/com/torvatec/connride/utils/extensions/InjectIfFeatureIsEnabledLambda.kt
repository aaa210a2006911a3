/*
 * Provides a lambda that resolves an instance from the component's Koin registry only while the
 * given feature is both enabled and loaded. In every other case it yields null.
 */
package com.torvatec.connride.utils.extensions

import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.KoinComponent

class InjectIfFeatureIsEnabledLambda(private val featureId: FeatureId, private val koinComponent: KoinComponent) : () -> Any? {
  override fun invoke(): Any? {
    if(Features.isFeatureEnabled(featureId) && Features.isFeatureLoaded(featureId)) {
      return koinComponent.getKoin().instanceRegistry.resolve(InstanceRequest("", Any::class, null, emptyParameterDefinition()))
    }
    return null
  }
}
