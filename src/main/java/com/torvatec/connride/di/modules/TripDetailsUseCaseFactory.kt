/*
 * Builds a TripDetailsUseCase for Koin from a RecordedTrackRepository and a BikeRepository2,
 * resolved in that order from the module's instance registry. FetchTripDetailsUseCaseFactory in
 * this package resolves the TripDetailsUseCase type, so it depends on whatever the registry builds
 * for that type.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.domain.trip.TripDetailsUseCase
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import org.koin.dsl.context.ModuleDefinition
import kotlin.jvm.functions.Function1
import org.koin.core.instance.InstanceRegistry
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

class TripDetailsUseCaseFactory(private val module: ModuleDefinition): Function1<org.koin.core.parameter.ParameterList, TripDetailsUseCase> {
    public override fun invoke(it: org.koin.core.parameter.ParameterList): TripDetailsUseCase {
        var parameters = emptyParameterDefinition();
        var registry: InstanceRegistry = module.koinContext.instanceRegistry;
        // The track repository is resolved first with its own empty parameter definition; if its
        // cast fails, the bike repository is never requested.
        val recordedTrackRepository = registry.resolve(InstanceRequest("", RecordedTrackRepository::class, null, parameters)) as RecordedTrackRepository;
        parameters = emptyParameterDefinition();
        registry = module.koinContext.instanceRegistry;
        // The registry is read again from the module's context before the second lookup, and the
        // ParameterList passed to invoke is not used for either dependency.
        return TripDetailsUseCase(recordedTrackRepository, registry.resolve(InstanceRequest("", BikeRepository2::class, null, parameters)) as BikeRepository2)
    }
}
