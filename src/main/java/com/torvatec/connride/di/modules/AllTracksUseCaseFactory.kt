package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.AllTracksUseCase
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import d.a.b.a.a_2
import kotlin.jvm.functions.Function1
import org.koin.core.instance.c_2
import org.koin.core.parameter.ParameterListKt

class AllTracksUseCaseFactory(private val module: a_2): Function1<org.koin.core.parameter.a_2, AllTracksUseCase> {
    /**
     * Builds AllTracksUseCase from RecordedTrackRepository on each call; the passed parameters are
     * not forwarded to the repository lookup.
     */
    public override fun invoke(it: org.koin.core.parameter.a_2): AllTracksUseCase = AllTracksUseCase(module.c().c().n(c_2("", RecordedTrackRepository::class, null, ParameterListKt.a())) as RecordedTrackRepository)
}
