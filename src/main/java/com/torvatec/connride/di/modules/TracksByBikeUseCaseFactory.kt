package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.TracksByBikeUseCase
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import d.a.b.a.a_2
import kotlin.jvm.functions.Function1
import org.koin.core.instance.c_2
import org.koin.core.parameter.ParameterListKt

class TracksByBikeUseCaseFactory(private val module: a_2): Function1<org.koin.core.parameter.a_2, TracksByBikeUseCase> {
    /**
     * No bike is fixed at construction; the use case gets only RecordedTrackRepository and the
     * invoke parameters go unused.
     */
    public override fun invoke(it: org.koin.core.parameter.a_2): TracksByBikeUseCase = TracksByBikeUseCase(module.c().c().n(c_2("", RecordedTrackRepository::class, null, ParameterListKt.a())) as RecordedTrackRepository)
}
