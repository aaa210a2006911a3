/*
 * Builds a DircFeatureTripDetailsUseCase for Koin by pulling four collaborators from the instance
 * registry of the module captured at construction. The ParameterList argument is never read, so
 * every call resolves the same dependencies against that module's Koin context.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.details.FetchTripDetailsUseCase
import com.torvatec.connride.feature.dirc.DircFeatureSyncStatusUseCase
import com.torvatec.connride.feature.dirc.DircFeatureTripDetailsUseCase
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.persistence.db.RecordedTrackRepository

import org.koin.dsl.context.ModuleDefinition

import kotlin.jvm.internal.Lambda

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

/**
 * Lambda arity 1 matches the single ParameterList argument that Koin passes to a definition body.
 */
internal class UseCaseModule59(private val thisModule: ModuleDefinition) : Lambda<DircFeatureTripDetailsUseCase>(1), (org.koin.core.parameter.ParameterList) -> DircFeatureTripDetailsUseCase {
    override fun invoke(it: org.koin.core.parameter.ParameterList): DircFeatureTripDetailsUseCase {
        // Arguments are evaluated left to right: the trip-details fetcher, login status, sync
        // status and then the track repository, in the order the constructor takes them. Each
        // result is cast to the class it was requested as, so a mismatched registration throws
        // ClassCastException here.
        return DircFeatureTripDetailsUseCase(thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", FetchTripDetailsUseCase::class, null, emptyParameterDefinition())) as FetchTripDetailsUseCase, thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", LoginStatusUseCase::class, null, emptyParameterDefinition())) as LoginStatusUseCase, thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", DircFeatureSyncStatusUseCase::class, null, emptyParameterDefinition())) as DircFeatureSyncStatusUseCase, thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", RecordedTrackRepository::class, null, emptyParameterDefinition())) as RecordedTrackRepository)
    }
}
