/*
 * Builds a TrackRenamer for Koin around the RecordedTrackRepository resolved from the module's
 * instance registry.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.TrackRenamer
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

internal class TrackRenamerProvider(private val module: ModuleDefinition) : Function1<ParameterList, TrackRenamer> {
    override fun invoke(it: ParameterList): TrackRenamer {
        // This repository request is identical to the one sent by the other trip providers, such
        // as TripsSummaryUseCaseProvider, so all of them receive what the registry holds for that
        // class.
        return TrackRenamer(module.koinContext.instanceRegistry.resolve(InstanceRequest("", RecordedTrackRepository::class, null, emptyParameterDefinition())))
    }
}
