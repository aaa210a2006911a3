package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.TripDeleter
import com.torvatec.connride.persistence.db.RecordedTrackRepository

import d.a.b.a.a_2

import kotlin.jvm.internal.Lambda

import org.koin.core.instance.c_2
import org.koin.core.parameter.a

/**
 * TripDeleter gets a RecordedTrackRepository requested by class, as UseCaseModule59 does; a result
 * of another type throws ClassCastException.
 */
internal class UseCaseModule7(private val thisModule: a_2) : Lambda<TripDeleter>(1), (org.koin.core.parameter.a_2) -> TripDeleter {
    override fun invoke(it: org.koin.core.parameter.a_2): TripDeleter {
        return TripDeleter(thisModule.c().c().n(c_2("", RecordedTrackRepository::class, null, a())) as RecordedTrackRepository)
    }
}
