package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.EraseSpeedDataUseCase
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import d.a.b.a.a_2
import kotlin.jvm.functions.Function1
import org.koin.core.instance.c_2
import org.koin.core.parameter.ParameterListKt

class EraseSpeedDataUseCaseFactory(private val module: a_2): Function1<org.koin.core.parameter.a_2, EraseSpeedDataUseCase> {
    /**
     * Builds EraseSpeedDataUseCase over RecordedTrackRepository; the invoke argument is unused, so
     * callers cannot pass a repository of their own.
     */
    public override fun invoke(it: org.koin.core.parameter.a_2): EraseSpeedDataUseCase = EraseSpeedDataUseCase(module.c().c().n(c_2("", RecordedTrackRepository::class, null, ParameterListKt.a())) as RecordedTrackRepository)
}
