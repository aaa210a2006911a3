/*
 * Supplies a TripDeleter to Koin, backed by the RecordedTrackRepository found in the captured
 * module's registry.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.TripDeleter
import com.torvatec.connride.persistence.db.RecordedTrackRepository

import org.koin.dsl.context.ModuleDefinition

import kotlin.jvm.internal.Lambda

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

internal class UseCaseModule7(private val thisModule: ModuleDefinition) : Lambda<TripDeleter>(1), (org.koin.core.parameter.ParameterList) -> TripDeleter {
    override fun invoke(it: org.koin.core.parameter.ParameterList): TripDeleter {
        // The resolved instance is cast to RecordedTrackRepository, so a registration of another
        // type throws ClassCastException before the TripDeleter is built.
        return TripDeleter(thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", RecordedTrackRepository::class, null, emptyParameterDefinition())) as RecordedTrackRepository)
    }
}
