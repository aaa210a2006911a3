package com.torvatec.connride.di.modules

import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.domain.trip.TripDetailsUseCase
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import d.a.b.a.a_2
import kotlin.jvm.functions.Function1
import org.koin.core.instance.InstanceRegistry
import org.koin.core.instance.c_2
import org.koin.core.parameter.ParameterListKt

class TripDetailsUseCaseFactory(private val module: a_2): Function1<org.koin.core.parameter.a_2, TripDetailsUseCase> {
    /**
     * Needs two repositories, resolved in constructor argument order with the registry re-read
     * before each. RecordedTrackRepository comes first, so its failure skips the BikeRepository2
     * lookup.
     */
    public override fun invoke(it: org.koin.core.parameter.a_2): TripDetailsUseCase {
        var parameters = ParameterListKt.a();
        var registry: InstanceRegistry = module.c().c();
        val recordedTrackRepository = registry.n(c_2("", RecordedTrackRepository::class, null, parameters)) as RecordedTrackRepository;
        parameters = ParameterListKt.a();
        registry = module.c().c();
        return TripDetailsUseCase(recordedTrackRepository, registry.n(c_2("", BikeRepository2::class, null, parameters)) as BikeRepository2)
    }
}
