package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.details.FetchTripDetailsUseCase
import com.torvatec.connride.feature.dirc.DircFeatureSyncStatusUseCase
import com.torvatec.connride.feature.dirc.DircFeatureTripDetailsUseCase
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.persistence.db.RecordedTrackRepository

import d.a.b.a.a_2

import kotlin.jvm.internal.Lambda

import org.koin.core.instance.c_2
import org.koin.core.parameter.a

/**
 * Builds DircFeatureTripDetailsUseCase from four lookups, one per constructor argument in declared
 * order. Each lookup is keyed by class, and the cast throws ClassCastException if the returned
 * object is of another type.
 */
internal class UseCaseModule59(private val thisModule: a_2) : Lambda<DircFeatureTripDetailsUseCase>(1), (org.koin.core.parameter.a_2) -> DircFeatureTripDetailsUseCase {
    override fun invoke(it: org.koin.core.parameter.a_2): DircFeatureTripDetailsUseCase {
        return DircFeatureTripDetailsUseCase(thisModule.c().c().n(c_2("", FetchTripDetailsUseCase::class, null, a())) as FetchTripDetailsUseCase, thisModule.c().c().n(c_2("", LoginStatusUseCase::class, null, a())) as LoginStatusUseCase, thisModule.c().c().n(c_2("", DircFeatureSyncStatusUseCase::class, null, a())) as DircFeatureSyncStatusUseCase, thisModule.c().c().n(c_2("", RecordedTrackRepository::class, null, a())) as RecordedTrackRepository)
    }
}
